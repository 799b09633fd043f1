// Stand-in for Firebase Auth (firebase-auth not served; there is no Firebase project behind this
// host): no credential can be verified, so sign-in fails and there is never a current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new IllegalStateException(
                "Sign-in with " + credential.getProvider() + " is not available"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}

// Stand-in for Firebase Auth (firebase-auth not served; there is no Firebase project behind this
// host): every credential is taken, and the current user is then one with no e-mail, name or
// photo, as the stand-in has none to give.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The user is set before this returns; in Firebase it appears only once the task succeeds.
        currentUser = new FirebaseUser() {
            public Uri getPhotoUrl() {
                return null;
            }

            public String getDisplayName() {
                return null;
            }

            public String getEmail() {
                return null;
            }
        };
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}

// Stand-in for Play services' GoogleSignIn (play-services-auth not served; Google sign-in is not
// rebuilt): when the sign-in screen hands back a result intent, as Play services does with
// RESULT_OK, the result is an account holding a stand-in id token; with no intent (cancelled) the
// task fails with SIGN_IN_FAILED (12500).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Any non-null intent succeeds; Play services reads the status and account from the intent's
     * extras instead.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(12500, "Google sign-in is not available"));
        return Tasks.forResult(new GoogleSignInAccount("stand-in-" + UUID.randomUUID()));
    }
}

// Stand-in for Facebook Login's LoginManager (facebook-login's AAR chain is not in this build;
// sign-in is not rebuilt): there is no Facebook login screen, so every login attempt succeeds at
// once, handing the registered callback a stand-in access token with no denied permissions.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The manager is ignored, and the result is posted straight to this callback rather than
     * routed through onActivityResult.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> c = callback;
        if (c != null) {
            final LoginResult result = new LoginResult(new AccessToken("stand-in-" + UUID.randomUUID()),
                    Collections.<String>emptySet());
            new Handler(Looper.getMainLooper()).post(() -> c.onSuccess(result));
        }
    }
}

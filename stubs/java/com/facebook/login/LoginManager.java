// Stand-in for Facebook Login's LoginManager (facebook-login's AAR chain is not in this build;
// sign-in is not rebuilt): Facebook can't be reached, so every login attempt reports an error to
// the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onError(new FacebookException("Facebook login is not available")));
        }
    }
}

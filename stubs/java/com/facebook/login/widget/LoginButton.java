// Stand-in for Facebook Login's LoginButton (sign-in not rebuilt): a button that starts a login
// through LoginManager with the permissions set on it.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends AppCompatButton {
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            Context c = getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            LoginManager.getInstance().logInWithReadPermissions((Activity) c, permissions);
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}

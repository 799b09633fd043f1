// Stand-in for Play services' GoogleSignInClient (play-services-auth not served; Google sign-in is
// not rebuilt). Its sign-in intent names the Play services sign-in screen, which this host lacks.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}

// Stand-in for Play services' GoogleSignInAccount (play-services-auth not served; Google sign-in is
// not rebuilt). None is ever made here.
package com.google.android.gms.auth.api.signin;

public abstract class GoogleSignInAccount {
    public abstract String getIdToken();
}

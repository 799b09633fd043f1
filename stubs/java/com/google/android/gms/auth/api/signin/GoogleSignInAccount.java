// Stand-in for Play services' GoogleSignInAccount (play-services-auth not served; Google sign-in is
// not rebuilt): made by the GoogleSignIn stand-in, it holds only a stand-in id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

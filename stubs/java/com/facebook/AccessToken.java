// Stand-in for Facebook Login's AccessToken (facebook-login's AAR chain is not in this build;
// sign-in is not rebuilt): the LoginManager stand-in makes one, holding a stand-in token, for each
// login.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

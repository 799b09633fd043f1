// Stand-in for Facebook Login's AccessToken (facebook-login's AAR chain is not in this build;
// sign-in is not rebuilt): no Facebook login ever completes here, so no token is made.
package com.facebook;

public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

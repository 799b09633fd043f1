// Stand-in for Firebase Auth's AuthCredential (firebase-auth not served; sign-in is not rebuilt).
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}

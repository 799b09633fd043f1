// Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth not served; sign-in not rebuilt).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Both tokens are dropped; Firebase keeps them in the credential.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}

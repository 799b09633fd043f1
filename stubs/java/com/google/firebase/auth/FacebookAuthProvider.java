// Stand-in for Firebase Auth's FacebookAuthProvider (firebase-auth not served; sign-in not rebuilt).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    /**
     * The token is dropped; Firebase keeps it in the credential.
     */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com");
    }
}

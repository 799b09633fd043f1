// Stand-in for Firebase Auth's AuthResult (firebase-auth not served; sign-in not rebuilt).
package com.google.firebase.auth;

public interface AuthResult {
}

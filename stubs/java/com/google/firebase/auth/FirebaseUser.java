// Stand-in for Firebase Auth's FirebaseUser (firebase-auth not served; sign-in not rebuilt).
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {
    public abstract Uri getPhotoUrl();

    public abstract String getDisplayName();

    public abstract String getEmail();
}

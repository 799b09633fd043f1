// Stand-in for Firebase Analytics (not served; analytics is not rebuilt). Only the type is used.
package com.google.firebase.analytics;

public class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}

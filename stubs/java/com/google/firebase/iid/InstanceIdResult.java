// Stand-in for Firebase's InstanceIdResult (firebase-iid not served; push is not rebuilt).
package com.google.firebase.iid;

/**
 * Lacks getId, which the Firebase interface also declares.
 */
public interface InstanceIdResult {
    String getToken();
}

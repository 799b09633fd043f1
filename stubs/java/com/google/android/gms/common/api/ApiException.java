// Stand-in for Play services' ApiException (play-services-base not served; sign-in is not rebuilt).
package com.google.android.gms.common.api;

/**
 * Lacks the Play services getStatusCode; the code is kept only in the message.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}

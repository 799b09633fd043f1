// Stand-in for Fast Android Networking's ANError (library not served): why a download failed (an
// HTTP status with the response body, an I/O error, or a cancel).
package com.androidnetworking.error;

/**
 * Keeps only a message, with no getErrorCode, getErrorBody or getErrorDetail as the library has.
 */
public class ANError extends Exception {
    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
    }

    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode + ": " + errorBody);
    }
}

// Stand-in for Facebook Audience Network's AdError (SDK not served; an ad service is not rebuilt).
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}

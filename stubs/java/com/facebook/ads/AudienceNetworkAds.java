package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook's Audience Network SDK (not served; an ad service is not rebuilt). It
 * initialises at once and serves no ad.
 */
public class AudienceNetworkAds {

    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                // Unlike the SDK, which reports initialisation later, this calls the listener at
                // once, inside initialize().
                listener.onInitialized(new InitResult() {
                    public boolean isSuccess() {
                        return true;
                    }

                    public String getMessage() {
                        return "stand-in: no ads";
                    }
                });
            }
        }
    }
}

// Part of the Facebook Audience Network stand-in (SDK not served; an ad service is not rebuilt):
// every load ends in a "no fill" error, reported later on the main thread as the SDK would.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    /** Calls the listener the ad holds by then (none once destroyed) with a "no fill" error. */
    static void report(final Ad ad, final ListenerHolder holder) {
        main.post(new Runnable() {
            public void run() {
                AdListener listener = holder.listener();
                if (listener != null) listener.onError(ad, new AdError(1001, "No fill"));
            }
        });
    }

    interface ListenerHolder {
        AdListener listener();
    }
}

// Stand-in for Google Mobile Ads' AdListener (play-services-ads not served; an ad service is not
// rebuilt). The stand-in network never loads an ad, so none of these is called by it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}

// Stand-in for Google Mobile Ads' AdSize (play-services-ads not served; ads not rebuilt).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}

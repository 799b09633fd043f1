// Stand-in for Google Mobile Ads' MobileAds (play-services-ads not served; ads not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    /** A rewarded video ad that never loads: loadAd() requests nothing, isLoaded() stays false. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            public RewardedVideoAdListener getRewardedVideoAdListener() {
                return listener;
            }

            public void loadAd(String adUnitId, AdRequest request) {
            }

            public boolean isLoaded() {
                return false;
            }

            public void show() {
            }

            public void pause(Context context) {
            }

            public void resume(Context context) {
            }

            public void destroy(Context context) {
                listener = null;
            }
        };
    }
}

// Stand-in for Google Mobile Ads' RewardItem (play-services-ads not served; ads not rebuilt). No
// reward is ever given by the stand-in.
package com.google.android.gms.ads.reward;

/**
 * Declares neither getType nor getAmount, both of which the Play services interface has.
 */
public interface RewardItem {
}

// Stand-in for Google Mobile Ads' MediaContent (play-services-ads not served; ads not rebuilt).
package com.google.android.gms.ads;

public interface MediaContent {
}

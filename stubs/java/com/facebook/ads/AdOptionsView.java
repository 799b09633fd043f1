// Stand-in for Facebook Audience Network's AdOptionsView (the AdChoices icon; SDK not served, ads
// not rebuilt): an empty LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}

// Stand-in for Facebook Audience Network's NativeAd (SDK not served; an ad service is not rebuilt).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Nothing to register: the stand-in never has an ad to show or count clicks for. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}

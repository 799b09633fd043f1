// Stand-in for Unity Monetization's ShowAdPlacementContent (SDK not served; an ad service is not
// rebuilt). The stand-in never makes one with an ad; show() shows nothing and calls no listener.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, "SHOW_AD");
    }

    public void show(Activity activity, IShowAdListener listener) {
    }
}

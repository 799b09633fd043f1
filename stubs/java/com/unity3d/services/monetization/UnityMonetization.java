// Stand-in for Unity Monetization (SDK not served; an ad service is not rebuilt): it never has an
// ad ready, so no ad is ever shown.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {
    public enum PlacementContentState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    /**
     * Empty here, while Unity's initialize starts the SDK and calls the listener.
     */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return new PlacementContent(placementId, "NO_FILL");
    }
}

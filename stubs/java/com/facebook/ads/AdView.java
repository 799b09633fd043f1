// Stand-in for Facebook Audience Network's banner AdView (SDK not served; an ad service is not
// rebuilt): an empty FrameLayout whose loadAd() reports "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd() {
        if (!destroyed) NoFill.report(this, () -> listener);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

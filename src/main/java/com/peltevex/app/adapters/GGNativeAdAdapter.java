/*
 * Only its builder differs from FBNativeAdAdapter; the constructor is private, so every instance
 * comes from build.
 */
package com.peltevex.app.adapters;

import androidx.recyclerview.widget.RecyclerView;

/** The Google native ads' wrapper: the same pass-through as FBNativeAdAdapter until an ad loads. */
@SuppressWarnings("rawtypes")
public class GGNativeAdAdapter extends FBNativeAdAdapter {

    private GGNativeAdAdapter(String adId, RecyclerView.Adapter inner) {
        super(adId, inner);
    }

    public static class Builder {
        private final String adId;
        private final RecyclerView.Adapter inner;

        private Builder(String adId, RecyclerView.Adapter inner) {
            this.adId = adId;
            this.inner = inner;
        }

        /**
         * Starts a builder for the given id and the adapter to wrap.
         */
        public static Builder with(String adId, RecyclerView.Adapter inner) {
            return new Builder(adId, inner);
        }

        public Builder forceReloadAdOnBind(boolean force) {
            return this;
        }

        public GGNativeAdAdapter build() {
            // Every row, view type and change notice of inner reaches the list unchanged through
            // the parent.
            return new GGNativeAdAdapter(adId, inner);
        }
    }
}

/*
 * Adds nothing to FBNativeAdAdapter but its own builder; the constructor is private, so build is
 * the only way to make one.
 */
package com.peltevex.app.adapters;

import androidx.recyclerview.widget.RecyclerView;

/** FBNativeAdAdapter for grids: the same pass-through wrapper until a native ad loads. */
@SuppressWarnings("rawtypes")
public class FBNativeAdAdapterGrid extends FBNativeAdAdapter {

    private FBNativeAdAdapterGrid(String adId, RecyclerView.Adapter inner) {
        super(adId, inner);
    }

    public static class Builder {
        private final String adId;
        private final RecyclerView.Adapter inner;

        private Builder(String adId, RecyclerView.Adapter inner) {
            this.adId = adId;
            this.inner = inner;
        }

        public static Builder with(String adId, RecyclerView.Adapter inner) {
            return new Builder(adId, inner);
        }

        public Builder forceReloadAdOnBind(boolean force) {
            return this;
        }

        /**
         * Hands adId and inner to the parent, whose observer then forwards the inner adapter's
         * changes.
         */
        public FBNativeAdAdapterGrid build() {
            return new FBNativeAdAdapterGrid(adId, inner);
        }
    }
}

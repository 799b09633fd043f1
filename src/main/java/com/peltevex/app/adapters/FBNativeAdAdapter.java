/*
 * Every adapter call, from view type to binding and count, goes to the wrapped adapter. Its data
 * observer sends each change notice again from this adapter. A RecyclerView holding the wrapper
 * therefore sees the wrapped list, and positions map one to one with no offset.
 */
package com.peltevex.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter to place Audience Network native ads among its rows. Ad rows are only
 * placed for an ad that has loaded; until one loads (never, with the stand-in) the rows are the
 * wrapped adapter's own, and its change notices pass straight through.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The wrapped adapter, as a raw type, so holders of any type pass through.
    private final RecyclerView.Adapter inner;

    protected FBNativeAdAdapter(String adId, RecyclerView.Adapter inner) {
        this.inner = inner;
        // Without this observer the wrapper would never learn of changes to the wrapped list, and
        // the RecyclerView would keep showing stale rows.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Positions pass through unchanged because this adapter adds no rows of its own.
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    public static class Builder {
        private final String adId;
        private final RecyclerView.Adapter inner;

        /**
         * Private, so builders are only made through with.
         */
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
         * Each build makes a new wrapper, which registers one more observer on the same inner
         * adapter.
         */
        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(adId, inner);
        }
    }
}

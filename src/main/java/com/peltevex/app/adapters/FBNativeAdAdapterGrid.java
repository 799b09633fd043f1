package com.peltevex.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a grid's adapter to mix Facebook native ads between its rows. No native ad ever loads
 * here, so the rows pass through unchanged; the wrapper observes the inner adapter, which is the
 * one its callers notify.
 */
public class FBNativeAdAdapterGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    @SuppressWarnings("unchecked")
    private FBNativeAdAdapterGrid(RecyclerView.Adapter<?> inner) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
        });
    }

    @Override public int getItemCount() { return inner.getItemCount(); }

    @Override public int getItemViewType(int position) { return inner.getItemViewType(position); }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    public static class Builder {
        private final String adId;
        private final RecyclerView.Adapter<?> adapter;
        private boolean forceReloadAdOnBind;

        private Builder(String adId, RecyclerView.Adapter<?> adapter) {
            this.adId = adId;
            this.adapter = adapter;
        }

        public static Builder with(String adId, RecyclerView.Adapter<?> adapter) {
            return new Builder(adId, adapter);
        }

        public Builder forceReloadAdOnBind(boolean forceReloadAdOnBind) {
            this.forceReloadAdOnBind = forceReloadAdOnBind;
            return this;
        }

        public FBNativeAdAdapterGrid build() {
            return new FBNativeAdAdapterGrid(adapter);
        }
    }
}

package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/** The trending tags as chips in the upload screen. */
public class KTredingAdapter extends TagChipAdapter<TagResponse.TrendingTags> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(ArrayList<TagResponse.TrendingTags> tags, View view, int position);
    }

    private OnRecyclerViewItemClickListener listener;

    public KTredingAdapter(ArrayList<TagResponse.TrendingTags> tags, Activity activity) {
        super(tags, activity);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onChip(View view, int position) {
        if (listener != null) listener.onItemClick(tags, view, position);
    }
}

/*
 * Works like the category chips but is typed to TrendingTags. Because TrendingTags extends Tags,
 * it fits TagChipAdapter's bound, and the listener receives the trending list itself.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;

import java.util.ArrayList;

/** The trending tags as chips in the upload screen. */
public class KTredingAdapter extends TagChipAdapter<TagResponse.TrendingTags> {

    public interface OnRecyclerViewItemClickListener extends ChipListener<TagResponse.TrendingTags> {
    }

    public KTredingAdapter(ArrayList<TagResponse.TrendingTags> tags, Activity activity) {
        super(tags, activity);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        setListener(listener);
    }
}

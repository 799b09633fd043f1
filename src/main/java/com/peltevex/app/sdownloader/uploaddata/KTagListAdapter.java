package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/** One category's tags as chips in the upload screen's bottom sheet. */
public class KTagListAdapter extends TagChipAdapter<TagResponse.Tags> {

    public interface OnItemClickListener {
        void onItemClick(ArrayList<TagResponse.Tags> tags, View view, int position);
    }

    private OnItemClickListener listener;

    public KTagListAdapter(ArrayList<TagResponse.Tags> tags, Activity activity) {
        super(tags, activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onChip(View view, int position) {
        if (listener != null) listener.onItemClick(tags, view, position);
    }
}

/*
 * Binds TagResponse.Tags to TagChipAdapter's chip layout; the typed listener gives callers the
 * category list as ArrayList<TagResponse.Tags>, so they can pick or unpick a tag by position.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;

import java.util.ArrayList;

/** One category's tags as chips in the upload screen's bottom sheet. */
public class KTagListAdapter extends TagChipAdapter<TagResponse.Tags> {

    public interface OnItemClickListener extends ChipListener<TagResponse.Tags> {
    }

    public KTagListAdapter(ArrayList<TagResponse.Tags> tags, Activity activity) {
        super(tags, activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }
}

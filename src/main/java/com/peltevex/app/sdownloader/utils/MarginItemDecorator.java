package com.peltevex.app.sdownloader.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A small even margin around each item (the tag chips of the upload screen). */
public class MarginItemDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int margin = Math.round(4 * view.getResources().getDisplayMetrics().density);
        outRect.set(margin, margin, margin, margin);
    }
}

/*
 * A generic chip adapter over a list of TagResponse.Tags or a subclass: each row shows "#name" and
 * takes its active or inactive background from isSelect. A tap hands the backing list, the view
 * and the current position to a ChipListener, so the handler can flip select on the item itself
 * and refresh; the adapter keeps no selection state of its own.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.R;

import java.util.ArrayList;

/**
 * Tags as "#name" chips of the upload screen; a chip shows whether its tag is picked, and a tap is
 * handed to the listener with the list and the position.
 */
abstract class TagChipAdapter<T extends TagResponse.Tags> extends RecyclerView.Adapter<TagChipAdapter.ViewHolder> {

    /**
     * The type parameter T lets each subclass's listener receive its own element type without
     * casts.
     */
    interface ChipListener<T> {
        void onItemClick(ArrayList<T> tags, View view, int position);
    }

    private final ArrayList<T> tags;
    private final Activity activity;
    private ChipListener<T> listener;

    TagChipAdapter(ArrayList<T> tags, Activity activity) {
        this.tags = tags;
        this.activity = activity;
    }

    void setListener(ChipListener<T> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.kitem_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T tag = tags.get(position);
        holder.name.setText("#" + tag.getTagName());
        holder.itemView.setBackgroundResource(tag.isSelect() ? R.drawable.ktag_active : R.drawable.ktag_deactive);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, the tap is ignored. The position is read at click time, not
            // captured at bind.
            if (listener != null) listener.onItemClick(tags, v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tagName);
        }
    }
}

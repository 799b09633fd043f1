/*
 * Picked tags are shown from two parallel lists, names and ids, which share one index. The remove
 * button first passes the name to KUploadPostActivtiy.RemoveBg, then deletes the entry at that
 * index from both lists and notifies the RecyclerView of the single removal.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.R;

import java.util.ArrayList;

/**
 * The picked tags ("#name") above the upload form; the cross on a chip unpicks the tag everywhere
 * (KUploadPostActivtiy.RemoveBg) and drops its name and id, which are kept in step.
 */
public class KTagDataAdapter extends RecyclerView.Adapter<KTagDataAdapter.ViewHolder> {

    /**
     * These are the caller's own lists, stored as given; entry i of names always pairs with entry
     * i of ids.
     */
    private final ArrayList<String> names;
    private final ArrayList<String> ids;

    public KTagDataAdapter(ArrayList<String> names, ArrayList<String> ids) {
        this.names = names;
        this.ids = ids;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kitem_tagdata, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        holder.remove.setOnClickListener(v -> {
            // The position is read at click time. NO_POSITION means the row is already leaving, so
            // the click is dropped instead of indexing with -1.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // RemoveBg runs before the removal, while names.get(pos) still holds this chip's name.
            KUploadPostActivtiy.RemoveBg(names.get(pos));
            names.remove(pos);
            ids.remove(pos);
            notifyItemRemoved(pos);
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView remove;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tagName);
            remove = v.findViewById(R.id.imgRemoveTag);
        }
    }
}

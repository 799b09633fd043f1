/*
 * Every tag is listed as "#name", and the list is narrowed through an android.widget.Filter. The
 * filter scans the full list and builds a new list of matches, and publishResults swaps that list
 * in as the shown one. Clicks report a position within the shown list, so callers must map it back
 * through getItem rather than through the list they passed in.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.R;

import java.util.ArrayList;
import java.util.Locale;

/** The tag search list of the upload screen, filtered by the typed text within the tag names. */
public class KWordListBaseAdapter extends RecyclerView.Adapter<KWordListBaseAdapter.ViewHolder> implements Filterable {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * all is never replaced and is the source for every search; shown starts as the same list and
     * later points at each set of filter results.
     */
    private final ArrayList<TagResponse.Tags> all;
    private ArrayList<TagResponse.Tags> shown;
    private final Activity activity;
    private OnRecyclerViewItemClickListener listener;

    public KWordListBaseAdapter(ArrayList<TagResponse.Tags> tags, Activity activity) {
        this.all = tags;
        this.shown = tags;
        this.activity = activity;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Indexes the filtered list: with tags [art, fun] and query "fu", position 0 is fun, not art.
     */
    public Object getItem(int position) {
        return shown.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.kitem_search_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText("#" + shown.get(position).getTagName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Both sides are lowercased with Locale.ROOT, so matching does not change with the
                // device language. An empty query matches every name, which brings back the full
                // list.
                String query = text.toString().toLowerCase(Locale.ROOT);
                ArrayList<TagResponse.Tags> found = new ArrayList<>();
                for (TagResponse.Tags tag : all) {
                    if (tag.getTagName().toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(tag);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread, so shown is swapped only here, followed by a full refresh.
                shown = (ArrayList<TagResponse.Tags>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tagName);
        }
    }
}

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

/** The trending tags as chips in the upload screen; a chip shows whether its tag is picked. */
public class KTredingAdapter extends RecyclerView.Adapter<KTredingAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(ArrayList<TagResponse.TrendingTags> tags, View view, int position);
    }

    private final ArrayList<TagResponse.TrendingTags> tags;
    private final Activity activity;
    private OnRecyclerViewItemClickListener listener;

    public KTredingAdapter(ArrayList<TagResponse.TrendingTags> tags, Activity activity) {
        this.tags = tags;
        this.activity = activity;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.kitem_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TagResponse.TrendingTags tag = tags.get(position);
        holder.name.setText("#" + tag.getTagName());
        holder.itemView.setBackgroundResource(tag.isSelect() ? R.drawable.ktag_active : R.drawable.ktag_deactive);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(tags, v, holder.getAdapterPosition());
            }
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

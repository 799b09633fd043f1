/*
 * Renders tag search results as tinted category cards from a list handed to the constructor. It
 * uses the same row layout and the same tag-as-position click scheme as the category adapter. A
 * row's tap goes through this adapter's onClick to the registered listener with the full result
 * list and the row's position. The list and color are fixed at construction, and there is no
 * method to swap them.
 */
package com.peltevex.app.sdownloader.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.R;
import com.peltevex.app.sdownloader.model.Search;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SearchTagListAdapter extends RecyclerView.Adapter<SearchTagListAdapter.ViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(ArrayList<Search.TagSearch> data, View view, int pos);
    }

    /**
     * Supplied by the constructor and never replaced, so it must be non-null before the
     * RecyclerView asks for getItemCount.
     */
    ArrayList<Search.TagSearch> tags;
    public List selectedPositions;
    Context mContext;
    ViewHolder viewHolder;
    /**
     * Parsed with Color.parseColor on each bind, so it must be a color string that method accepts,
     * such as "#2196F3".
     */
    String color;

    /**
     * The list is kept by reference, so the caller's later edits show up only after a notify call
     * on this adapter.
     */
    public SearchTagListAdapter(ArrayList<Search.TagSearch> tags, Context mContext,String color) {
        this.tags = tags;
        this.selectedPositions = new ArrayList();

        this.mContext = mContext;
        this.color = color;

    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(tags, v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_view_trendingcategory, parent, false);
        viewHolder = new ViewHolder(v);
        viewHolder.setIsRecyclable(false);
        //将创建的View注册点击事件
        v.setOnClickListener(this);
        return viewHolder;

    }




    @Override
    public void onBindViewHolder(@NonNull SearchTagListAdapter.ViewHolder holder, int position) {


        holder.cardCategory.setRippleColor(ColorStateList.valueOf(Color.parseColor(color)));
        holder.categoryIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        holder.categoryName.setText(tags.get(position).getTagName());

        // Stored on the root view because every row's root shares this adapter as its click
        // listener.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Holds the card, name and icon views found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        MaterialCardView cardCategory;
        TextView categoryName;
        ImageView categoryIcon;
        public ViewHolder(View view) {
            super(view);

            cardCategory = view.findViewById(R.id.cardCategory);
            categoryName = view.findViewById(R.id.categoryName);
            categoryIcon = view.findViewById(R.id.categoryIcon);
        }


    }
}

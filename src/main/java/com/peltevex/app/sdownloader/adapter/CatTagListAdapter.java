/*
 * Shows a list of tag names as cards whose ripple and icon are tinted with one shared color
 * string. setData swaps in both the list and the color, then redraws every row. Each bound row
 * stores its position as the view tag. The adapter is the click listener of every row, so a tap
 * reads that tag back and reports the whole list plus the tapped position to the registered
 * listener. Taps are dropped while no listener is set.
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
import com.peltevex.app.sdownloader.uploaddata.TagResponse;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class CatTagListAdapter extends RecyclerView.Adapter<CatTagListAdapter.ViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public List selectedPositions = new ArrayList();
    //define interface
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the full backing list rather than the tapped item, so the receiver indexes it
         * with pos.
         */
        void onItemClick(ArrayList<TagResponse.Tags> data, View view, int pos);
    }

    ViewHolder viewHolder;
    /**
     * Starts empty so getItemCount returns 0 and nothing is bound until setData is called.
     */
    ArrayList<TagResponse.Tags> tags = new ArrayList<>();
    Context mContext;

    /**
     * Must be a string Color.parseColor accepts, for example "#FF5722". It is parsed again on
     * every bind.
     */
    String color;
    public CatTagListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list reference and then rebinds all rows. The color must be supplied
     * here before any row binds, since onBindViewHolder parses it.
     */
    public void setData(ArrayList<TagResponse.Tags> tags,String color) {
        this.tags = tags;
        this.color = color;
        notifyDataSetChanged();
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
    public void onBindViewHolder(@NonNull CatTagListAdapter.ViewHolder holder, int position) {


        holder.cardCategory.setRippleColor(ColorStateList.valueOf(Color.parseColor(color)));
        holder.categoryIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        holder.categoryName.setText(tags.get(position).getTagName());

        // Set on itemView because that is the view registered with this adapter as click listener
        // in onCreateViewHolder.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Caches the card, label and icon, which are looked up once for each inflated
     * row_view_trendingcategory layout.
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

/*
 * Binds each Tags entry into TagListAdapter's row holder with the raw_tags layout. A tap starts
 * TagCategoryActivity with the tag's id and name.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import com.peltevex.app.sdownloader.TagCategoryActivity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.Tags

/** The trending tags over the feed, as chips; a tap opens the tag's posts as TagListAdapter does. */
class TrendingListAdapter(private val mContext: Activity, private val dataSet: ArrayList<Tags>) :
    RecyclerView.Adapter<TagListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagListAdapter.MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.raw_tags, parent, false))

    override fun onBindViewHolder(holder: TagListAdapter.MyViewHolder, position: Int) {
        // The click listener captures this tag object, not the position, so a tap opens the tag
        // that was bound to the row at that moment.
        val tag = dataSet[position]
        holder.txtTagName.text = tag.tagName
        holder.relativeTagName.setOnClickListener {
            // The extras are fixed: uploadedBy is 0 and whereFrom is 4. REORDER_TO_FRONT brings an
            // already running TagCategoryActivity forward rather than starting a second one.
            mContext.startActivity(Intent(mContext, TagCategoryActivity::class.java)
                .putExtra("tagId", tag.tagId).putExtra("tagName", tag.tagName).putExtra("uploadedBy", 0)
                .putExtra("whereFrom", 4).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    override fun getItemCount() = dataSet.size
}

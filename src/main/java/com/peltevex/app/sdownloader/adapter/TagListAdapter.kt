/*
 * Lists tag names, and tapping a row opens TagCategoryActivity for that tag. onBindViewHolder sets
 * each row's text and attaches a click listener that reads the tag's id and name from dataSet at
 * the bound position.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import com.peltevex.app.sdownloader.TagCategoryActivity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.Tags

class TagListAdapter(context: Activity, private val dataSet: ArrayList<Tags>) :
    RecyclerView.Adapter<TagListAdapter.MyViewHolder>() {
    internal var mContext: Context = context


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.raw_tags, parent, false)

        return MyViewHolder(view)
    }

    /**
     * The listener captures listPosition at bind time, so its extras come from whichever tag sat
     * at that index when the row was bound.
     */
    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        holder.txtTagName.text = dataSet[listPosition].tagName
        holder.relativeTagName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing TagCategoryActivity in the
                // task forward instead of starting another. mContext is the activity given to the
                // constructor, so no new-task flag is needed.
                val intent = Intent(mContext, TagCategoryActivity::class.java).apply {
                    putExtra("tagId", dataSet[listPosition].tagId)
                    putExtra("tagName", dataSet[listPosition].tagName)
                    putExtra("uploadedBy", 0)
                    putExtra("whereFrom", 4)
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
                mContext.startActivity(intent)
            }
        })
    }


    override fun getItemCount(): Int {
        return dataSet.size
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtTagName: TextView = itemView.findViewById(R.id.txtTagName)
        internal var imgTaG: ImageView = itemView.findViewById(R.id.imgTaG)
        internal var relativeTagName: RelativeLayout = itemView.findViewById(R.id.relativeTagName)
    }

}

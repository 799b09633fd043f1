/*
 * Saved statuses reuse RecentAdapter's ViewHolder and the item_status layout, with the same
 * thumbnail and video mark, but the delete button is always shown. Row taps go to
 * StatusClickInterface and delete taps go to SaverInterface.callback, each with the position read
 * at click time, so the owner removes the item from the same statuses list.
 */
package com.peltevex.app.sdownloader.ssaver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltevex.app.R
import com.peltevex.app.sdownloader.interfac.SaverInterface
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.StatusClickInterface

/** Grid of saved statuses: a tap reports the position, the delete button asks the saver to delete. */
class SavedAdapter(
    private val context: Context,
    private val statuses: ArrayList<StatusModel>,
    private val clickInterface: StatusClickInterface,
    private val saverInterface: SaverInterface
) : RecyclerView.Adapter<RecentAdapter.ViewHolder>() {

    override fun getItemCount(): Int = statuses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentAdapter.ViewHolder =
        RecentAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false))

    override fun onBindViewHolder(holder: RecentAdapter.ViewHolder, position: Int) {
        Glide.with(context).load(statuses[position].statusPath).into(holder.image)
        holder.play.visibility = if (statuses[position].statusMimeType!!.contains("video")) View.VISIBLE else View.GONE
        holder.delete.visibility = View.VISIBLE
        holder.itemView.setOnClickListener { clickInterface.statusSelected(holder.adapterPosition) }
        // adapterPosition is read inside the click rather than captured from position, so after
        // earlier rows are deleted the index still points at this row.
        holder.delete.setOnClickListener { saverInterface.callback(holder.adapterPosition) }
    }
}

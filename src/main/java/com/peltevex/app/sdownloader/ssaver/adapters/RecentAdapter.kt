/*
 * Each StatusModel is bound to an item_status row: Glide loads the thumbnail straight from
 * statusPath, and the play mark appears only when the MIME type contains "video". A tap sends the
 * row's current adapter position to StatusClickInterface, so the receiver indexes the same
 * statuses list it passed in. The delete view is found here, but this class never changes its
 * visibility.
 */
package com.peltevex.app.sdownloader.ssaver.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltevex.app.R
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.StatusClickInterface

/** Grid of recent image statuses: a thumbnail from the file; a tap reports the row's position. */
open class RecentAdapter(
    internal val activity: Activity,
    internal val statuses: ArrayList<StatusModel>,
    internal val clickInterface: StatusClickInterface
) : RecyclerView.Adapter<RecentAdapter.ViewHolder>() {

    override fun getItemCount(): Int = statuses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_status, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(activity).load(statuses[position].statusPath).into(holder.image)
        // Every status must carry a MIME type, because the !! throws on null. A type such as
        // "video/mp4" shows the play mark, and "image/jpeg" hides it.
        holder.play.visibility = if (statuses[position].statusMimeType!!.contains("video")) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { clickInterface.statusSelected(holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.status_image)
        val play: ImageView = view.findViewById(R.id.status_play)
        val delete: ImageView = view.findViewById(R.id.status_delete)
    }
}

/*
 * Click handler for a video item that opens the adapter's report dialog. It passes the spam title
 * and feedback text from string resources, the item and the holder's more icon.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeViewHolderBindData11(
    private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Each mContext!! throws if the adapter's context is null when the tap arrives.
        holder.adapter.showAlert_DialogReport(
            holder.adapter.mContext!!,
            holder.adapter.mContext!!.getString(R.string.spam),
            holder.adapter.mContext!!.getString(R.string.givefeedbk),
            actionHelp,
            holder.imgMore
        )
    }
}

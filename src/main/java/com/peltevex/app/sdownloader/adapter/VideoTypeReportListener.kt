/*
 * On click, opens the adapter's report dialog for a video post with the adapter's context, the
 * spam and feedback strings, the post's ActionHelp and the holder's imgMore view; the !! throws if
 * mContext is null.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeReportListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.showAlert_DialogReport(
            holder.adapter.mContext,
            holder.adapter.mContext!!.getString(R.string.spam),
            holder.adapter.mContext!!.getString(R.string.givefeedbk),actionHelp,holder.imgMore
        )
    }
}

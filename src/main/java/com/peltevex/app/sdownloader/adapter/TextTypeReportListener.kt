/*
 * On click, opens the adapter's report dialog for a text post, passing the adapter's context, the
 * spam and feedback string resources, the post's ActionHelp and the holder's imgMore view.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeReportListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.showAlert_DialogReport(
            holder.adapter.mContext,
            holder.adapter.mContext!!.getString(R.string.spam),
            holder.adapter.mContext!!.getString(R.string.givefeedbk),actionHelp,holder.imgMore
        )
    }
}

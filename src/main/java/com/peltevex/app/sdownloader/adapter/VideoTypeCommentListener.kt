/*
 * Forwards a click on a video post's comment control to the adapter's doComment, with its
 * ActionHelp and its list position.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeCommentListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val actionHelp: ActionHelp,private val position: Int): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.doComment(actionHelp, position)
    }
}

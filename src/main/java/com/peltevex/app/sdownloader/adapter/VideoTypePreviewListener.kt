/*
 * Forwards a click on a video post to the adapter's privewVideo, passing the post's ActionHelp and
 * its list position.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypePreviewListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val actionHelp: ActionHelp,private val position: Int): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.privewVideo(actionHelp, position)
    }
}

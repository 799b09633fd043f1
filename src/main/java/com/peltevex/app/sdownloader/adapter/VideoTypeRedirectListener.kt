/*
 * Forwards a click on a video post to the adapter's userRedirectUser, passing only the post's
 * ActionHelp.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeRedirectListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

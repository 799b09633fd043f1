/*
 * Forwards a like click on a video post to the adapter's doLike with its position and the holder's
 * imgLike and txtLike views.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeLikeListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val actionHelp: ActionHelp,private val position: Int): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.doLike(actionHelp, position, holder.imgLike, holder.txtLike)
    }
}

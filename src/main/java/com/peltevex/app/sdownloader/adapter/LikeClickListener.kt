/*
 * Forwards a tap on the like control to the adapter's doLike with the post's ActionHelp, its
 * position, and the holder's imgLike and txtLike views.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View

import com.peltevex.app.sdownloader.model.ActionHelp

class LikeClickListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder, private val actionHelp: ActionHelp, private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.doLike(actionHelp, position, holder.imgLike, holder.txtLike)
    }

}

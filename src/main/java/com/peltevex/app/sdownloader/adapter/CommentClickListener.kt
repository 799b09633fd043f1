/*
 * Forwards a click on the comment control to the adapter's doComment, passing the post's
 * ActionHelp and the list position fixed at construction.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View

import com.peltevex.app.sdownloader.model.ActionHelp

class CommentClickListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder, private val actionHelp: ActionHelp, private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.doComment(actionHelp, position)
    }

}

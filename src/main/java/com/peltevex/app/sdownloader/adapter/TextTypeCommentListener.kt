/*
 * Passes a click on a text post's comment control to the adapter's doComment, along with the
 * post's ActionHelp and its list position.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeCommentListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp,private val position: Int): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.doComment(actionHelp, position)
    }
}

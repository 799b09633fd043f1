/*
 * Forwards a click on a text post to the adapter's privew method, passing the post's ActionHelp
 * and its list position.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypePreviewListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp,private val position: Int): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.privew(actionHelp, position)
    }
}

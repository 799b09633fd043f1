/*
 * Sends a click to the adapter's userRedirectUser with the post's ActionHelp; unlike the comment
 * and like listeners, no position is passed.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeRedirectListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

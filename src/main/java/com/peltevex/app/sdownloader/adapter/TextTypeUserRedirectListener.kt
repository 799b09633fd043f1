/*
 * Forwards a click to the adapter's userRedirectUser with the post's ActionHelp, which is the same
 * call TextTypeRedirectListener makes.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeUserRedirectListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener{
    override fun onClick(v: View) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

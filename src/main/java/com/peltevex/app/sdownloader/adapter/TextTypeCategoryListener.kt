/*
 * Forwards a click on a text post's category element to the adapter's categoryRedirect, passing
 * the post's ActionHelp unchanged.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeCategoryListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}

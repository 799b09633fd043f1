/*
 * Forwards a click on a post's category element to the adapter's categoryRedirect with that post's
 * ActionHelp.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View

import com.peltevex.app.sdownloader.model.ActionHelp

class CategoryClickListener(val holder: UserPostRedirectAdapter.ImageTypeViewHolder, val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}

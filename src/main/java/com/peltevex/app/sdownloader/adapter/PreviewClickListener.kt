/*
 * Forwards a tap to the adapter's privew with the post's ActionHelp and position, as the download
 * and share listeners do when decide is set.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View

import com.peltevex.app.sdownloader.model.ActionHelp

class PreviewClickListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder, private val actionHelp: ActionHelp, private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.privew(actionHelp, position)
    }
}

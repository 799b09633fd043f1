/*
 * Forwards a click on a video row to the holder's adapter by calling categoryRedirect with
 * actionHelp; the clicked view is unused.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoRedirectClickListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder, private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}

/*
 * Forwards a click on an image row to the adapter's userRedirectUser, passing the ActionHelp item
 * held by this listener.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class ImageRedirectClick12(private val holder: MyUploadRedirectAdapter.ImageTypeViewHolder,
                           private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.  userRedirectUser(actionHelp)
    }
}

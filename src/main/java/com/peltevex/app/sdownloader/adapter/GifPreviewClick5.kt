/*
 * Sends a tap on a GIF row to the adapter's privew method with the item and the position captured
 * at construction.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class GifPreviewClick5(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder,
                       private val actionHelp: ActionHelp,
                       private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.privew(actionHelp,position)
    }
}

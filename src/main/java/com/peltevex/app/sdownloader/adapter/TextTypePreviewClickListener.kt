/*
 * Click handler that forwards a text item's ActionHelp and its bound position to the adapter's
 * privew method.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypePreviewClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.privew(actionHelp,position)
    }
}

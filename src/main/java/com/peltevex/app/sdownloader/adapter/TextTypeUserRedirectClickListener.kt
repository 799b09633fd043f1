/*
 * Click handler that passes a text item's ActionHelp to the adapter's userRedirectUser and holds
 * no state beyond the holder and item.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeUserRedirectClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

/*
 * Shares a text item through the adapter: it first writes "text/plain" into the adapter's shared
 * type field, then calls sharemsgTALL with the item's data and caption.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeShareAllClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.type = "text/plain"
        holder.adapter.sharemsgTALL(actionHelp.data,actionHelp.caption)
    }
}

/*
 * Click handler for a text item that passes the item's ActionHelp to the adapter's
 * categoryRedirect and keeps no state of its own.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeCategoryClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}

/*
 * Click handler for a text item that forwards its ActionHelp and the position captured at bind
 * time to the adapter's doComment.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeCommentClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.doComment(actionHelp,position)
    }
}

/*
 * Click handler that sends a text item to the adapter's doComment, together with the position
 * captured when the listener was created.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeViewHolderBindData3(
    private val holder: NEWFilterAllVideoAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.doComment(actionHelp, position)
    }
}

/*
 * Click handler that sends a text item and its bind-time position to the adapter's privew and
 * keeps no other state.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeViewHolderBindData4(
    private val holder: NEWFilterAllVideoAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.privew(actionHelp, position)
    }
}

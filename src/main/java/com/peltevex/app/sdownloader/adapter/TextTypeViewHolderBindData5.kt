/*
 * Click handler that shares a text item's data and caption through the adapter's sharemsgT.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeViewHolderBindData5(
    private val holder: NEWFilterAllVideoAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Setting the shared adapter field before the call means sharemsgT sees text/plain.
        holder.adapter.type = "text/plain"
        holder.adapter.sharemsgT(actionHelp.data, actionHelp.caption)
    }
}

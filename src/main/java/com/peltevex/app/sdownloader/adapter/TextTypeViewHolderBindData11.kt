/*
 * Click handler that forwards the bound text item to the adapter's userRedirectUser on every tap
 * and keeps no state of its own.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeViewHolderBindData11(
    private val holder: NEWFilterAllVideoAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

/*
 * Click handler that behaves like TextTypeUserRedirectClickListener, also forwarding the text item
 * to the adapter's userRedirectUser.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeUserRedirectClickListener2(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.userRedirectUser(actionHelp)
    }
}

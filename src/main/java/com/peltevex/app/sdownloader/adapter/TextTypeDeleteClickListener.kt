/*
 * Click handler that asks the adapter to show a delete confirmation dialog for a text item,
 * passing localized title and message strings, the item and the position captured at bind time.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeDeleteClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.showAlert_DialogDelete(
            holder.adapter.mContext,
            holder.adapter.mContext!!.getString(R.string.delete),
            holder.adapter.mContext!!.getString(R.string.deletemesg),
            actionHelp,
            position
        )
    }
}

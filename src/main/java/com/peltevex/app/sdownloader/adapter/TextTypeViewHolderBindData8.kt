/*
 * Copies a text item's data to the system clipboard and then shows a short toast confirming the
 * copy.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeViewHolderBindData8(
    private val holder: NEWFilterAllVideoAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clipboard service comes from the adapter's context, and mContext!! throws if that
        // context is null.
        val clipboard =
            holder.adapter.mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Source Text is only the clip's label. The content that gets pasted is actionHelp.data.
        val clip = ClipData.newPlainText("Source Text", actionHelp.data)
        clipboard.setPrimaryClip(clip)
        // The toast is shown only after the clip has been set.
        Toast.makeText(
            holder.adapter.mContext,
            holder.adapter.mContext!!.getString(R.string.copy_successful),
            Toast.LENGTH_SHORT
        )
            .show()
    }
}

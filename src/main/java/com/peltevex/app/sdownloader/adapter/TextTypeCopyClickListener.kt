/*
 * Copies a text item's data to the system clipboard when clicked, then shows a short toast
 * confirming the copy, using the adapter's mContext for both the clipboard service and the
 * message.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

internal class TextTypeCopyClickListener(
    private val holder: MyUploadRedirectAdapter.TextTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard =
            holder.adapter.mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip to the user; the content actually copied is
        // actionHelp.data.
        val clip = ClipData.newPlainText("Source Text", actionHelp.data)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(holder.adapter.mContext, holder.adapter.mContext!!.getString(R.string.copy_successful), Toast.LENGTH_SHORT).show()
    }
}

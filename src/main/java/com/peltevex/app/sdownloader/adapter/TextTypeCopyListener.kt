/*
 * Copies a text post's data string to the system clipboard when clicked, then shows a short toast
 * confirming the copy, using the adapter's context for both steps.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeCopyListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        // mContext is nullable on the adapter, so the !! throws if it is still null when the user
        // clicks.
        val clipboard = holder.adapter.mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Source Text", actionHelp.data)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            holder.adapter.mContext,
            holder.adapter.mContext!!.getString(R.string.copy_successful),
            Toast.LENGTH_SHORT
        ).show()
    }
}

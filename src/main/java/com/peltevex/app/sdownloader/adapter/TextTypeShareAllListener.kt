/*
 * Shares a text post through the adapter's sharemsgTALL with its data and caption, after setting
 * the adapter-wide type field to text/plain.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeShareAllListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.type="text/plain"
        holder.adapter.sharemsgTALL(actionHelp.data,actionHelp.caption)
    }
}

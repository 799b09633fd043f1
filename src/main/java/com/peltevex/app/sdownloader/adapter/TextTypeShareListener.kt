/*
 * Sets the adapter-wide type field to text/plain, then shares the post's data and caption through
 * the adapter's sharemsgT.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class TextTypeShareListener(private val holder: UserPostRedirectAdapter.TextTypeViewHolder,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.type="text/plain"
        holder.adapter.sharemsgT(actionHelp.data,actionHelp.caption)
    }
}

/*
 * When clicked, asks the adapter to show its delete confirmation dialog for one image item.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class ImageDeleteClick11(private val holder: MyUploadRedirectAdapter.ImageTypeViewHolder,
                         private val actionHelp: ActionHelp,
                         private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // The title and message strings come from mContext with !!, so a null context throws here.
        // The item and the position captured at construction go to the dialog.
        holder.adapter. showAlert_DialogDelete(holder.adapter.mContext!!, holder.adapter.mContext!!.getString(R.string.delete), holder.adapter.mContext!!.getString(R.string.deletemesg), actionHelp, position)
    }
}

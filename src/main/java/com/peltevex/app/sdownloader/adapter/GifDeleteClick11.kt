/*
 * When clicked, asks the adapter to show its delete confirmation dialog for one GIF item.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

class GifDeleteClick11(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder,
                       private val actionHelp: ActionHelp,
                       private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        // Both strings are read through mContext with !!, so a null context throws before any
        // dialog appears. The item and its captured position go to the dialog for the delete.
        holder.adapter.showAlert_DialogDelete(holder.adapter.mContext!!, holder.adapter.mContext!!.getString(R.string.delete), holder.adapter.mContext!!.getString(R.string.deletemesg), actionHelp, position)
    }
}

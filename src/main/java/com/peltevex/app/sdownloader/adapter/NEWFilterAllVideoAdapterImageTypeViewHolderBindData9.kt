/*
 * Click listener that hands the tapped item to the adapter's categoryRedirect; unlike the other
 * row listeners it captures no position.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder
import com.peltevex.app.sdownloader.model.ActionHelp

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData9(
    private val holder: ImageTypeViewHolder,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.categoryRedirect(actionHelp)
    }

}

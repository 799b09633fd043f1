/*
 * Click listener that passes the tapped item and its adapter position to the adapter's doComment;
 * it keeps no state beyond the values captured at construction.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder
import com.peltevex.app.sdownloader.model.ActionHelp

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData4(
    private val holder: ImageTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.doComment(actionHelp, position)
    }

}

/*
 * Click listener that hands the tapped item, its position and the row's like icon and count views
 * to the adapter's doLike.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder
import com.peltevex.app.sdownloader.model.ActionHelp

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData3(
    private val holder: ImageTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.doLike(actionHelp, position, holder.imgLike, holder.txtLike)
    }

}

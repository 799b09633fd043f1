/*
 * Click handler that passes a video item, its position and the holder's like icon and count view
 * to doLike. The position is fixed at construction.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeViewHolderBindData3(
    private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.doLike(actionHelp, position, holder.imgLike, holder.txtLike)
    }

}

/*
 * Click handler for a video item that hands the item, its bound position and the holder's like
 * icon and like count views to the adapter's doLike.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

internal class VideoTypeLikeClickListener(
    private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.doLike(
            actionHelp,
            position,
            holder.imgLike,
            holder.txtLike
        )
    }
}

/*
 * Click handler that sends a video item to the adapter's privewVideo, together with the position
 * captured when the listener was created.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeViewHolderBindData5(
    private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder,
    private val actionHelp: ActionHelp, private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.privewVideo(actionHelp, position)
    }
}

/*
 * Passes a like tap to the adapter's doLike with the item and its position. It also passes the
 * holder's like icon and count text, so the adapter can update them in place.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class GifLikeClick3(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder,
                    private val actionHelp: ActionHelp,
                    private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.doLike(actionHelp,position,holder.imgLike,holder.txtLike)
    }
}

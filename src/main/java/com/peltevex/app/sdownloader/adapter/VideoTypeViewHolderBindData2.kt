/*
 * Glide listener for a video item's image that makes imgVideo visible once a drawable has loaded.
 * Both callbacks return false.
 */
package com.peltevex.app.sdownloader.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class VideoTypeViewHolderBindData2(
    private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.imgVideo.setVisibility(View.VISIBLE)
        // Returning false lets Glide go on and place the drawable into the target itself.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to Glide, and imgVideo keeps whatever visibility
        // it already had.
        return false
    }
}

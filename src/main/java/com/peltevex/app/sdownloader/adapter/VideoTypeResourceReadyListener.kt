/*
 * Glide request listener for a video row's image that makes the holder's imgVideo visible once the
 * image has loaded.
 */
package com.peltevex.app.sdownloader.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class VideoTypeResourceReadyListener(private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder) :
    RequestListener<Drawable?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide go on with its default failure handling; imgVideo keeps its
        // current visibility.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.imgVideo!!.visibility = View.VISIBLE
        // Returning false lets Glide still set the loaded drawable on the target itself.
        return false
    }
}

/*
 * Glide request listener for a video post's image that makes the holder's imgVideo visible once
 * the image has loaded.
 */
package com.peltevex.app.sdownloader.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class VideoTypeGlideListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder): RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide handle the failure itself, and imgVideo keeps whatever
        // visibility it already had.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.imgVideo.visibility = View.VISIBLE
        // Returning false lets Glide still put the drawable on the target as usual.
        return false
    }
}

/*
 * A Glide listener that takes a loaded thumbnail and sets its bitmap on the imgMainImage view
 * found inside the given view. The assignment is posted to the fragment activity's UI thread.
 */
package com.peltevex.app.sdownloader.viewpager

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.R

class CreateViewThumbnailListener1(
    private val view: View,
    private val fragment: VideoFragment
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide go on with its own failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Only a bitmap-backed drawable is expected here; any other Drawable type makes this cast
        // throw.
        val bmp = (resource as BitmapDrawable).bitmap
        fragment.requireActivity().runOnUiThread {
            view.findViewById<ImageView>(R.id.imgMainImage).setImageBitmap(bmp)
        }
        // True tells Glide the resource was handled here, so Glide won't also set it on the
        // target.
        return true
    }

}

/*
 * This listener copies a successfully loaded thumbnail's bitmap into imgMainImage on the UI thread
 * and leaves failures to Glide's default handling.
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

class CreateViewThumbnailListener11(
    private val view: View,
    private val fragment: VideoFragment
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // False means Glide still runs its normal error path, such as an error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The cast throws for any drawable that isn't a BitmapDrawable.
        val bmp = (resource as BitmapDrawable).bitmap
        fragment.requireActivity().runOnUiThread {
            view.findViewById<ImageView>(R.id.imgMainImage).setImageBitmap(bmp)
        }
        // Consuming the resource stops Glide from setting it on the target as well, so
        // imgMainImage is updated only here.
        return true
    }

}

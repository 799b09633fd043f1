/*
 * Glide listener that puts a loaded image into the holder's main ImageView itself and lets Glide
 * handle failed loads.
 */
package com.peltevex.app.sdownloader.adapter

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData2(
    private val holder: ImageTypeViewHolder
) : RequestListener<Drawable?> {
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The resource must be a non-null BitmapDrawable; anything else makes this cast throw.
        val bmp = (resource as BitmapDrawable).bitmap
        holder.adapter.mContext!!.runOnUiThread { holder.imgMainImage.setImageBitmap(bmp) }
        // True tells Glide the result was consumed, so Glide does not set it on the target.
        return true
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        // False lets Glide run its own failure handling for the target.
        return false
    }

}

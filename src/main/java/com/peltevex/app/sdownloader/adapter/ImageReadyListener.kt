/*
 * A Glide listener that puts the loaded image into imgMainImage itself rather than letting Glide
 * set it on the target.
 */
package com.peltevex.app.sdownloader.adapter

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageReadyListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder) : RequestListener<Drawable> {

    override fun onResourceReady(resourcee: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // The resource must be a BitmapDrawable, or the cast throws.
        val mBitmap = (resourcee as BitmapDrawable).bitmap

        // mContext must be a non-null Activity; the view update is posted to the main thread.
        holder.adapter.mContext!!.runOnUiThread {
            holder.imgMainImage.setImageBitmap(mBitmap)
        }
        // Returning true marks the load as handled, so Glide leaves the target untouched.
        return true
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide run its normal failure handling on the target.
        return false
    }
}

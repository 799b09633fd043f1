/*
 * Glide listener for the profile image. When a drawable loads, it takes the drawable's bitmap and
 * posts SetBitmapRunnable through outer.outer.outer.runOnUiThread to show it. It also posts
 * SetClickListenerRunnable with bytes from Common.getBytArray so that a tap opens the full image.
 * Returning true marks the resource as handled, so Glide does not set it on the target itself; a
 * failed load returns false and leaves Glide's default failure handling.
 */
package com.peltevex.app.sdownloader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.utils.Common

class ProfileImageRequestListener(val outer: ProfileDataCallback, private val i: Int) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
        outer.outer.outer.runOnUiThread(SetBitmapRunnable(this, bitmap))
        val bytArray = Common.getBytArray(bitmap)
        outer.outer.outer.runOnUiThread(SetClickListenerRunnable(this, bytArray))
        return true
    }
}

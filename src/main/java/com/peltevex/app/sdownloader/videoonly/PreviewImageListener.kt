/*
 * Receives the result of a Glide load for a video preview image. On success, the drawable's bitmap
 * is placed into the video_preview ImageView inside the given view, on the UI thread.
 */
package com.peltevex.app.sdownloader.videoonly

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.R

class PreviewImageListener(
        private val view: View,
        private val fragment: VideoFragmentVideoOnly
    ) : RequestListener<Drawable> {

        override fun onResourceReady(
            drawable: Drawable?, model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The cast requires a BitmapDrawable; any other drawable type throws
            // ClassCastException.
            val bitmap = (drawable as BitmapDrawable).bitmap

            fragment!!.requireActivity().runOnUiThread {
                view.findViewById<ImageView>(R.id.video_preview).setImageBitmap(bitmap)
            }
            // Returning true tells Glide the resource is handled, so Glide does not set it on the
            // target.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide carry on with its normal failure handling on the target.
            return false
        }
    }

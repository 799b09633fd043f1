/*
 * Glide listener for a GIF row. When the GIF request ends, whether it succeeds or fails, it hides
 * the row's progress indicator and loading text, so the placeholder UI never stays on screen.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GifLoadListener2(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder) : RequestListener<GifDrawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        holder.progressGif.visibility = View.GONE
        holder.txtGif.visibility = View.GONE

        // Returning false lets Glide carry on with its normal failure handling, such as showing an
        // error drawable on the target.
        return false
    }

    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        holder.progressGif.visibility = View.GONE
        holder.txtGif.visibility = View.GONE

        // Returning false lets Glide put the loaded GifDrawable into the target itself.
        return false
    }
}

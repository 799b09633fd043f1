/*
 * Glide request listener that reports each load's outcome to an optional Callback and sets
 * successful images on the target itself with a cross-fade.
 */
package com.peltevex.app.glideRules

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition

class MyImageRequestListener(private val callback: Callback? = null) : RequestListener<Drawable> {

    interface Callback {
        fun onSuccess(dataSource: String)
        fun onFailure(message: String?)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        callback?.onFailure(e?.message)
        // Returning false lets Glide continue its default failure handling on the target, such as
        // showing an error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The enum name is passed on, for example MEMORY_CACHE or REMOTE.
        callback?.onSuccess(dataSource.toString())
        target.onResourceReady(resource,
                DrawableCrossFadeTransition(1000, isFirstResource))
        // The resource was already set on the target with a 1000 ms transition, so true stops
        // Glide from setting it a second time.
        return true
    }
}

/*
 * Runnable, posted to the UI thread, that puts the loaded bitmap into the R.id.profile_image
 * CircleImageView reached through four outer references.
 */
package com.peltevex.app.sdownloader

import android.graphics.Bitmap
import android.view.View
import com.peltevex.app.R
import de.hdodenhof.circleimageview.CircleImageView

internal class SetBitmapRunnable(private val outer: ProfileImageRequestListener, private val bitmap: Bitmap?) : Runnable {
    override fun run() {
        (outer.outer.outer.outer.findViewById<View>(R.id.profile_image) as CircleImageView).setImageBitmap(bitmap)
    }
}

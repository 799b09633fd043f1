/*
 * Runnable that, on the UI thread, makes the R.id.profile_image CircleImageView open
 * ViewImageActivity on tap, passing the captured bytes as the "bitmapbytes" extra; each run
 * replaces the view's previous click listener.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View
import com.peltevex.app.R
import de.hdodenhof.circleimageview.CircleImageView

internal class SetClickListenerRunnable(private val outer: ProfileImageRequestListener, private val bytes: ByteArray?) : Runnable {
    override fun run() {
        (outer.outer.outer.outer.findViewById<View>(R.id.profile_image) as CircleImageView).setOnClickListener {
            val intent = Intent(outer.outer.outer.outer.activity, ViewImageActivity::class.java)
            intent.putExtra("bitmapbytes", bytes)
            outer.outer.outer.outer.startActivity(intent)
        }
    }
}

/*
 * Opens ViewImageActivity on click with the given image bytes under "bitmapbytes". The activity is
 * started from the object reached through outer.outer.outer.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View

class UserImageClickListener(
    private val bytes: ByteArray,
    private val outer: ProfileCallback,
    private val userImage: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(outer.outer.outer.activity, ViewImageActivity::class.java)
        intent.putExtra("bitmapbytes", bytes)
        outer.outer.outer.startActivity(intent)
    }
}

/*
 * Click handler that opens ViewImageActivity with the given image bytes under the "bitmapbytes"
 * extra, using outer.outer.outer for both the Intent context and startActivity.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View

internal class ProfileImageClickListener(private val bytes: ByteArray, private val outer: ProfileDataCallback, private val i: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // outer.outer.outer reaches the activity that owns the ProfileDataCallback.
        val intent = Intent(outer.outer.outer.activity, ViewImageActivity::class.java)
        intent.putExtra("bitmapbytes", bytes)
        outer.outer.outer.startActivity(intent)
    }
}

/*
 * Opens ViewImageActivity on click, handing it the stored image bytes under the "bitmapbytes"
 * extra, started from the object reached through outer.outer.outer.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View

class OpenImageClickListener(
    private val bytes: ByteArray,
    private val outer: ProfileCallback
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(outer.outer.outer.activity, ViewImageActivity::class.java)
        intent.putExtra("bitmapbytes", bytes)
        outer.outer.outer.startActivity(intent)
    }
}

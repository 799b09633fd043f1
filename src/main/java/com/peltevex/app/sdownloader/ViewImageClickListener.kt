/*
 * Click handler with the same effect as ProfileImageClickListener but without an index: it starts
 * ViewImageActivity with the bytes as "bitmapbytes".
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View

internal class ViewImageClickListener(private val bytes: ByteArray, private val outer: ProfileDataCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(outer.outer.outer.activity, ViewImageActivity::class.java)
        intent.putExtra("bitmapbytes", bytes)
        outer.outer.outer.startActivity(intent)
    }
}

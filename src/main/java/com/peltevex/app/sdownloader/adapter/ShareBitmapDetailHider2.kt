/*
 * Sets the given detail layout to gone when run; it holds no other references.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout

import com.simplemobiletools.commons.extensions.beGone

internal class ShareBitmapDetailHider2 constructor(private val ll_detail: RelativeLayout) : Runnable {
    override fun run() {
        ll_detail.beGone()
    }
}

/*
 * A Runnable whose only job is to make the passed detail layout gone when executed.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout

import com.simplemobiletools.commons.extensions.beGone

/** Single Bitmap **/
internal class ShareBitmapDetailHider constructor(private val ll_detail: RelativeLayout) : Runnable {
    override fun run() {
        ll_detail.beGone()
    }
}

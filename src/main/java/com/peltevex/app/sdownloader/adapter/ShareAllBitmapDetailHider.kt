/*
 * A Runnable that hides the given detail layout when it runs; it holds only that view.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout

import com.simplemobiletools.commons.extensions.beGone

/** Share All Bitmap **/
internal class ShareAllBitmapDetailHider constructor(private val ll_detail: RelativeLayout) : Runnable {
    override fun run() {
        ll_detail.beGone()
    }
}

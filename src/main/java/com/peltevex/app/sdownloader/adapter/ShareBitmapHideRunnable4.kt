/*
 * Runnable whose only job is setting the given RelativeLayout to GONE via beGone.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class ShareBitmapHideRunnable4(private val ll_detail: RelativeLayout) : Runnable {

    override fun run() {

        ll_detail.beGone()
    }
}

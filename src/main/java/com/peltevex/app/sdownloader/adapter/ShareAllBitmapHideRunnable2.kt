/*
 * Runnable that hides the given RelativeLayout by setting it to GONE when run.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class ShareAllBitmapHideRunnable2(private val ll_detail: RelativeLayout) : Runnable {

    override fun run() {

        ll_detail.beGone()
    }
}

/*
 * Runnable that sets the given RelativeLayout to GONE with beGone whenever it runs.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class ShareAllBitmapHideRunnable3(private val ll_detail: RelativeLayout) : Runnable {

    override fun run() {

        ll_detail.beGone()
    }
}

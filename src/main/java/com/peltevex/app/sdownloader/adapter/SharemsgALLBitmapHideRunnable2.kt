/*
 * Runnable whose only job is hiding the given RelativeLayout through the beGone extension.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class SharemsgALLBitmapHideRunnable2(private val llDetail: RelativeLayout) : Runnable {

    override fun run() {
        llDetail.beGone()
    }

}

/*
 * A Runnable that calls beGone on its RelativeLayout, hiding that layout when executed.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class SharemsgBitmapHideRunnable4(private val llDetail: RelativeLayout) : Runnable {

    override fun run() {
        llDetail.beGone()
    }

}

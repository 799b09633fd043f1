/*
 * When run, hides the supplied RelativeLayout with beGone; it holds no other state.
 */
package com.peltevex.app.sdownloader.adapter

import android.widget.RelativeLayout
import com.simplemobiletools.commons.extensions.beGone

class SharemsgALLBitmapHideRunnable3(private val llDetail: RelativeLayout) : Runnable {

    override fun run() {
        llDetail.beGone()
    }

}

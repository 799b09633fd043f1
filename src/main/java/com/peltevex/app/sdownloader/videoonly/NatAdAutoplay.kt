/*
 * Invoking it checks the same three conditions, fragment visible, autoplay enabled and in-place
 * viewing, then calls playVideo after 100 ms.
 */
package com.peltevex.app.sdownloader.videoonly

import android.os.Handler

class NatAdAutoplay(private val fragment: VideoFragmentVideoOnly) : Function0<Unit> {

    override fun invoke() {
        if (fragment!!.mIsFragmentVisible && fragment!!.mConfig!!.autoplayVideos && !fragment!!.mConfig!!.openVideosOnSeparateScreen
        ) {
            Handler().postDelayed({
                fragment!!.playVideo()
            }, 100)
        }
    }
}

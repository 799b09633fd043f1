/*
 * When invoked, schedules playVideo after 100 ms, but only for a visible fragment with autoplay on
 * and videos opened in place.
 */
package com.peltevex.app.sdownloader.videoonly

import android.os.Handler

class GoogleNativeAutoplay(private val fragment: VideoFragmentVideoOnly) : Function0<Unit> {

    override fun invoke() {
        if (fragment!!.mIsFragmentVisible && fragment!!.mConfig!!.autoplayVideos && !fragment!!.mConfig!!.openVideosOnSeparateScreen
        ) {
            Handler().postDelayed({
                fragment!!.playVideo()
            }, 100)
        }
    }
}

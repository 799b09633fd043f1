/*
 * When the fragment is visible, autoplay is enabled and separate-screen playback is off, this
 * starts playVideo after a 100 ms delay.
 */
package com.peltevex.app.sdownloader.viewpager

import android.os.Handler

class LoadNatAdAutoplayAction(private val fragment: VideoFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.mIsFragmentVisible && fragment.mConfig.autoplayVideos && !fragment.mConfig.openVideosOnSeparateScreen) {
            // The delay is posted on the calling thread's looper, so invoke needs a looper thread.
            Handler().postDelayed({ fragment.playVideo() }, 100)
        }
    }
}

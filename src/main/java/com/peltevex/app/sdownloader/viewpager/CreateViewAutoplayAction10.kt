/*
 * When the fragment is visible, autoplay is on and videos don't open on a separate screen, this
 * schedules playVideo 100 ms later.
 */
package com.peltevex.app.sdownloader.viewpager

import android.os.Handler

class CreateViewAutoplayAction10(private val fragment: VideoFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.mIsFragmentVisible && fragment.mConfig.autoplayVideos && !fragment.mConfig.openVideosOnSeparateScreen) {
            // Handler() binds to the calling thread's looper, so invoke must run on a looper
            // thread.
            Handler().postDelayed({ fragment.playVideo() }, 100)
        }
    }
}

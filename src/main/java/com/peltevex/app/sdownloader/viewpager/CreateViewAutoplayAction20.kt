/*
 * This applies the same check as the other autoplay actions: a visible fragment, autoplay enabled
 * and in-place playback lead to playVideo after 100 ms.
 */
package com.peltevex.app.sdownloader.viewpager

import android.os.Handler

class CreateViewAutoplayAction20(private val fragment: VideoFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.mIsFragmentVisible && fragment.mConfig.autoplayVideos && !fragment.mConfig.openVideosOnSeparateScreen) {
            // The 100 ms post runs playVideo on this thread's looper after invoke returns, not
            // inside it.
            Handler().postDelayed({ fragment.playVideo() }, 100)
        }
    }
}

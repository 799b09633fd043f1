/*
 * Switches the fragment between a Google native ad and its video view, depending on whether the ad
 * loads. On load, the video area is hidden and the ad container is shown. On failure, showIt is
 * cleared, both ad views are hidden and the video view is restored. After the video surface's next
 * layout, playback is scheduled 200 ms later if the fragment is visible, autoplay is on and videos
 * are not opened on a separate screen.
 */
package com.peltevex.app.sdownloader.videoonly

import android.os.Handler
import android.view.TextureView
import com.peltevex.app.R
import com.google.android.gms.ads.AdListener
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.simplemobiletools.commons.extensions.onGlobalLayout

class GoogleNativeAdListener(private val fragment: VideoFragmentVideoOnly): AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger.e( "loaded")
            fragment.showNatAdG()
            fragment!!.videoRelative!!.beGone()
            fragment!!.native_ad_containerG!!.beVisible()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            Logger.e("failed")
            fragment!!.showIt = false
            fragment!!.nativeRelative!!.beGone()
            fragment!!.native_ad_containerG!!.beGone()
            fragment!!.videoRelative!!.beVisible()
            // Playback waits for the TextureView's layout pass before it is scheduled.
            fragment!!.mView.findViewById<TextureView>(R.id.video_surface).onGlobalLayout {
                if (fragment!!.mIsFragmentVisible && fragment!!.mConfig!!.autoplayVideos && !fragment!!.mConfig!!.openVideosOnSeparateScreen) {
                    Handler().postDelayed({
                        fragment!!.playVideo()
                    }, 200)
                }
            }
        }
    }

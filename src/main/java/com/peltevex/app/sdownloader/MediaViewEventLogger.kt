/*
 * Writes one log line for each playback, volume and fullscreen callback of a Facebook Audience
 * Network MediaView, all under the tag "FBN" at error level so they stand out in logcat. It keeps
 * no state and never reads the mediaView argument, so one instance can serve several views, though
 * their lines cannot then be told apart.
 */
package com.peltevex.app.sdownloader

import android.util.Log
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

class MediaViewEventLogger : MediaViewListener {
    override fun onVolumeChange(mediaView: MediaView, volume: Float) {
        // The Float is appended in its default string form, so a volume of 0.5 logs
        // "MediaViewEvent: Volume 0.5".
        Log.e("FBN", "MediaViewEvent: Volume " + volume)
    }

    override fun onPause(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: Paused")
    }

    override fun onPlay(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: Play")
    }

    override fun onFullscreenBackground(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: FullscreenBackground")
    }

    override fun onFullscreenForeground(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: FullscreenForeground")
    }

    override fun onExitFullscreen(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: ExitFullscreen")
    }

    override fun onEnterFullscreen(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: EnterFullscreen")
    }

    override fun onComplete(mediaView: MediaView) {
        Log.e("FBN", "MediaViewEvent: Completed")
    }

}

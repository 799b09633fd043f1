/*
 * Logs each playback, volume and fullscreen event that a Facebook Audience Network MediaView
 * reports, at error level under the tag FBN. No handler changes the view or keeps any state, so
 * one instance can serve any number of media views.
 */
package com.peltevex.app.sdownloader

import android.util.Log

import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

/**
 * Facebook Native Ad MediaView event listener
 */
class MediaViewEventListener : MediaViewListener {

    override fun onVolumeChange(mediaView: MediaView, volume: Float) {

        // The Float volume is appended as text, so a volume of 0.5 logs as "MediaViewEvent: Volume
        // 0.5".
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

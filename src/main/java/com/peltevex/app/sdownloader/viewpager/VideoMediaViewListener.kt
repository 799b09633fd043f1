/*
 * This listener for Audience Network MediaView events only writes each event to the log at error
 * level under the tag "FBN". The events are volume, pause, play, fullscreen changes and
 * completion. It changes no playback or view state.
 */
package com.peltevex.app.sdownloader.viewpager

import android.util.Log
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

/**
 * The constructor is internal, so only code in this module can create the listener. It holds no
 * fields.
 */
class VideoMediaViewListener internal constructor() : MediaViewListener {
    override fun onVolumeChange(mediaView: MediaView, volume: Float) {
        // The volume is logged exactly as the MediaView reports it, as a float.
        Log.e("FBN", "MediaViewEvent: Volume $volume")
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

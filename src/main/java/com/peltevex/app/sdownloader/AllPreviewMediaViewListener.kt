/*
 * Logs every playback and fullscreen callback of a com.facebook.ads MediaView at error level under
 * the tag "FBN" and does nothing else, so it records what a native ad's media does without
 * changing how it plays.
 */
package com.peltevex.app.sdownloader

import android.util.Log
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

/**
 * Has no state and no constructor arguments, so one instance can serve any number of media views;
 * every callback ignores the mediaView it receives.
 */
class AllPreviewMediaViewListener() : MediaViewListener {

    /**
     * The Float is joined to the message by string concatenation, so a volume of 0.5f is logged as
     * "Volume 0.5".
     */
    override fun onVolumeChange(mediaView: MediaView, volume: Float) {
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

/*
 * Logs every Facebook MediaView event at error level under the FBN tag, with no other effect. Only
 * volume changes carry a value, the new volume. Attach it to a MediaView to trace play, pause,
 * completion and each fullscreen transition.
 */
package com.peltevex.app.sdownloader.videoonly

import android.util.Log
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener

/**
 * This one tag is shared by all eight callbacks, so filtering on it shows every media view event.
 */
private const val TAG = "FBN"

class MediaViewLogListener : MediaViewListener {

        override fun onVolumeChange(mediaView: MediaView, volume: Float) {
            Log.e(TAG, "MediaViewEvent: Volume $volume")
        }

        override fun onPause(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: Paused")
        }

        override fun onPlay(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: Play")
        }

        override fun onFullscreenBackground(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: FullscreenBackground")
        }

        override fun onFullscreenForeground(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: FullscreenForeground")
        }

        override fun onExitFullscreen(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: ExitFullscreen")
        }

        override fun onEnterFullscreen(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: EnterFullscreen")
        }

        override fun onComplete(mediaView: MediaView) {
            Log.e(TAG, "MediaViewEvent: Completed")
        }
    }

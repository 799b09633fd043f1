/*
 * Reuses the portrait detail screen unchanged and only locks orientation afterwards, letting the
 * sensor pick either landscape direction.
 */
package com.peltevex.app.sdownloader

import android.content.pm.ActivityInfo
import android.os.Bundle

/** The detail screen of a landscape video: VideoDetailPOActivity's screen, held in landscape. */
class VideoDetailLAActicity : VideoDetailPOActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}

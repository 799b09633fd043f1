/*
 * Writes one download percentage onto the video_prog circle bar, as its text and as its arc, on
 * the UI thread.
 */
package com.peltevex.app.sdownloader

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

internal class MyUploadPreviewActivityStartDownloadProgressRunnable(
    private val listener: MyUploadPreviewActivityStartDownloadProgressListener,
    private val bytesDownloaded: Long,
    private val totalBytes: Long
) : Runnable {

    /**
     * For 300 of 1200 bytes, 30000 / 1200 is 25, so the text reads "25" and the arc gets 25.0;
     * zero or negative totalBytes leaves both at 0.
     */
    override fun run() {
        // Whole-number percentage, computed in integer arithmetic
        var progressDouble1: Float = if (totalBytes > 0) ((bytesDownloaded * 100) / totalBytes).toFloat() else 0f

        (listener.activity.findViewById<View>(R.id.video_prog) as CircleProgressBar).setText(
            Math.round(progressDouble1).toString()
        )
        (listener.activity.findViewById<View>(R.id.video_prog) as CircleProgressBar).setProgress(
            progressDouble1
        )
    }

}

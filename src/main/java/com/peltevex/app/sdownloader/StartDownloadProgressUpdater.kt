package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class StartDownloadProgressUpdater(
    private val listener: StartDownloadNotificationProgressListener,
    private val bytesDownloaded: Long,
    private val totalBytes: Long
) : Runnable {
    override fun run() {
        // Integer division happens before toFloat, so 512 of 2048 bytes gives 25.0, never 25.6. A
        // zero or unknown totalBytes shows 0.
        val progress = if (totalBytes > 0) ((bytesDownloaded * 100) / totalBytes).toFloat() else 0f
        // The label shows the same whole percentage the ring is set to.
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog)
            .setText(Math.round(progress).toString())
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setProgress(progress)
    }
}

package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class ShareDownloadProgressUpdater(
    private val listener: ShareDownloadProgressListener,
    private val bytesDownloaded: Long,
    private val totalBytes: Long
) : Runnable {
    override fun run() {
        // Truncating Long division: 999 of 1000 bytes gives 99.0. A totalBytes of 0 throws
        // ArithmeticException.
        val downloadAmount = ((bytesDownloaded * 100) / totalBytes).toFloat()
        // The text and the ring share one value, so they always agree.
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog)
            .setText(Math.round(downloadAmount).toString())
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setProgress(downloadAmount)
    }

}

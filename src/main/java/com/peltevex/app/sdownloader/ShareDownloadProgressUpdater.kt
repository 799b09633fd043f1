/*
 * Computes a whole-number download percentage and writes it to the progress ring as both its label
 * text and its fill.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class ShareDownloadProgressUpdater(
    private val listener: ShareDownloadProgressListener,
    private val bytesDownloaded: Long,
    private val totalBytes: Long
) : Runnable {
    override fun run() {
        // Truncating Long division: 999 of 1000 bytes gives 99.0. A zero or unknown totalBytes
        // shows 0.
        val downloadAmount = if (totalBytes > 0) ((bytesDownloaded * 100) / totalBytes).toFloat() else 0f
        // Math.round on a value that is already whole only converts it for the text, so 42.0 shows
        // as 42.
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog)
            .setText(Math.round(downloadAmount).toString())
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setProgress(downloadAmount)
    }

}

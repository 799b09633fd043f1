/*
 * Runs on the UI thread with one progress sample and writes it to the circular progress bar as
 * both label text and progress value.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.math.roundToInt

class StartDownloadAndShareProgressRunnable(
    private val listener: StartDownloadAndShareProgressListener,
    private val bytesDownloaded: Long,
    private val totalBytes: Long
):Runnable {
    override fun run() {
        // Long division truncates first, e.g. 333 of 1000 bytes gives 33. A zero or unknown
        // totalBytes shows 0.
        val res = if (totalBytes > 0) Math.round((bytesDownloaded * 100 / totalBytes) * 1.0).toFloat() else 0f
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setText(
            res.roundToInt().toString()
        )
        // The bar gets the same truncated whole percentage as the label, e.g. 33f for 333 of 1000
        // bytes.
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setProgress(res)

    }
}

package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.math.roundToInt

class StartDownloadProgressRunnable(
     private val listener: StartDownloadProgressListener,
     private val bytesDownloaded: Long,
     private val totalBytes: Long
):Runnable {
    override fun run() {
        // The division is on Longs, so the percentage is already truncated before rounding, e.g.
        // 1999 of 4000 bytes gives 49. A zero or unknown totalBytes shows 0.
        val res = if (totalBytes > 0) Math.round((bytesDownloaded * 100 / totalBytes)*1.0).toFloat() else 0f
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setText(
            res.roundToInt().toString()
        )
        listener.activity.findViewById<CircleProgressBar>(R.id.video_prog).setProgress(res)

    }
}

package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

internal class DownloadProgressUpdate constructor(private val listener: DownloadProgressUpdater, private val bytesDownloaded: Long, private val totalBytes: Long) : Runnable {
    override fun run() {
            // Multiplies before dividing so Long division keeps whole percents, e.g. 450 of 1000
            // bytes gives 45. A totalBytes of zero or less means the length is unknown, so no percent is shown.
            if (totalBytes <= 0) return
            listener.progress1.element = (100 * bytesDownloaded / totalBytes).toFloat()
            listener.video_prog.setText(Math.round(listener.progress1.element!!).toString())
            listener.video_prog.setProgress(listener.progress1.element!!)
            // The notification shows the same percent as the on-screen ring.
            DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
        }
}

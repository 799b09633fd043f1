package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

class DownloadFileProgressRunnable(
        val listener: DownloadFileProgressListener,
        val bytesDownloaded: Long,
        val totalBytes: Long) : Runnable {
    override fun run() {
        // Integer division truncates before the Float conversion: 512 of 2048 bytes gives 25.0,
        // and 2047 of 2048 gives 99.0. A zero or unknown totalBytes shows 0.
        listener.progress1.element = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
        listener.video_prog.text = Math.round(listener.progress1.element!!).toString()
        listener.video_prog.progress = listener.progress1.element!!
        // A new notification object is built on every progress tick.
        DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
    }
}

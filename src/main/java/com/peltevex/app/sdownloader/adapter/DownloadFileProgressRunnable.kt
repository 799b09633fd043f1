package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

class DownloadFileProgressRunnable(
        val listener: DownloadFileProgressListener,
        val bytesDownloaded: Long,
        val totalBytes: Long) : Runnable {
    override fun run() {
        // Integer division truncates before the Float conversion: 512 of 2048 bytes gives 25.0,
        // and 2047 of 2048 gives 99.0. A totalBytes of zero throws ArithmeticException.
        listener.progress1.element = (bytesDownloaded * 100 / totalBytes).toFloat()
        listener.video_prog.text = Math.round(listener.progress1.element!!).toString()
        listener.video_prog.progress = listener.progress1.element!!
        // A new notification object is built on every progress tick.
        DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
    }
}

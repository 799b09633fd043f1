package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

class DownloadAndShareProgressRunnable(val listener: DownloadAndShareProgressListener, val bytesDownloaded: Long, val totalBytes: Long) : Runnable {
    override fun run() {
        // Truncating integer percentage: 1 of 3 bytes gives 33.0. totalBytes must be nonzero.
        listener.progress1.element = (bytesDownloaded * 100 / totalBytes).toFloat()
        listener.video_prog.text = Math.round(listener.progress1.element!!).toString()
        listener.video_prog.progress = listener.progress1.element!!
        // Rebuilds the notification with the current percentage on every tick.
        DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
    }
}

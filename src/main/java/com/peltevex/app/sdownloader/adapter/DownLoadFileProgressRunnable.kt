package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

/**
 * Runs on the UI thread and turns byte counts into a percent for the ring view and the
 * notification.
 */
class DownLoadFileProgressRunnable(private val listener: DownLoadFileProgressListener, private val bytesDownloaded: Long, private val totalBytes: Long) : Runnable {

    override fun run() {
        // Integer maths runs before the float conversion; for example, 512 of 2048 bytes gives
        // 25.0. A zero or unknown totalBytes shows 0.
        listener.progress1.element = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
        val p: Float = listener.progress1.element!!
        listener.videoProg.text = Math.round(p).toString()
        listener.videoProg.progress = p
        // Each progress tick builds a new notification with the current percent.
        var dpNotification = DpNotification(listener.adapter.mContext!!,p)
        dpNotification.setNotification()
    }

}

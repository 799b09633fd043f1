/*
 * Runs on the UI thread for one progress update. It stores the percentage in the listener's shared
 * progress1 holder, shows it rounded as text and as ring progress, then posts a DpNotification
 * with the same value.
 */
package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

class DownloadAndShareProgressRunnable(val listener: DownloadAndShareProgressListener, val bytesDownloaded: Long, val totalBytes: Long) : Runnable {
    override fun run() {
        // Truncating integer percentage: 1 of 3 bytes gives 33.0. A zero or unknown totalBytes shows 0.
        listener.progress1.element = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
        listener.video_prog.text = Math.round(listener.progress1.element!!).toString()
        listener.video_prog.progress = listener.progress1.element!!
        DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
    }
}

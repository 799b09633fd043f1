package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

internal class DownloadAndShareProgressUpdate constructor(private val listener: DownloadAndShareProgressUpdater, private val bytesDownloaded: Long, private val totalBytes: Long) : Runnable {
    override fun run() {

            // Percent is computed in whole numbers, e.g. 2 of 3 bytes gives 66. A zero or unknown
            // totalBytes shows 0.
            listener.progress1.element = if (totalBytes > 0) (100 * bytesDownloaded / totalBytes).toFloat() else 0f
            listener.video_prog.setText(Math.round(listener.progress1.element!!).toString())
            listener.video_prog.setProgress(listener.progress1.element!!)
            // The notification is rebuilt on each tick with the current percent.
            DpNotification(listener.adapter.mContext!!, listener.progress1.element!!).setNotification()
        }
}

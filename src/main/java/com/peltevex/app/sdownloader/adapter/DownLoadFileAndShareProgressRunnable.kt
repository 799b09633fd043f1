/*
 * Runs on the UI thread for one progress report. It stores the percent in the listener's shared
 * progress1 box, shows it rounded on the ring, and posts a DpNotification carrying the same
 * percent.
 */
package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.sdownloader.utils.DpNotification

class DownLoadFileAndShareProgressRunnable(private val listener : DownLoadFileAndShareProgressListener,private val bytesDownloaded : Long,private val totalBytes : Long) :Runnable {

    override fun run() {
        // Percent uses Long division first: 300 of 1200 gives 25.0. A zero or unknown totalBytes
        // shows 0.
        listener.progress1.element = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
        val p: Float = listener.progress1.element!!
        listener.videoProg.text = Math.round(p).toString()
        listener.videoProg.progress = p

        var dpNotification = DpNotification(listener.adapter.mContext!!,p)
        dpNotification.setNotification()
    }

}

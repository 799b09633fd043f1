/*
 * Handles each file download progress callback. It switches the row from the download icon to the
 * progress ring, then hands the byte counts to a DownloadFileProgressRunnable on the UI thread.
 * That runnable reads this listener's public fields to update the ring and the notification.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.jvm.internal.Ref

class DownloadFileProgressListener(val adapter: UserPostRedirectAdapter,
                                   val img_dw: ImageView,
                                   val video_prog: CircleProgressBar,
                                   val img_done: ImageView,
                                   val progress1: Ref.ObjectRef<Float?>)
    : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // These visibility changes repeat on every callback, before the percentage for that
        // callback is known.
        img_dw.visibility = View.GONE
        video_prog.visibility = View.VISIBLE
        img_done.visibility = View.GONE
        adapter.mContext!!
                .runOnUiThread(DownloadFileProgressRunnable(this, bytesDownloaded, totalBytes))

    }
}

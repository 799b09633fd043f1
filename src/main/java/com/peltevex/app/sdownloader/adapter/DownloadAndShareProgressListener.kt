/*
 * Handles each download progress callback by hiding the download and done icons and showing the
 * progress ring. It then posts a DownloadAndShareProgressRunnable to the UI thread, which writes
 * the percentage into the shared progress1 holder.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.jvm.internal.Ref

class DownloadAndShareProgressListener(
        val adapter: UserPostRedirectAdapter,
        val img_dw: ImageView,
        val video_prog: CircleProgressBar,
        val img_done: ImageView,
        val progress1: Ref.ObjectRef<Float?>)
    : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        img_dw.visibility = View.GONE
        video_prog.visibility = View.VISIBLE
        img_done.visibility = View.GONE
        // mContext must be set by now; the !! throws otherwise, and the update is dropped.
        adapter.mContext!!
                .runOnUiThread(DownloadAndShareProgressRunnable(this, bytesDownloaded, totalBytes))
    }
}

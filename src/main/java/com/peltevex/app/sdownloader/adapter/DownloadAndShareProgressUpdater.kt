/*
 * Reports download progress on one item's views. Each callback hides the download and done icons,
 * shows the circular bar, then posts a DownloadAndShareProgressUpdate. That update writes the
 * percent into the shared progress1 holder and refreshes the bar text, bar and notification. An
 * unknown total shows 0.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView

import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar

import kotlin.jvm.internal.Ref

internal class DownloadAndShareProgressUpdater constructor(val adapter: MyUploadRedirectAdapter, val img_dw: ImageView,
                                                           val video_prog: CircleProgressBar, val img_done: ImageView, val progress1: Ref.ObjectRef<Float?>) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        img_dw.visibility = View.GONE
        video_prog.visibility = View.VISIBLE
        img_done.visibility = View.GONE

        // mContext must be non-null here, or the !! throws before any update is posted.
        adapter.mContext!!.runOnUiThread(DownloadAndShareProgressUpdate(this, bytesDownloaded, totalBytes))

    }
}

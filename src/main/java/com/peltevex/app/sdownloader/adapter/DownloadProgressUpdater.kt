/*
 * Follows the same flow as DownloadAndShareProgressUpdater. onProgress hides img_dw and img_done,
 * shows video_prog and posts a DownloadProgressUpdate through runOnUiThread. That update ignores
 * zero or negative totals, so the last percent stays in progress1 and on screen.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView

import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar

import kotlin.jvm.internal.Ref

internal class DownloadProgressUpdater constructor(val adapter: MyUploadRedirectAdapter, val img_dw: ImageView, val video_prog: CircleProgressBar, val img_done: ImageView, val progress1: Ref.ObjectRef<Float?>) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        img_dw.visibility = View.GONE
        video_prog.visibility = View.VISIBLE
        img_done.visibility = View.GONE

        adapter.mContext!!.runOnUiThread(DownloadProgressUpdate(this, bytesDownloaded, totalBytes))

    }
}

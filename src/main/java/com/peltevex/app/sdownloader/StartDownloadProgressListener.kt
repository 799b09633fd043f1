/*
 * On each progress event, it hides the download icon and done mark, shows the circular progress
 * bar, and posts a StartDownloadProgressRunnable with the byte counts to the UI thread, which
 * turns them into a percentage.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView

import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class StartDownloadProgressListener(val activity: AllPreviewActivity) : DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        activity.imgViewDownload.visibility=View.GONE
        activity.findViewById<CircleProgressBar>(R.id.video_prog).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.img_done).visibility = View.GONE
        activity.activity!!.runOnUiThread(
            StartDownloadProgressRunnable(
                this,
                bytesDownloaded,
                totalBytes
            )
        )

    }
}

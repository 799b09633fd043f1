/*
 * On each progress event, it hides the download icon and done mark, shows the circular progress
 * bar, then posts a runnable to the UI thread that draws the percentage on that bar.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView

import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class StartDownloadAndShareProgressListener(val activity: AllPreviewActivity) :
    DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        activity.imgViewDownload.visibility=View.GONE
        activity.findViewById<CircleProgressBar>(R.id.video_prog).visibility = View.VISIBLE

        activity.findViewById<ImageView>(R.id.img_done).visibility = View.GONE
        // The !! throws if the activity's activity is null.
        activity.activity!!.runOnUiThread(
            StartDownloadAndShareProgressRunnable(
                this,
                bytesDownloaded,
                totalBytes
            )
        )
    }
}

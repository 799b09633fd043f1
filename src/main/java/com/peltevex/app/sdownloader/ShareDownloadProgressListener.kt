/*
 * Turns download progress callbacks into updates of the progress ring on the preview screen.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class ShareDownloadProgressListener(val activity: AllPreviewNotificationActivity) :
    DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // Every callback hides the download icon and the done image and shows the progress ring.
        activity.imgViewDownload.visibility = View.GONE
        activity.findViewById<CircleProgressBar>(R.id.video_prog).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.img_done).visibility = View.GONE
        // ShareDownloadProgressUpdater runs on the UI thread and writes the percentage text and
        // the ring fill.
        activity.activity!!.runOnUiThread(
            ShareDownloadProgressUpdater(
                this, bytesDownloaded, totalBytes
            )
        )

    }
}

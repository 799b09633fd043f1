/*
 * Progress callback for the notification preview download. On each tick it swaps the download icon
 * for the circular progress bar and hides the done mark. It then posts a
 * StartDownloadProgressUpdater with the byte counts to the UI thread.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

class StartDownloadNotificationProgressListener(val activity: AllPreviewNotificationActivity) :
    DownloadProgressListener {
    /**
     * The view visibility changes below run on the thread that calls onProgress, outside the
     * runOnUiThread block.
     */
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // All three views are set again, and looked up by id, on every tick, not only on the
        // first.
        activity.imgViewDownload.visibility = View.GONE
        activity.findViewById<CircleProgressBar>(R.id.video_prog).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.img_done).visibility = View.GONE
        // Throws if the activity reference is null; the percentage update itself is posted to the
        // UI thread.
        activity.activity!!.runOnUiThread(
            StartDownloadProgressUpdater(
                this,
                bytesDownloaded,
                totalBytes
            )
        )

    }
}

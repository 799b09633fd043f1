/*
 * On each download progress callback, shows the circular progress bar and hides the download and
 * done icons. It then posts the percentage update to the UI thread as a runnable.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

internal class MyUploadPreviewActivityStartDownloadAndShareListener(val activity: MyUploadPreviewActivity) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        activity.imgViewDownload.visibility = View.GONE
        activity.findViewById<CircleProgressBar>(R.id.video_prog).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.img_done).visibility = View.GONE
        // The !! throws if the activity property is null; each call posts a new runnable holding
        // this call's byte counts.
        activity.activity!!.runOnUiThread(
            MyUploadPreviewActivityStartDownloadAndShareRunnable(this, bytesDownloaded, totalBytes)
        )
    }

}

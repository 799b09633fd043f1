/*
 * On each download progress callback, shows the circular progress bar and hides the download and
 * done icons. It then posts a runnable that writes the percentage, behaving the same as the
 * download-and-share listener.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar

internal class MyUploadPreviewActivityStartDownloadProgressListener(val activity: MyUploadPreviewActivity) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        activity.imgViewDownload.visibility = View.GONE
        val progressBar = activity.findViewById<CircleProgressBar>(R.id.video_prog)
        progressBar.visibility = View.VISIBLE
        val progImgDone = activity.findViewById<ImageView>(R.id.img_done)
        progImgDone.visibility = View.GONE
        // Visibility is set on whatever thread calls onProgress; only the text and arc updates go
        // through runOnUiThread, and the !! throws if the activity property is null.
        activity.activity!!.runOnUiThread(
            MyUploadPreviewActivityStartDownloadProgressRunnable(this, bytesDownloaded, totalBytes)
        )
    }

}

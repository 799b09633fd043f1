/*
 * This listener reports download progress: it shows the progress circle and hides the download and
 * done icons. It stores the percentage in the shared progress1 holder and refreshes the
 * notification once more than 500 ms have built up in elapsedTime. Because startTime and
 * elapsedTime are Refs owned by the caller, they must be set before the download begins. If the
 * fragment has left or its activity is finishing, all downloads and notifications are cancelled.
 */
package com.peltevex.app.sdownloader.viewpager

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.utils.DpNotification
import com.peltevex.app.sdownloader.view.CircleProgressBar
import java.util.Date
import kotlin.jvm.internal.Ref

class DownloadFileProgressListener(
    private val fragment: VideoFragment,
    private val imgDw: ImageView,
    private val videoProg: CircleProgressBar,
    private val imgDone: ImageView,
    private val progress1: Ref.ObjectRef<Float?>,
    private val elapsedTime: Ref.LongRef,
    private val startTime: Ref.LongRef
) : DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // Without this check, requireActivity would throw once the fragment is detached.
        if (fragment.isAdded && !fragment.mActivity.isFinishing) {
            imgDw.visibility = View.GONE
            videoProg.visibility = View.VISIBLE
            imgDone.visibility = View.GONE
            fragment.requireActivity().runOnUiThread(Runnable {
                // For example, 999 of 1000 bytes gives 99900 / 1000 = 99, because the division is
                // done on Long before converting to Float. A non-positive total gives 0.
                progress1.element =
                    if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
                val mProgress = progress1.element ?: return@Runnable
                val strProgress = Math.round(mProgress).toString()
                videoProg.setText(strProgress)
                videoProg.setProgress(mProgress)
            })

            // Refresh the notification only after more than 500 ms have passed
            if (elapsedTime.element > 500) {
                // The notification is built from the last stored percentage, and the timer
                // restarts from the moment this runnable runs.
                Handler(Looper.getMainLooper()).post {
                    val dpNotification = DpNotification(
                        fragment.requireActivity(),
                        progress1.element!!
                    )
                    dpNotification.setNotification()
                    startTime.element = System.currentTimeMillis()
                    elapsedTime.element = 0
                }
            } else {
                val currentTime = Date().time
                // Between refreshes, this only advances the elapsed count from startTime.
                elapsedTime.element = currentTime - startTime.element
            }
        } else {
            // Everything AndroidNetworking is running is cancelled, and every notification of this
            // app is removed, through the fragment's mActivity.
            AndroidNetworking.forceCancelAll()
            val nMgr =
                fragment.mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nMgr.cancelAll()
        }
    }

}

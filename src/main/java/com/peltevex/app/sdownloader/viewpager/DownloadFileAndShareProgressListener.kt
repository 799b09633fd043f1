/*
 * This download progress callback shows the circular progress view and writes the integer
 * percentage into it and into progress1. The three Ref holders are shared with the caller, so the
 * last percentage and the notification timing carry over between calls. Roughly every 500 ms it
 * rebuilds the progress notification. Once the fragment is detached or its activity is finishing,
 * it cancels all network requests and clears the app's notifications.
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

class DownloadFileAndShareProgressListener(
    private val fragment: VideoFragment,
    private val imgDw: ImageView,
    private val videoProg: CircleProgressBar,
    private val imgDone: ImageView,
    private val progress1: Ref.ObjectRef<Float?>,
    private val elapsedTime: Ref.LongRef,
    private val startTime: Ref.LongRef,
) : DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // requireActivity below throws for a fragment that isn't added, so the UI work is gated on
        // this check.
        if (fragment.isAdded && !fragment.mActivity.isFinishing) {
            imgDw.visibility = View.GONE
            videoProg.visibility = View.VISIBLE
            imgDone.visibility = View.GONE
            fragment.requireActivity().runOnUiThread(Runnable {
                // The percentage is truncated integer math: 2,500,000 of 10,000,000 bytes gives
                // 250,000,000 / 10,000,000 = 25, shown as "25". An unknown total (0 or negative)
                // gives 0.
                progress1.element =
                    if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f
                val mProgress = progress1.element ?: return@Runnable
                val strProgress = Math.round(mProgress).toString()
                videoProg.setText(strProgress)
                videoProg.setProgress(mProgress)
            })

            // Refresh the notification only after more than 500 ms have passed
            if (elapsedTime.element > 500) {
                // elapsedTime counts milliseconds since startTime. The posted refresh resets both,
                // so the next 500 ms window starts when the notification is actually built.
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
                elapsedTime.element = currentTime - startTime.element
            }
        } else {
            // forceCancelAll stops every request AndroidNetworking holds, not only this download.
            // cancelAll then removes all of this app's notifications, reached through the progress
            // icon's context.
            AndroidNetworking.forceCancelAll()
            val nMgr =
                imgDw.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nMgr.cancelAll()
        }
    }
}

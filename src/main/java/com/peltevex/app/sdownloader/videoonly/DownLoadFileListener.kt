/*
 * Tracks a download's progress for the video fragment, updating an on-screen circular bar and a
 * status notification. Each event first checks that the fragment is still added and its activity
 * is alive. It then swaps the download and done icons for the progress bar and sets the percentage
 * on the UI thread. It refreshes the notification about twice a second, timed with the shared
 * startTime and elapsedTime refs. If the fragment has gone, all network requests are
 * force-cancelled and all notifications removed.
 */
package com.peltevex.app.sdownloader.videoonly

import android.app.NotificationManager
import android.content.Context.NOTIFICATION_SERVICE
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

/**
 * The three Ref parameters carry state that the caller owns and that survives across onProgress
 * calls.
 */
class DownLoadFileListener(
    private val fragment: VideoFragmentVideoOnly,
    private val imgDw: ImageView,
    private val videoProg: CircleProgressBar,
    private val imgDone: ImageView,
    private val progress: Ref.ObjectRef<Float>,
    private val elapsedTime: Ref.LongRef,
    private val startTime: Ref.LongRef,
) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        if (fragment.isAdded && !fragment!!.mActivity!!.isFinishing) {
            imgDw!!.visibility = View.GONE
            videoProg!!.visibility = View.VISIBLE
            imgDone.visibility = View.GONE
            fragment.requireActivity().runOnUiThread {
                // Integer division before toFloat, so 1,234 of 10,000 bytes gives 12.0, not 12.34;
                // an unknown or zero totalBytes gives 0.
                progress.element = if (totalBytes > 0) (bytesDownloaded*100/totalBytes).toFloat() else 0f
                videoProg!!.setText(Math.round(progress.element!!).toString())
                videoProg!!.setProgress(progress.element!!)
            }
            // Throttle: an event posts the notification only after a previous event has measured
            // more than 500 ms since startTime. For example, an event 700 ms after startTime
            // stores 700, and the following event triggers the post.
            if (elapsedTime.element > 500) {
                Handler(Looper.getMainLooper()).post{
                    DpNotification(fragment.requireActivity(), progress.element!!).setNotification()
                    // startTime and elapsedTime are reset on the main thread once the notification
                    // is set, which opens the next 500 ms window.
                    startTime.element = System.currentTimeMillis()
                    elapsedTime.element = 0
                }
            }
            else{
                elapsedTime.element = Date().time - startTime.element
            }
        } else {
            // The views are no longer usable, so every request is cancelled and notifications are
            // cleared.
            AndroidNetworking.forceCancelAll()
            val notificationManager = fragment.mActivity!!.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
    }
}

/*
 * Reports download progress to the fragment's screen and to a periodically refreshed notification.
 * On each progress event, while the fragment is attached and its activity is not finishing, it
 * hides the download and done icons, shows the circular bar and writes the percentage on the UI
 * thread. The notification is rebuilt roughly every 500 ms using the startTime and elapsedTime
 * refs. Once the fragment is gone, it stops all requests and clears every notification of the app.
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
 * progress, elapsedTime and startTime are Ref holders created by the caller, so their values
 * persist between progress events and stay readable from outside this listener.
 */
class DownLoadFileAndShareListener(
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
                // Integer percentage: 5,000 of 20,000 bytes gives 25.0; an unknown or zero
                // totalBytes gives 0.0.
                progress.element = if (totalBytes > 0) (bytesDownloaded*100/totalBytes).toFloat() else 0f
                videoProg!!.setText(Math.round(progress.element!!).toString())
                videoProg!!.setProgress(progress.element!!)
            }
            // elapsedTime is only updated in the else branch, so a notification is posted on the
            // event after the gap passes 500 ms. For example, startTime 1,000 and an event at
            // 1,600 store 600, and the next event posts.
            if (elapsedTime.element > 500) {
                Handler(Looper.getMainLooper()).post{
                    DpNotification(fragment.requireActivity(), progress.element!!).setNotification()
                    // The timer is reset inside the posted block, after the notification is built,
                    // and only there.
                    startTime.element = System.currentTimeMillis()
                    elapsedTime.element = 0
                }
            }
            else{
                elapsedTime.element = Date().time - startTime.element
            }
        } else {
            // The fragment is detached or its activity is finishing, so forceCancelAll stops every
            // download rather than keep updating views that are gone.
            AndroidNetworking.forceCancelAll()
            val notificationManager = fragment.mActivity!!.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
    }
}

/*
 * Same flow as the share listener, for a plain download: every progress callback hides the
 * download and done icons, shows the ring, and hands the byte counts to
 * DownLoadFileProgressRunnable on the activity's UI thread.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.jvm.internal.Ref

class DownLoadFileProgressListener(val adapter : NEWFilterAllVideoAdapter,private val imgDw:ImageView,val videoProg: CircleProgressBar,private val imgDone:ImageView,val progress1 : Ref.ObjectRef<Float>) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        imgDw.visibility = View.GONE
        videoProg.visibility = View.VISIBLE
        imgDone.visibility = View.GONE
        adapter.mContext!!.runOnUiThread(DownLoadFileProgressRunnable(this,bytesDownloaded,totalBytes));
    }

}

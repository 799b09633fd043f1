/*
 * Reacts to download progress for a share action: each callback swaps the row's download and done
 * icons for its progress ring, then posts a DownLoadFileAndShareProgressRunnable to the adapter's
 * activity UI thread to show the percent.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.sdownloader.view.CircleProgressBar
import kotlin.jvm.internal.Ref

class DownLoadFileAndShareProgressListener(val adapter : NEWFilterAllVideoAdapter,private val imgDw:ImageView,val videoProg: CircleProgressBar,private val imgDone:ImageView,val progress1 : Ref.ObjectRef<Float>) : DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        imgDw.visibility =View.GONE
        videoProg.visibility = View.VISIBLE
        imgDone.visibility =View.GONE
        adapter.mContext!!.runOnUiThread(DownLoadFileAndShareProgressRunnable(this,bytesDownloaded,totalBytes));
    }

}

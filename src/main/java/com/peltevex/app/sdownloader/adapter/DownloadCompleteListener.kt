package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.peltevex.app.sdownloader.view.CircleProgressBar

/**
 * Shows the done icon and disables the download row once the file finishes.
 */
class DownloadCompleteListener(private val video_prog: CircleProgressBar, private val img_done: ImageView, private val img_dw: ImageView, private val rl_down: LinearLayout) : DownloadListener {
    override fun onDownloadComplete() {
        video_prog.visibility = View.GONE
        img_done.visibility = View.VISIBLE
        img_dw.visibility = View.GONE
        // Stops further taps from starting a second download.
        rl_down.isClickable = false
    }

    /**
     * Hides the progress bar and restores the download icon so the row can be tapped again.
     */
    override fun onError(error: ANError) {
        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
    }
}

/**
 * Puts a download row back in its not-downloaded state after a failed download: the progress ring
 * and done icon are hidden, and the download icon shows and can be tapped again.
 */
internal fun resetDownloadRow(video_prog: View, img_done: View, img_dw: View, rl_down: View) {
    video_prog.visibility = View.GONE
    img_done.visibility = View.GONE
    img_dw.visibility = View.VISIBLE
    rl_down.isClickable = true
}

package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import java.io.File

/**
 * This adapter chooses row types from mImagesList and offers download and share actions. All of
 * them dereference mContext with !!, so it must be set before any of them is called.
 */
class MyUploadRedirectAdapter(private val mImagesList: ArrayList<M_Story_Image>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var type: String? = null
    private var kamaoListner: KamaoListaner? = null
    /**
     * The shown methods force-unwrap this value, so it must be set before any download or share is
     * invoked.
     */
    var mContext: Activity? = null
    override fun getItemViewType(position: Int): Int {
        // An empty videoPath marks an image row and anything else a video row. A null videoPath
        // throws here rather than falling back to the image type.
        return if (mImagesList[position].videoPath!!.length == 0) TYPE_IMAGE else TYPE_VIDEO
    }

    fun setOnKamaoClickListner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }


    fun sharemsg(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
    ) {
        // This is null when WhatsApp has no launchable entry on the device. That result alone
        // decides whether the share below is pinned to the WhatsApp package or left open to any
        // app.
        val `is` = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp =  Utils(mContext).baseDomain() + "downloadapp.html"

        // The body is the caption, when present, followed by the two string resources with the
        // download page link between them. For example, caption "Hi" yields "Hi \n\n<daily text>
        // \n\n<domain>downloadapp.html\n\n<add text>".
        val shareBody = if (caption.isEmpty()) {
            "$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }



        // Without the write permission this only asks for it, with request code 1, and returns.
        // Nothing resumes the share after a grant, so the user has to tap again.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        if (`is` != null) {
            val dwPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val readFile = File(
                dwPath,
                FileName
            )
            // A file already saved under the app-name folder is shared straight away. Otherwise it
            // is downloaded first and this method runs again with share mode 1, by which time the
            // file exists.
            if (readFile.exists()) {
                // The listener is notified before the share intent starts. It is skipped when none
                // is set.
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.setPackage("com.whatsapp")
                share.type = type
                share.putExtra(Intent.EXTRA_TEXT, shareBody)
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                // The authority must equal packageName + ".provider" as declared for the
                // FileProvider, and the app-name folder must be covered by its path rules. If
                // either fails, getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    readFile
                )
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                // data1 serves as the download URL and fileName as the name saved on disk. After
                // the download, sharemsg looks for FileName, so the two names have to match.
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        } else {
            // WhatsApp is not installed, so let the user pick any app
            val dwPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val readFile = File(
                dwPath,
                FileName
            )

            if (readFile.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.type = type
                share.putExtra(Intent.EXTRA_TEXT, shareBody)
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    readFile
                )
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        }
    }

    /**
     * This is a text-only share with no file stream, so it needs no storage permission and does no
     * download. data is placed after the caption, or first when the caption is empty.
     */
    fun sharemsgTALL(data: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }

        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp = Utils(mContext).baseDomain() + "downloadapp.html"
        // The same layout as in sharemsg, except that data comes before the promotional text.
        val shareBody = if (caption.isEmpty()) {
            "$data \n\n$download_app_append\n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$data \n\n$download_app_append\n\n$dlapp\n\n$downloadapp_append"
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = type
        share.putExtra(Intent.EXTRA_TEXT, shareBody)
        share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(share)
    }

    /**
     * This behaves like the fallback branch of sharemsg, with no WhatsApp check. A missing file is
     * downloaded and then shared through share mode 2, which returns here.
     */
    fun sharemsgALL(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
    ) {
        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp = Utils(mContext).baseDomain() + "downloadapp.html"

        val shareBody = if (caption.isEmpty()) {
            "$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }

        // Without the permission this requests it and returns. The user must repeat the action
        // after granting it.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        if (readFile.exists()) {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.type = type
            share.putExtra(Intent.EXTRA_TEXT, shareBody)
            share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            val uri = FileProvider.getUriForFile(
                mContext!!, mContext!!.packageName + ".provider",
                readFile
            )
            share.putExtra(Intent.EXTRA_STREAM, uri)
            mContext!!.startActivity(share)
        } else {
            downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 2)
        }
    }

    /**
     * This downloads into the app-name folder under external storage and updates the row's
     * progress, done and download views. It shares nothing afterwards.
     */
    fun downLoadFile(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String) {
        var mProgress: Float? = null
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        // An already present file only switches the row to its done state and disables further
        // clicks. No listener callback or download happens in that case.
        if (readFile.exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            // The listener fires only when a real download starts, not for a file already saved.
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val path = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val direct1 = File(path)
            // This is written to the same app-name folder and name that the existence checks read,
            // so a finished download is found and skipped next time. Both download methods use the
            // tag "downloadTest".
            AndroidNetworking.download(videoThumb, direct1.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(object : DownloadProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        // This gives a percentage, for example 512 of 2048 bytes yields 25.0. When
                        // totalBytes is 0, the float division gives Infinity or NaN instead of
                        // throwing.
                        mProgress = bytesDownloaded * 100f / totalBytes
                        img_dw.visibility = View.GONE
                        img_done.visibility = View.GONE
                        video_prog.visibility = View.VISIBLE
                        video_prog.setProgress(mProgress!!)
                    }
                })
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val file2 = File(direct1.absolutePath, FileName)
                        // This registers the new file with the media scanner so that galleries and
                        // share targets can see it without a rescan.
                        CommonUtils.scanFileRefreshGAllery(
                            file2.absolutePath,
                            mContext!!
                        )
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                    }

                    override fun onError(error: ANError) {}
                })
        }
    }

    /**
     * shareMode selects which share method runs after the download: 1 returns to sharemsg and 2 to
     * sharemsgALL. Any other value downloads the file without sharing it.
     */
    fun downLoadFileAndShare(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String, caption: String, shareMode: Int) {
        var mProgress: Float? = null
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        // When the file exists, nothing is shared from here; only the row's done state is set.
        if (readFile.exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.getString(R.string.app_name)
            val direct1 = File(path)
            AndroidNetworking.download(videoThumb, direct1.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(object : DownloadProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        // Same percentage as in downLoadFile, for example 1024 of 4096 bytes
                        // yields 25.0, with Infinity or NaN when totalBytes is 0.
                        mProgress = bytesDownloaded * 100f / totalBytes
                        img_dw.visibility = View.GONE
                        img_done.visibility = View.GONE
                        video_prog.visibility = View.VISIBLE
                        video_prog.setProgress(mProgress!!)
                    }
                })
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val file2 = File(direct1.absolutePath, FileName)
                        // The scan comes before the share so the receiving app can resolve the new
                        // media file.
                        CommonUtils.scanFileRefreshGAllery(
                            file2.absolutePath,
                            mContext!!
                        )
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false
                        // 1 shares through WhatsApp, 2 through any app
                        when (shareMode) {
                            // FileName is passed as both name arguments, so the re-entered share
                            // looks for exactly the file just written. videoThumb goes back in as
                            // the URL in case the file is still missing.
                            1 -> sharemsg(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                            2 -> sharemsgALL(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }
                    }

                    override fun onError(error: ANError) {}
                })
        }
    }


    interface KamaoListaner {
        fun kmaijLo()
    }

    companion object {
        private const val TYPE_VIDEO = 1
        private const val TYPE_IMAGE = 0
        private const val TYPE_NONE = 2
    }
}

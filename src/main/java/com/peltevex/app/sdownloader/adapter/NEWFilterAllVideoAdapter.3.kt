package com.peltevex.app.sdownloader.adapter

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

class NEWFilterAllVideoAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Activity? = null
    private var type: String? = null
    private var kamaoListner: KamaoListaner? = null

    interface KamaoListaner {
        fun kmaijLo()
    }


    fun sharemsg(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String
    ) {
        val launchIntentForPackage = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val sb = StringBuilder()

        sb.append(mContext!!.getString(R.string.download_app_status_daily))
        sb.append("\n")
        val sb2 = StringBuilder()

        sb2.append(mContext!!.getString(R.string.download_app_status_daily_add))
        sb2.append("\n")
        val utils = Utils(mContext)
        val str = utils.baseDomain() + "downloadapp.html"
        // The shared text always carries the promo line, the download-page link and the add line.
        // A non-empty caption is placed first.
        val str1 = if (caption.isEmpty())
            sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()
        else
            caption.toString() + " \n\n" + sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()

        // A result of 0 means PERMISSION_GRANTED. When the permission is missing, the request is
        // made and the method returns. Nothing retries automatically, so the user has to tap again
        // after granting.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        // The WhatsApp launch intent decides the path. If WhatsApp is present, the share is pinned
        // to it with setPackage. Otherwise the same SEND intent goes to any app that accepts it.
        if (launchIntentForPackage != null) {
            val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb3, FileName)
            if (file.exists()) {
                // The listener, when set, is notified before the share intent is launched.
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                // The file is shared through a FileProvider content URI, not a raw file path, so
                // the receiving app can read it. The authority must match the provider declared as
                // packageName + ".provider".
                val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.setPackage("com.whatsapp")
                // type is never assigned in this class, so the MIME type stays whatever the field
                // holds, which starts as null.
                intent.type = type
                intent.putExtra("android.intent.extra.TEXT", str1)
                intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
                intent.putExtra("android.intent.extra.STREAM", fromFile)
                mContext!!.startActivity(intent)
            } else {
                // The mode 1 tells the download to call sharemsg again once the file is on disk.
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        } else {
            val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb3, FileName)
            if (file.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.type = type
                intent.putExtra("android.intent.extra.TEXT", str1)
                intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
                intent.putExtra("android.intent.extra.STREAM", fromFile)
                mContext!!.startActivity(intent)
            } else
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
        }
    }

    /**
     * This works like sharemsg, but never targets WhatsApp and passes mode 2 to the download.
     */
    fun sharemsgALL(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String
    ) {
        val sb = StringBuilder()

        sb.append(mContext!!.getString(R.string.download_app_status_daily))
        sb.append("\n")
        val sb2 = StringBuilder()

        sb2.append(mContext!!.getString(R.string.download_app_status_daily_add))
        sb2.append("\n")
        val utils = Utils(mContext)
        val str = utils.baseDomain() + "downloadapp.html"
        val str1 = if (caption.isEmpty())
            sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()
        else
            caption.toString() + " \n\n" + sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        val file = File(sb3, FileName)
        if (file.exists()) {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
            val intent = Intent()
            intent.action = "android.intent.action.SEND"
            intent.type = type
            intent.putExtra("android.intent.extra.TEXT", str1)
            intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
            intent.putExtra("android.intent.extra.STREAM", fromFile)
            mContext!!.startActivity(intent)
        } else
            downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 2)

    }

    /**
     * Returns true only if the package manager knows the package. A NameNotFoundException means
     * the app is not installed.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = mContext!!.packageManager

        val app_installed: Boolean
        app_installed = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        return app_installed
    }


    /**
     * Downloads videoThumb into the app-named folder on external storage under FileName. If the
     * file already exists, the row is just switched to its finished state.
     */
    fun downLoadFile(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String
    ) {
        var percent: Float? = null

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val ss = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        // This is the finished state for an existing file: the progress ring is hidden, the done
        // icon is shown, and the row stops taking clicks.
        if (File(ss, FileName).exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            // The listener fires only when a real download starts, not when the file is already
            // present.
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }

            val sb = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb)
            // The tag "downloadTest" is shared with downLoadFileAndShare, so cancelling by that
            // tag would stop downloads started from either method.
            AndroidNetworking.download(videoThumb, file.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(object : DownloadProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        // totalBytes can be zero or unknown, in which case the float division
                        // gives NaN or Infinity rather than throwing, so the ring may briefly show
                        // odd values.
                        val f = bytesDownloaded.toFloat() / totalBytes.toFloat()
                        val f2 = f * 100.0f
                        // The bar is redrawn only when the percentage changes, so repeated
                        // callbacks with the same byte count cost nothing. Example: 512 of 2048
                        // bytes gives 25.0, shown as "25".
                        if (percent != f2) {
                            percent = f2
                            video_prog.setProgress(percent!!.toInt())
                            video_prog.setText(percent!!.toInt().toString() + "")
                        }

                    }
                })
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val downloadedFile = File(file.absolutePath, FileName)
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                        // The media scan makes the new file visible in the gallery.
                        CommonUtils.scanFileRefreshGAllery(downloadedFile.absolutePath, mContext!!)
                    }

                    // A failed download leaves the progress ring on screen and the row still
                    // clickable.
                    override fun onError(error: ANError) {

                    }
                })
        }
    }


    /**
     * The parameter i selects the follow-up after a successful download: 1 calls sharemsg, 2 calls
     * sharemsgALL, and any other value only finishes the download.
     */
    fun downLoadFileAndShare(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String,
        caption: String,
        i: Int
    ) {
        var percent: Float? = null

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val ss = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        // If the file is already present here, no share follows, because the sharing methods only
        // call this after finding the file missing.
        if (File(ss, FileName).exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            val sb = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb)
            AndroidNetworking.download(videoThumb, file.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(object : DownloadProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        val f = bytesDownloaded.toFloat() / totalBytes.toFloat()
                        val f2 = f * 100.0f
                        // Same guard as in downLoadFile: the bar is redrawn only when the
                        // percentage changes. Example: 3 of 4 bytes gives 75.0, shown as "75".
                        if (percent != f2) {
                            percent = f2
                            video_prog.setProgress(percent!!.toInt())
                            video_prog.setText(percent!!.toInt().toString() + "")
                        }

                    }
                })
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val downloadedFile = File(file.absolutePath, FileName)
                        // The gallery is scanned before the UI update and the share, so the file
                        // is indexed by the time it is sent.
                        CommonUtils.scanFileRefreshGAllery(downloadedFile.absolutePath, mContext!!)
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                        // 1 shares through WhatsApp, 2 through the generic share sheet
                        if (i==1){
                            sharemsg(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }
                        else if (i==2){
                            sharemsgALL(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }

                    }

                    override fun onError(error: ANError) {
                    }
                })
        }
    }



}

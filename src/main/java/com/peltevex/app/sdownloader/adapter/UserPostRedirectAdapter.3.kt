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
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import java.io.File

/**
 * Shares status files and text, and downloads them into the app-named folder in external storage
 * while updating the row's progress, download and done views.
 */
class UserPostRedirectAdapter(private val mClickListener: ItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set before any share or download method runs; every method dereferences it with !!
     * and throws NullPointerException while it is still null.
     */
    internal var mContext: Activity? = null
    /**
     * Optional; every call is null-checked, so leaving it unset skips the callback.
     */
    private var kamaoListner: KamaoListaner? = null
    private var type: String? = null

    interface KamaoListaner {
        fun kmaijLo()
    }

    /**
     * Shares the file `name` from the app folder with its caption. If the file is not on disk yet,
     * it downloads `fileName` first and comes back here with flag 1.
     */
    fun sharemsg(
        name: String,
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String
    ) {
        val packageManager = mContext!!.packageManager
        val waIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        // The download page is appended to the configured base domain, so baseDomain() has to end
        // with a slash.
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"

        var captionMsg = ""
        // An empty caption drops the leading caption block, so the message starts with the promo
        // line, then the link and the extra line.
        captionMsg = if (caption.isEmpty()) {
            "$s \n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$s \n\n$link\n\n$sAdd"
        }


        // With write permission missing, this call only asks for it (request code 1) and then
        // returns. The user has to tap again after granting, because nothing resumes the share.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) { ActivityCompat.requestPermissions(
            mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
        )
        } else {
            // The launch intent is used only to check that WhatsApp is installed. When it is, the
            // send is pinned to that package; otherwise any app that handles ACTION_SEND can
            // receive it.
            if (waIntent != null) {
                val with = Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
                // The existence check uses `name`, but a missing file is downloaded under
                // `fileName`. The share only finds the download when both names are the same, as
                // they are when the download callback calls back.
                val file = File(with, name)
                if (file.exists()) {
                    // The callback fires only when a file is really about to be shared, not when a
                    // download is started instead.
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }
                    // The authority must match the FileProvider declared in the manifest, and the
                    // file must lie under one of its configured paths. Otherwise getUriForFile
                    // throws IllegalArgumentException.
                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )
                    val share = Intent()
                    share.action = Intent.ACTION_SEND
                    share.setPackage("com.whatsapp")
                    share.type = type
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        captionMsg
                    )
                    share.putExtra(
                        Intent.EXTRA_TITLE,
                        mContext!!.resources.getString(R.string.app_name)
                    )
                    share.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(share)
                } else {
                    // Flag 1 makes the completed download come back into sharemsg, which now finds
                    // the file and shares it.
                    downLoadFileAndShare(
                        videoProg,
                        imgDw,
                        imgDone,
                        rlDown,
                        fileName,
                        videoThumb,
                        caption,
                        1
                    )
                }
            } else {
                val with = Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
                val file = File(with, name)
                if (file.exists()) {
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }

                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )

                    val share = Intent()
                    share.action = Intent.ACTION_SEND

                    share.type = type
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        captionMsg
                    )
                    share.putExtra(
                        Intent.EXTRA_TITLE,
                        mContext!!.resources.getString(R.string.app_name)
                    )
                    share.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(share)
                } else {
                    downLoadFileAndShare(
                        videoProg,
                        imgDw,
                        imgDone,
                        rlDown,
                        fileName,
                        videoThumb,
                        caption,
                        1
                    )
                }
            }
        }
    }

    /**
     * Text-only share, with no attachment, no permission check and no package restriction. The
     * callback fires before anything else, even if startActivity then fails.
     */
    fun sharemsgTALL(name: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"
        val captionMsg = if (caption.isEmpty()) {
            "$name \n\n$s\n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$name \n\n$s\n\n$link\n\n$sAdd"
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND

        share.type = type
        share.putExtra(Intent.EXTRA_TEXT, captionMsg)
        share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(share)
    }

    /**
     * Same as sharemsg, but never restricted to WhatsApp. A missing file is downloaded and
     * re-shared through flag 2.
     */
    fun sharemsgALL(
        name: String,
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String
    ) {
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"
        val captionMsg = if (caption.isEmpty()) {
            "$s \n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$s \n\n$link\n\n$sAdd"
        }

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )

        } else {
            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, name)
            if (file.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    file
                )


                val share = Intent()
                share.action = Intent.ACTION_SEND

                share.type = type
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    captionMsg
                )
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                downLoadFileAndShare(
                    videoProg,
                    imgDw,
                    imgDone,
                    rlDown,
                    fileName,
                    videoThumb,
                    caption,
                    2
                )
            }
        }
    }

    /**
     * Saves `videoThumb` as `fileName` in the app folder. A file already on disk only switches the
     * row to its done state and disables further taps.
     */
    fun downLoadFile(
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String
    ) {
        // Holds only the latest percentage; it is reassigned on every progress event.
        var onCompleteCalled: Float? = null

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {
            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, fileName)

            if (file.exists()) {
                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                rlDown.isClickable = false
            } else {
                // Fires only when a real download is about to start; an existing file skips it.
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val with =
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                // The target folder must be the same one the existence check used, or later checks
                // will never see the downloaded file.
                AndroidNetworking.download(videoThumb, File(with).absolutePath, fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM).build()
                    .setDownloadProgressListener(object : DownloadProgressListener {
                        override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                            imgDw.visibility = View.GONE
                            videoProg.visibility = View.VISIBLE
                            imgDone.visibility = View.GONE
                            // The progress is a percentage of the total, for example 512 of 2048
                            // bytes gives 25.0. Float division means a zero total gives NaN or
                            // Infinity instead of throwing.
                            onCompleteCalled = bytesDownloaded * 100f / totalBytes
                            videoProg.setProgress(onCompleteCalled!!)
                        }
                    })
                    .startDownload(object : DownloadListener {
                        // The done state and disabled row are set only here. onError leaves the
                        // progress view as it was.
                        override fun onDownloadComplete() {
                            videoProg.visibility = View.GONE
                            imgDone.visibility = View.VISIBLE
                            imgDw.visibility = View.GONE
                            rlDown.isClickable = false
                        }

                        override fun onError(anError: ANError) {
                        }
                    })
            }
        }
    }

    // flag 1 shares through sharemsg, flag 2 through sharemsgALL once the download completes
    fun downLoadFileAndShare(
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String,
        flag: Int
    ) {

        // Holds only the latest percentage; it is reassigned on every progress event.
        var onCompleteCalled: Float? = null

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {

            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, fileName)
            // If the file already exists, this only updates the row and shares nothing; the
            // callers reach this path only when their own check found no file.
            if (file.exists()) {
                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                rlDown.isClickable = false
            } else {
                val with =
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                // Uses the same "downloadTest" tag as downLoadFile, so cancelling by that tag
                // stops both kinds of download.
                AndroidNetworking.download(videoThumb, File(with).absolutePath, fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM).build()
                    .setDownloadProgressListener(object : DownloadProgressListener {
                        override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                            imgDw.visibility = View.GONE
                            videoProg.visibility = View.VISIBLE
                            imgDone.visibility = View.GONE
                            onCompleteCalled = bytesDownloaded * 100f / totalBytes
                            videoProg.setProgress(onCompleteCalled!!)
                        }
                    })
                    .startDownload(object : DownloadListener {
                        // The views are updated before re-sharing. The re-share checks the
                        // permission again and looks up the now-present file.
                        override fun onDownloadComplete() {
                            videoProg.visibility = View.GONE
                            imgDone.visibility = View.VISIBLE
                            imgDw.visibility = View.GONE
                            rlDown.isClickable = false
                            // The downloaded `fileName` is passed as both name and fileName, so
                            // the re-entered share finds the file that was just written. Any flag
                            // other than 1 or 2 downloads without sharing.
                            if (flag == 1) {
                                sharemsg(
                                    fileName,
                                    videoProg,
                                    imgDw,
                                    imgDone,
                                    rlDown,
                                    fileName,
                                    videoThumb,
                                    caption
                                )
                            } else if (flag == 2) {
                                sharemsgALL(
                                    fileName,
                                    videoProg,
                                    imgDw,
                                    imgDone,
                                    rlDown,
                                    fileName,
                                    videoThumb,
                                    caption
                                )
                            }
                        }

                        override fun onError(anError: ANError) {
                        }
                    })
            }
        }


    }

}

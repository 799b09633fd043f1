package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import java.io.File
import java.util.Timer

class MyUploadRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mImageList = ArrayList<FileType>()
    var mVideoList = ArrayList<FileType>()
    var mAudioList = ArrayList<FileType>()
    var mContext: Activity? = null
    var mAdsTimes = 0
    var mAdapterListaner: KSDOwnloaderAdapterListener? = null

    var mDownloadProgress: KSDownloadProgress? = null
    var mMultiDownloadProgress: MDDownloadProgress? = null
    var miPosition: Int = 0
    var mPosition: Int = 0
    var mkeyPosition: Int = 0
    var mcontentPosition: Int = 0
    var pos: Int = 0
    var MorDPosition: Int = 0
    var stopThrough: Int = 2
    var settingVol: Float = 0.toFloat()
    var time_counter: Int = 0
    var mimg: String = ""

    var mTimeList = ArrayList<Long>()

    var mrtlPlay: RelativeLayout? = null

    @Volatile
    var mAd: IncentivizedAd? = null

    private var timer: Timer? = null

    private var mHandler: Handler? = null

    private var mRunnable: Runnable? = null

    var textViewColorSotes: Int = 0
    var textViewColorWalls: Int = 0
    var textViewColorFotos: Int = 0
    var textViewColorWhats: Int = 0
    var textViewColorStyles: Int = 0
    var videoList: ArrayList<FileType> = ArrayList()

    var sDownloader: KSDOwnloader? = null

    // Firebase Analytics
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    var type = "*/*"

    var checkDownload = 0

    internal var kamaoListner: KamaoListaner? = null

    /**
     * Callback fired just before an already saved file is shared.
     */
    interface KamaoListaner {
        fun kmaijLo()
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws
     * if width or height is zero, so call it only after the view has been laid out. The background
     * is drawn first, or plain white if there is none, so transparent areas don't come out
     * see-through.
     */
    fun getBitmap(view: View): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return returnedBitmap
    }

    /**
     * Shares the saved file FileName through WhatsApp when it is installed, otherwise through any
     * app that accepts ACTION_SEND. If the file is not on disk yet, it hands the captured bitmap
     * to downLoadFileAndShareBitmap with mode 1. Throws NullPointerException when mContext is
     * null.
     */
    fun sharemsgBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String, data1: String, caption: String,
        rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout
    ) {
        val packageManager = (mContext
            ?: throw NullPointerException()).packageManager
        // A null launch intent means the package is not installed; this picks the share branch
        // below.
        var ist = packageManager.getLaunchIntentForPackage("com.whatsapp")
        val message = (mContext ?: throw NullPointerException()).getString(
            R.string.download_app_status_daily
        ) + "\n"
        val addMessage = (mContext ?: throw NullPointerException()).getString(R.string.download_app_status_daily_add) + "\n"
        val link = Utils(mContext).baseDomain() + "downloadapp.html"

        // An empty caption is left out, so the text never starts with a stray blank line.
        val shareText: String = if (caption.length == 0) {
            "$message \n\n$link\n\n$addMessage"
        } else {
            "$caption \n\n$message \n\n$link\n\n$addMessage"
        }
        try {
            // Without the storage permission this only asks for it, with request code 1, and
            // shares nothing. The user has to trigger the share again after granting it.
            if (ActivityCompat.checkSelfPermission(
                    (mContext ?: throw NullPointerException()),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    (mContext)!!,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                // Without WhatsApp installed, share through any app
                if (ist == null) {
                    // The file lives in a folder named after the app_name string under the
                    // external storage root. The other branch and sharemsgALLBitmap must build the
                    // same path, or a saved file will not be found there.
                    val saveFile = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + ((mContext ?: throw NullPointerException())
                            .resources.getString(R.string.app_name)), FileName
                    )
                    ll_detail.beVisible()
                    val handler = Handler()
                    val r = Runnable {
                        ll_detail.drawingCacheEnabled = true
                        val bitmap = getBitmap(relativeImage)
                        ll_detail.drawingCacheEnabled = false

                        // The listener is notified only when an existing file is shared, not when
                        // a download is started.
                        if (saveFile.exists()) {
                            if (kamaoListner != null)
                                kamaoListner!!.kmaijLo()

                            // The authority is the package name plus ".provider", so it must match
                            // the provider declared in the manifest, or getUriForFile throws.
                            val imageUri = FileProvider.getUriForFile(
                                (mContext ?: throw NullPointerException()), ((mContext
                                    ?: throw NullPointerException()).packageName + ".provider"), saveFile
                            )
                            val share = Intent()
                            share.action = Intent.ACTION_SEND
                            share.type = (type)
                            share.putExtra(Intent.EXTRA_TEXT, shareText)
                            share.putExtra(
                                Intent.EXTRA_TITLE,
                                (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                            )
                            share.putExtra(Intent.EXTRA_STREAM, imageUri)
                            (mContext ?: throw NullPointerException()).startActivity(share)

                        } else {
                            downLoadFileAndShareBitmap(
                                video_prog,
                                imgViewDownload,
                                img_done,
                                linearDownload,
                                fileName,
                                data1,
                                caption,
                                1,
                                bitmap,
                                rtl_play,
                                ll_detail, relativeImage
                            )
                        }
                    }

                    // The capture runs 200 ms after ll_detail is made visible, so the view has a
                    // layout pass to get its size and content before the bitmap is drawn. The
                    // finally block hides ll_detail at 300 ms, so this delay has to stay shorter
                    // than that one or the capture would see a hidden view.
                    handler.postDelayed(r, 200)


                } else {

                    val saveFile = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + (mContext ?: throw NullPointerException()).resources.getString(
                            R.string.app_name
                        ), FileName
                    )

                    ll_detail.beVisible()
                    val handler = Handler()
                    val r = Runnable {
                        ll_detail.drawingCacheEnabled = true
                        val bitmap = getBitmap(relativeImage)
                        ll_detail.drawingCacheEnabled = false

                        if (saveFile.exists()) {
                            if (kamaoListner != null)
                                kamaoListner!!.kmaijLo()

                            val imageUri = FileProvider.getUriForFile(
                                (mContext ?: throw NullPointerException()),
                                ((mContext ?: throw NullPointerException()).packageName + ".provider"), saveFile
                            )
                            val share = Intent()
                            share.action = Intent.ACTION_SEND
                            // Limiting the intent to WhatsApp skips the chooser. This branch is
                            // taken only when the launch-intent check above found the package.
                            share.setPackage("com.whatsapp")
                            share.type = type
                            share.putExtra(Intent.EXTRA_TEXT, shareText)
                            share.putExtra(
                                Intent.EXTRA_TITLE,
                                (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                            )
                            share.putExtra(Intent.EXTRA_STREAM, imageUri)
                            (mContext ?: throw NullPointerException()).startActivity(share)

                        } else {
                            downLoadFileAndShareBitmap(
                                video_prog,
                                imgViewDownload,
                                img_done,
                                linearDownload,
                                fileName,
                                data1,
                                caption,
                                1,
                                bitmap,
                                rtl_play,
                                ll_detail, relativeImage
                            )
                        }
                    }

                    handler.postDelayed(r, 200)


                }
            }
        } catch (ex: Exception) {
            val handler = Handler()
            val r = Runnable {
                ll_detail.beGone()

            }

            // On failure, ll_detail is hidden after the same 300 ms delay used in finally, so the
            // view never stays visible after an exception.
            handler.postDelayed(r, 300)

        } finally {
            // This runs on every path, including right after a permission request, when ll_detail
            // was never shown; hiding an already hidden view makes no visible change.
            val handler = Handler()
            val r = Runnable {
                ll_detail.beGone()

            }

            handler.postDelayed(r, 300)
        }
    }

    /**
     * Same flow as sharemsgBitmap, but it never targets WhatsApp, so every share goes through any
     * app that accepts ACTION_SEND. A missing file is passed on with mode 2 instead of 1.
     */
    fun sharemsgALLBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String, data1: String, caption: String,
        rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout
    ) {
        val message = (mContext ?: throw NullPointerException()).getString(
            R.string.download_app_status_daily
        ) + "\n"
        val addMessage = (mContext ?: throw NullPointerException()).getString(R.string.download_app_status_daily_add) + "\n"
        val link = Utils(mContext).baseDomain() + "downloadapp.html"

        val shareText: String = if (caption.length == 0) {
            "$message \n\n$link\n\n$addMessage"
        } else {
            "$caption \n\n$message \n\n$link\n\n$addMessage"
        }
        try {
            if (ActivityCompat.checkSelfPermission(
                    (mContext ?: throw NullPointerException()),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    (mContext ?: throw NullPointerException()),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {


                val saveFile = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + (mContext ?: throw NullPointerException()).resources.getString(
                        R.string.app_name
                    ), FileName
                )

                ll_detail.beVisible()

                val handler = Handler()
                val r = Runnable {
                    ll_detail.drawingCacheEnabled = true
                    val bitmap = getBitmap(relativeImage)
                    ll_detail.drawingCacheEnabled = false

                    if (saveFile.exists()) {
                        if (kamaoListner != null)
                            kamaoListner!!.kmaijLo()

                        val imageUri = FileProvider.getUriForFile(
                            (mContext ?: throw NullPointerException()),
                            ((mContext ?: throw NullPointerException()).packageName + ".provider"), saveFile
                        )
                        val share = Intent()
                        share.action = Intent.ACTION_SEND
                        share.type = type
                        share.putExtra(Intent.EXTRA_TEXT, shareText)
                        share.putExtra(
                            Intent.EXTRA_TITLE,
                            (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                        )
                        share.putExtra(Intent.EXTRA_STREAM, imageUri)
                        (mContext ?: throw NullPointerException()).startActivity(share)

                    } else {
                        // Mode 2 tells downLoadFileAndShareBitmap that the request came from the
                        // share-to-any-app path.
                        downLoadFileAndShareBitmap(
                            video_prog,
                            imgViewDownload,
                            img_done,
                            linearDownload,
                            fileName,
                            data1,
                            caption,
                            2,
                            bitmap,
                            rtl_play,
                            ll_detail, relativeImage
                        )
                    }
                }

                handler.postDelayed(r, 200)

            }
        } catch (ex: Exception) {
            val handler = Handler()
            val r = Runnable {
                ll_detail.beGone()

            }

            handler.postDelayed(r, 300)

        } finally {
            val handler = Handler()
            val r = Runnable {
                ll_detail.beGone()

            }

            handler.postDelayed(r, 300)
        }
    }

}

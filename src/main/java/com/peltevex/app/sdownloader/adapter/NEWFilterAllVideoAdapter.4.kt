package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beInvisible
import com.simplemobiletools.commons.extensions.beVisible
import java.io.File
import java.io.FileOutputStream

class NEWFilterAllVideoAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is never assigned in the shown code. Every method dereferences it with !!, so it must
     * be set before any call.
     */
    private var mContext: Activity? = null

    /**
     * Callback invoked just before a saved image is shared.
     */
    interface KamaoListaner {
        fun kmaijLo()
    }

    /**
     * Runnable that drops ll_detail's drawing cache, but only while the view is still visible.
     */
    inner class sharemsgBitmap4(
        ll_detail: RelativeLayout
    ): java.lang.Runnable {
        private var ll_detail: RelativeLayout? = null
        override fun run() {
            if (ll_detail!!.getVisibility() == View.VISIBLE) {
                ll_detail!!.destroyDrawingCache()
            }
        }

        init {
            this.ll_detail = ll_detail
        }
    }

    fun downLoadFileAndShareBitmap(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String,
        caption: String,
        i: Int,
        bitmap: Bitmap?,
        rtl_play: RelativeLayout,
        ll_detail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        // Without write permission, this requests it and returns without saving. The user must
        // trigger the action again once permission is granted.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
            return
        }
        val root = android.os.Environment.getExternalStorageDirectory().toString()
        val myDir =
            File(root + "/" + mContext!!.resources.getString(R.string.app_name))

        val file = File(myDir, FileName)
        // An existing file only switches the row to its done state. Nothing is written or shared
        // on this path.
        if (file.exists()) {

            video_prog!!.visibility = View.GONE
            img_done!!.visibility = View.VISIBLE
            img_dw!!.visibility = View.GONE
            rl_down!!.isClickable = false
        } else {


            try {
                if (!myDir.exists()) {
                    myDir.mkdirs()
                }
                val name = FileName
                val file = File(myDir, name)
                if (file.exists())
                    file.delete()
                try {
                    val out = FileOutputStream(file)
                    // The bitmap is always written as JPEG at quality 100, whatever extension
                    // FileName has. A null bitmap throws here, and the exception is swallowed
                    // below.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    out.close()
                    video_prog!!.visibility = View.GONE
                    img_done!!.visibility = View.VISIBLE
                    img_dw!!.visibility = View.GONE
                    rl_down!!.isClickable = false
                    // The gallery scan runs before sharing, so the new image is indexed even if
                    // the share intent fails.
                    CommonUtils.scanFileRefreshGAllery(file.absolutePath, mContext!!)

                    // The value of i selects the share routine that runs after saving: 1 calls
                    // sharemsgBitmap, 2 calls sharemsgALLBitmap, and any other value only saves.
                    if (i == 1) {
                        sharemsgBitmap(
                            FileName,
                            video_prog!!,
                            img_dw!!,
                            img_done!!,
                            rl_down!!,
                            FileName!!,
                            videoThumb!!,
                            caption!!,
                            rtl_play,
                            ll_detail,
                            relativeImage
                        )
                    } else if (i == 2) {
                        sharemsgALLBitmap(
                            FileName,
                            video_prog!!,
                            img_dw!!,
                            img_done!!,
                            rl_down!!,
                            FileName!!,
                            videoThumb!!,
                            caption!!,
                            rtl_play,
                            ll_detail,
                            relativeImage
                        )
                    }

                } catch (e: Exception) {
                }
            } catch (ex: Exception) {
            }


        }
    }

    fun sharemsgBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
        rtl_play: RelativeLayout,
        ll_detail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        // This is null when the package is not installed. The share below then falls back to the
        // system chooser.
        var launchIntent: Intent? =
            mContext!!.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        val download_app = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val download_app_add = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val appurl = Utils(mContext).baseDomain() + "downloadapp.html"
        var finalcap: String
        // With caption "Hi", the text is "Hi \n\n" followed by the download line, a blank line,
        // the app URL, a blank line and the add line. Without a caption, the text starts at the
        // download line.
        if (caption.isEmpty()) {
            finalcap = download_app + " \n\n" + appurl + "\n\n" + download_app_add
        } else {
            finalcap = caption + " \n\n" + download_app + " \n\n" + appurl + "\n\n" + download_app_add
        }
        try {
            if (ActivityCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    mContext!!, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                return
            }
            val root = android.os.Environment.getExternalStorageDirectory().toString()
            val myDir =
                File(root + "/" + mContext!!.resources.getString(R.string.app_name))

            val file = File(myDir, FileName)
            ll_detail.beVisible()
            // The 200 ms delay gives ll_detail, made visible just above, time to be laid out
            // before relativeImage is captured. Capturing at once could yield an empty or stale
            // bitmap.
            Handler().postDelayed({
                ll_detail.setDrawingCacheEnabled(true);
                val bitmap = getBitmap(relativeImage)


                ll_detail.setDrawingCacheEnabled(false);
                if (file.exists()) {
                    // The listener is notified before the share activity starts, and only when a
                    // saved file is being shared.
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }
                    // The authority must match the provider declared as packageName + ".provider",
                    // or getUriForFile throws.
                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // Target WhatsApp directly only when it is installed
                    if (launchIntent != null)
                        shareIntent.setPackage("com.whatsapp")
                    shareIntent.type = type
                    shareIntent.putExtra(Intent.EXTRA_TEXT, finalcap)
                    shareIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(shareIntent)

                } else {


                    // The file is missing, so the captured bitmap is saved first. With i == 1 the
                    // save calls sharemsgBitmap again, which now finds the file and shares it. If
                    // the save throws, the error is swallowed and nothing is shared, so this does
                    // not loop.
                    downLoadFileAndShareBitmap(
                        video_prog,
                        imgViewDownload,
                        img_done,
                        linearDownload,
                        fileName,
                        data1,
                        caption,
                        1, bitmap, rtl_play, ll_detail, relativeImage
                    )

                }

            }, 200)


        } catch (e: Exception) {
            // This only catches exceptions thrown while scheduling. Exceptions inside the delayed
            // block are not caught here.
            Handler().postDelayed(
                sharemsgBitmap3(ll_detail), 300
            )
        } finally {
            // A finally block also runs after the early permission return and right after the
            // delayed task is posted. Its 300 ms delay fires after the 200 ms capture, so the
            // drawing cache is dropped only once it has been used.
            Handler().postDelayed(
                sharemsgBitmap4(ll_detail), 300
            )
        }
    }

    /**
     * Runnable that hides ll_detail after a failure, keeping its space in the layout.
     */
    inner class sharemsgBitmap3(ll_detail: RelativeLayout) : java.lang.Runnable {
        private var ll_detail: RelativeLayout? = null
        override fun run() {
            if (ll_detail!!.visibility == View.VISIBLE) {
                ll_detail!!.beInvisible()
            }
        }

        init {
            this.ll_detail = ll_detail
        }
    }
}

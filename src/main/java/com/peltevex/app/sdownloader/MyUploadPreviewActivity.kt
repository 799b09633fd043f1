/*
 * Shows a post handed in through intent extras and lets the user download or share it. onCreate
 * reads actionType, data and caption, derives fileName and wires the buttons. Every share goes
 * through share(), which needs a media post's file to already be in the app folder and otherwise
 * hands off to startDownload with a share mode. When that download completes, startDownload calls
 * itself again, and its existing-file branch does the share. Pictures can also be saved from the
 * shown view by saveShown, and downloaded() is where the download controls switch to the done
 * state.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import java.io.File
import java.io.FileOutputStream

/**
 * One of my own posts (MyUploadRedirectAdapter.privew's extras): author, caption and content, with
 * WhatsApp / any-app share and download of the post's file into the app's folder, as the list's
 * rows do. Pictures are shared as shown (sharemsgBitmap); text posts share their text.
 */
class MyUploadPreviewActivity : AppCompatActivity() {
    var activity: AppCompatActivity? = null
    /**
     * Built once in onCreate; it names the post's file inside the app folder for the existence
     * check, the download target and the share.
     */
    var fileName = ""
    var caption = ""
    /**
     * Hidden once the file is present and shown again when a download fails.
     */
    lateinit var imgViewDownload: ImageView
    /**
     * The text itself for a text post; for any other post it is the address downloaded and, for
     * pictures, loaded into the view.
     */
    private var data = ""
    /**
     * 1 is a text post, 2 a picture and 3 a video; any other value uses the Common.gif name prefix
     * and the last pair of share listeners.
     */
    private var actionType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_upload_preview)
        activity = this
        actionType = intent.getIntExtra("actionType", 0)
        data = intent.getStringExtra("data") ?: ""
        caption = intent.getStringExtra("caption") ?: ""
        // Example: actionType 2 with id 42 gives Common.image + "42" + the extension
        // Common.getfileExtension takes from data. A missing id gives 0.
        fileName = (when (actionType) { 2 -> Common.image; 3 -> Common.video; else -> Common.gif }) +
                intent.getIntExtra("id", 0) + Common.getfileExtension(data)
        imgViewDownload = findViewById(R.id.imgViewDownload)
        findViewById<TextView>(R.id.txtUserFullName).text = intent.getStringExtra("userName")
        findViewById<TextView>(R.id.textUserStatus).text = intent.getStringExtra("UserStatus")
        GlideApp.with(this).load(MyImageModel(intent.getStringExtra("userImage"))).placeholder(R.drawable.img_5)
            .into(findViewById(R.id.imgUser))
        findViewById<TextView>(R.id.txtCaption).text = caption
        // A text post has no file, so its text is shown and the download control is removed from
        // the layout.
        if (actionType == 1) {
            findViewById<TextView>(R.id.txtData).apply { text = data; visibility = View.VISIBLE }
            findViewById<View>(R.id.linearDownload).visibility = View.GONE
        } else {
            val image = findViewById<ImageView>(R.id.imgPost)
            image.visibility = View.VISIBLE
            // A video shows its thumb extra as the picture; pictures and other posts load data
            // itself.
            GlideApp.with(this).load(MyImageModel(if (actionType == 3) intent.getStringExtra("thumb") else data))
                .placeholder(R.drawable.default_gray_image_behaviour).into(image)
            // A file saved earlier marks the post as downloaded as soon as the screen opens.
            if (File(folder(), fileName).exists()) downloaded()
        }
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.imgShare).setOnClickListener(MyUploadPreviewActivityOnCreateClickListener(this))
        findViewById<View>(R.id.linearDownload).setOnClickListener(MyUploadPreviewActivityShareDowCodeClickListener(this, 0))
        val whatsApp = findViewById<View>(R.id.linearWhatsApp)
        val all = findViewById<View>(R.id.linearAllShare)
        // Each post type gets its own pair of listener classes for the two share buttons.
        when (actionType) {
            2 -> {
                whatsApp.setOnClickListener(ShareMsgBitmapClickListener(this))
                all.setOnClickListener(ShareMsgAllBitmapClickListener(this))
            }
            3 -> {
                whatsApp.setOnClickListener(ShareMsgClickListener(this))
                all.setOnClickListener(ShareMsgAllClickListener(this))
            }
            else -> {
                whatsApp.setOnClickListener(ShareMsgClickListener2(this))
                all.setOnClickListener(ShareMsgAllClickListener2(this))
            }
        }
    }

    /**
     * The existence checks, saveShown and the download all use this folder, so they agree on where
     * a post's file lives.
     */
    private fun folder() = File(Common.getAppPath(this))

    private fun downloaded() {
        // Swaps the progress view and the download icon for the done mark; onError reverses only
        // the first two.
        findViewById<View>(R.id.video_prog).visibility = View.GONE
        imgViewDownload.visibility = View.GONE
        findViewById<View>(R.id.img_done).visibility = View.VISIBLE
    }

    /** Through WhatsApp when it is installed; a file not downloaded yet is downloaded first. */
    fun sharemsg(fileName: String, caption: String) = share(fileName, caption, packageManager.getLaunchIntentForPackage("com.whatsapp") != null, 1)

    /** Through any app the user picks. */
    fun sharemsgALL(fileName: String, caption: String) = share(fileName, caption, false, 2)

    /** The picture as shown, saved under fileName, then shared as sharemsg does. */
    fun sharemsgBitmap(fileName: String, caption: String) {
        saveShown(fileName)
        sharemsg(fileName, caption)
    }

    fun sharemsgALLBitmap(fileName: String, caption: String) {
        saveShown(fileName)
        sharemsgALL(fileName, caption)
    }

    /**
     * The app's invitation text goes into every share. A text post sends its text right away,
     * while a media post must have its file in the folder. Example: caption "Hi" gives "Hi \n\n"
     * followed by data and the body; an empty caption adds no leading lines.
     */
    private fun share(name: String, caption: String, whatsApp: Boolean, shareMode: Int) {
        val body = getString(R.string.download_app_status_daily) + "\n\n" + Utils(this).baseDomain() + "downloadapp.html\n\n" +
                getString(R.string.download_app_status_daily_add)
        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
        if (whatsApp) send.setPackage("com.whatsapp")
        if (actionType == 1) {
            send.type = "text/plain"
            send.putExtra(Intent.EXTRA_TEXT, (if (caption.isEmpty()) "" else "$caption \n\n") + "$data \n\n$body")
        } else {
            val file = File(folder(), name)
            // With no file yet, the share is deferred: startDownload gets the same mode and shares
            // once the file arrives.
            if (!file.exists()) {
                startDownload(shareMode)
                return
            }
            send.type = if (actionType == 3) "video/*" else "image/*"
            send.putExtra(Intent.EXTRA_TEXT, (if (caption.isEmpty()) "" else "$caption \n\n") + body)
            // The file is passed through a FileProvider content URI; the authority must match a
            // provider declared as the package name plus ".provider".
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.provider", file))
        }
        startActivity(send)
    }

    private fun saveShown(name: String) {
        val file = File(folder(), name)
        // An existing file, whether downloaded or saved earlier, wins, and the view is not
        // captured again.
        if (file.exists()) return
        val view = findViewById<View>(R.id.imgPost)
        // createBitmap throws on a zero size, so an unmeasured view gives a 1x1 bitmap instead.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // JPEG has no alpha, so the white fill stops transparent pixels from turning black.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        // JPEG at quality 100; use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        CommonUtils.scanFileRefreshGAllery(file.absolutePath, this)
        downloaded()
    }

    /** Downloads the post's file; index 1 then shares it through WhatsApp, 2 through any app, 0 only saves it. */
    fun startDownload(index: Int) {
        // This branch also finishes a deferred share: onDownloadComplete calls this method again
        // with the same index, and it now finds the file.
        if (File(folder(), fileName).exists()) {
            downloaded()
            // For index 1, the com.whatsapp package is used only when it can be launched;
            // otherwise the system chooser is used.
            if (index != 0) share(fileName, caption, index == 1 && packageManager.getLaunchIntentForPackage("com.whatsapp") != null, index)
            return
        }
        // Saves data under fileName in the app folder; the progress listener differs between plain
        // saves and download-then-share.
        AndroidNetworking.download(data, folder().absolutePath, fileName)
            .setTag("downloadTest")
            .setPriority(Priority.MEDIUM)
            .build()
            .setDownloadProgressListener(if (index == 0) MyUploadPreviewActivityStartDownloadProgressListener(this)
                else MyUploadPreviewActivityStartDownloadAndShareListener(this))
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    // The new file is scanned so it shows up in the gallery before it is marked
                    // done.
                    CommonUtils.scanFileRefreshGAllery(File(folder(), fileName).absolutePath, this@MyUploadPreviewActivity)
                    downloaded()
                    // Calls back into startDownload rather than share, so the existing-file branch
                    // picks the WhatsApp target again.
                    if (index != 0) startDownload(index)
                }

                override fun onError(error: ANError) {
                    // Puts the download icon back so the user can try again.
                    findViewById<View>(R.id.video_prog).visibility = View.GONE
                    imgViewDownload.visibility = View.VISIBLE
                    showAlert_Dialog(getString(R.string.something_wrong), getString(R.string.check_internet_try_later))
                }
            })
    }

    private fun showAlert_Dialog(title: String, message: String) {
        // A finishing activity can no longer show a dialog window, so nothing is shown then.
        if (isFinishing) return
        val alert = CommonDialog(this, title, message, null, getString(R.string.okay), true)
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.setCanceledOnTouchOutside(false)
        // The transparent window background leaves only the dialog layout's own drawing visible.
        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.setListener(MyUploadPreviewActivityShowAlertDialogButtonClick(alert))
        alert.show()
    }
}

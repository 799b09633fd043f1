/*
 * Fetches one post by the id extra and shows it with its share row. onCreate sends the encrypted
 * id and regId to findById; a good reply goes to show, anything else goes to showMessage. show
 * derives data and fileName and wires the click listeners, whose work comes back through sharemsg,
 * the Bitmap variants and startDownload. Files live in the app folder under fileName, and done
 * switches the row to its finished state.
 */
package com.peltevex.app.sdownloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream

/**
 * The post a picture push points at (NotificationUtils, extra "id"): looked up on the server by
 * its id (findById) and shown as the preview shows it: caption, then the text or the picture; a
 * file post can be downloaded to the app's folder and shared (WhatsApp or any app) through the
 * FileProvider, a picture as an image of the post.
 */
class AllPreviewNotificationActivity : AppCompatActivity() {
    var activity: AppCompatActivity? = null
    var caption: String = ""
    var fileName: String = ""
    var type: String = "image/*"
    private var data: String = ""
    /**
     * Looked up again on every use rather than held.
     */
    val imgViewDownload: ImageView get() = findViewById(R.id.imgViewDownload)
    private val folder get() = File(Common.getAppPath(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_preview_notification)
        activity = this
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        // A missing id extra sends 0.
        val body = JSONObject().put("id", intent.getIntExtra("id", 0)).put("regId", Utils(this).getRegIdVdo())
        ApiUtils.getAPIService(this).findById(
            RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(body.toString(), this))
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val reply = try {
                    // Any non-200 code, or a body that fails to decrypt or parse, becomes null and
                    // goes to the message branch.
                    if (response.code() == 200) JSONObject(Crypto.Decrypt(response.body(), activity)) else null
                } catch (e: Exception) {
                    null
                }
                // optString gives "" when the key is absent, so a false status without a message
                // shows an empty line; a null reply shows check_internet_try_later.
                if (reply != null && reply.optBoolean("status")) show(reply.getJSONObject("generalInformation"))
                else showMessage(reply?.optString("message") ?: getString(R.string.check_internet_try_later))
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                showMessage(getString(R.string.check_internet_try_later))
            }
        })
    }

    private fun show(post: JSONObject) {
        // The reply can arrive after the screen has begun closing; in that case nothing is
        // touched.
        if (isFinishing) return
        caption = post.optString("caption")
        // Unescapes slashes, so "a\/b\/c.mp4" becomes "a/b/c.mp4" and fileName is "c.mp4"; with no
        // slash, lastIndexOf gives -1 and the whole string is used.
        data = post.optString("data").replace("\\/", "/")
        fileName = data.substring(data.lastIndexOf('/') + 1)
        findViewById<TextView>(R.id.txtCaption).text = caption
        // A text post shows only its text, and the share row stays hidden.
        if (post.optInt("actionType") == 1) {
            findViewById<TextView>(R.id.txtData).apply { text = data; visibility = View.VISIBLE }
        } else {
            val image = findViewById<ImageView>(R.id.imgPost)
            image.visibility = View.VISIBLE
            // A video (3) shows its thumb; other posts load data itself.
            GlideApp.with(this).load(if (post.optInt("actionType") == 3) post.optString("thumb") else data)
                .placeholder(R.drawable.placeholder).into(image)
            findViewById<View>(R.id.shareRow).visibility = View.VISIBLE
            findViewById<View>(R.id.linearDownload).setOnClickListener(ShareClickListener(this, 0))
            // Each post type gets its own pair of WhatsApp and any-app listeners.
            val (whatsApp, all) = when (post.optInt("actionType")) {
                2 -> MainData5Click(this) to MainData6Click(this)
                3 -> MainData7Click(this) to MainData8Click(this)
                else -> MainData10Click(this) to MainData11Click(this)
            }
            findViewById<View>(R.id.linearWhatsApp).setOnClickListener(whatsApp)
            findViewById<View>(R.id.linearAllShare).setOnClickListener(all)
        }
    }

    fun sharemsg(fileName: String, caption: String) = share(fileName, caption, true)

    fun sharemsgALL(fileName: String, caption: String) = share(fileName, caption, false)

    fun sharemsgBitmap(fileName: String, caption: String) {
        // Saving first means share finds the file and sends it without downloading.
        saveBitmap(fileName)
        sharemsg(fileName, caption)
    }

    fun sharemsgALLBitmap(fileName: String, caption: String) {
        saveBitmap(fileName)
        sharemsgALL(fileName, caption)
    }

    /** Sends the file from the app's folder (to WhatsApp when it is installed); a missing file is downloaded first, then sent. */
    private fun share(fileName: String, caption: String, whatsApp: Boolean) {
        val file = File(folder, fileName)
        // A missing file is fetched with mode 1 or 2, so the download's completion calls share
        // again, which then finds it.
        if (!file.exists()) return startDownload(if (whatsApp) 1 else 2)
        startActivity(Common.sharePostIntent(this, file, type, caption, whatsApp))
    }

    /** The picture as it shows with its caption, saved as the post's file unless it is there already. */
    private fun saveBitmap(fileName: String) {
        val file = File(folder, fileName)
        // An existing file is kept, so a repeated share sends the first capture.
        if (file.exists()) return
        val view = findViewById<View>(R.id.relativeImage)
        // coerceAtLeast(1) keeps createBitmap from throwing on a view that is not yet laid out, so
        // width 0 gives a 1-pixel bitmap. Write errors are not caught here.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        done()
    }

    /** Downloads the post's file into the app's folder, showing the ring; then 1 or 2 sends it on (WhatsApp, any app). */
    fun startDownload(then: Int) {
        if (File(folder, fileName).exists()) return done()
        // Mode 0 only downloads, with its own progress listener; modes 1 and 2 use the share
        // listener and send the file when it lands.
        AndroidNetworking.download(data, folder.absolutePath, fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build()
            .setDownloadProgressListener(if (then == 0) StartDownloadNotificationProgressListener(this) else ShareDownloadProgressListener(this))
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    done()
                    if (then == 1) sharemsg(fileName, caption) else if (then == 2) sharemsgALL(fileName, caption)
                }

                override fun onError(error: ANError?) {
                    // A failed download hides the ring and restores the download icon; nothing is
                    // sent.
                    findViewById<View>(R.id.video_prog).visibility = View.GONE
                    imgViewDownload.visibility = View.VISIBLE
                }
            })
    }

    private fun done() {
        findViewById<View>(R.id.video_prog).visibility = View.GONE
        findViewById<View>(R.id.img_done).visibility = View.VISIBLE
        imgViewDownload.visibility = View.GONE
        // Blocks further download taps once the file exists.
        findViewById<View>(R.id.linearDownload).isClickable = false
    }

    private fun showMessage(message: String) {
        if (isFinishing) return
        // Errors reuse the text view that text posts use.
        findViewById<TextView>(R.id.txtData).apply { text = message; visibility = View.VISIBLE }
    }
}

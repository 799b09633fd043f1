package com.peltevex.app.sdownloader

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The post a picture push points at (NotificationUtils, extra "id"): looked up on the server by
 * its id (findById) and shown as the preview shows it: caption, then the text or the picture.
 */
class AllPreviewNotificationActivity : AppCompatActivity() {
    var activity: AppCompatActivity? = null
    var caption: String = ""
    var fileName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_preview_notification)
        activity = this
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        val body = JSONObject().put("id", intent.getIntExtra("id", 0)).put("regId", Utils(this).getRegIdVdo())
        ApiUtils.getAPIService(this).findById(
            RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(body.toString(), this))
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val reply = try {
                    if (response.code() == 200) JSONObject(Crypto.Decrypt(response.body(), activity)) else null
                } catch (e: Exception) {
                    null
                }
                if (reply != null && reply.optBoolean("status")) show(reply.getJSONObject("generalInformation"))
                else showMessage(reply?.optString("message") ?: getString(R.string.check_internet_try_later))
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                showMessage(getString(R.string.check_internet_try_later))
            }
        })
    }

    private fun show(post: JSONObject) {
        if (isFinishing) return
        caption = post.optString("caption")
        val data = post.optString("data").replace("\\/", "/")
        fileName = data.substring(data.lastIndexOf('/') + 1)
        findViewById<TextView>(R.id.txtCaption).text = caption
        if (post.optInt("actionType") == 1) {
            findViewById<TextView>(R.id.txtData).apply { text = data; visibility = View.VISIBLE }
        } else {
            val image = findViewById<ImageView>(R.id.imgPost)
            image.visibility = View.VISIBLE
            GlideApp.with(this).load(if (post.optInt("actionType") == 3) post.optString("thumb") else data)
                .placeholder(R.drawable.placeholder).into(image)
        }
    }

    private fun showMessage(message: String) {
        if (isFinishing) return
        findViewById<TextView>(R.id.txtData).apply { text = message; visibility = View.VISIBLE }
    }
}

/*
 * Shows one post from the intent extras and handles its download and share buttons. onCreate reads
 * actionType (3 video, 4 GIF, 2 picture, anything else text), then picks the view, the file name
 * and the click listeners; those listeners call back into startDownload and the sharemsg methods.
 * Videos and GIFs are fetched from url with AndroidNetworking into the app folder, while text and
 * pictures are saved by drawing relativeImage to a JPEG. fileName ties both paths together, since
 * the existence checks and the saved file both use it.
 */
package com.peltevex.app.sdownloader

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.Jzvd
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.peltevex.app.CustomMedia.JZMediaExo
import com.peltevex.app.R
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import kotlinx.android.synthetic.main.activity_all_preview.*
import java.io.File
import java.io.FileOutputStream

/**
 * A post opened from a card (the adapters' privew extras): the text, picture, GIF or video with its
 * caption; download to the app's folder, share to WhatsApp or to any app (downloading first).
 * Text and picture posts are saved and shared as the rendered post, as the cards do for pictures.
 */
class AllPreviewActivity : AppCompatActivity(), NativeAdListener {
    var activity: AppCompatActivity? = null
    var type = "image/*"
    var fileName = ""
    var caption = ""
    lateinit var imgViewDownload: ImageView
    /**
     * Download source; it stays empty for text and picture posts, which are saved from the screen
     * instead.
     */
    private var url = ""
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_preview)
        activity = this
        imgViewDownload = findViewById(R.id.imgViewDownload)
        imgBack.setOnClickListener { onBackPressed() }
        // The activity must be started with extras; without them this throws.
        val b = intent.extras!!
        val id = b.getInt("id")
        val actionType = b.getInt("actionType")
        val data = b.getString("data") ?: ""
        caption = b.getString("caption") ?: ""
        txtCaption.text = caption
        txtUserName.text = b.getString("userName")
        GlideApp.with(this).load(b.getString("userImage")).placeholder(R.drawable.placeholder).into(imgUser)
        when (actionType) {
            3 -> {
                // Downloads the watermarked copy when one is given, while the player streams the
                // plain data.
                url = b.getString("dataWatermark") ?: data
                fileName = Common.video + id + Common.getfileExtension(data)
                jz_video.visibility = View.VISIBLE
                jz_video.setUp(data, caption, 0, JZMediaExo::class.java)
                GlideApp.with(this).load(b.getString("thumb")).into(jz_video.posterImageView)
                linearWhatsApp.setOnClickListener(ShareVideoClickListener(this))
                linearAllShare.setOnClickListener(ShareAllVideoClickListener(this))
            }
            4 -> {
                url = data
                fileName = Common.gif + id + Common.getfileExtension(data)
                imgMainImage.visibility = View.VISIBLE
                GlideApp.with(this).asGif().load(data).placeholder(R.drawable.placeholder).into(imgMainImage)
                linearWhatsApp.setOnClickListener(ShareImageClickListener(this))
                linearAllShare.setOnClickListener(ShareAllImageClickListener(this))
            }
            else -> {
                // A text post with id 7 becomes Common.image + "7.jpg"; a picture keeps the
                // extension taken from its data.
                fileName = Common.image + id + if (actionType == 2) Common.getfileExtension(data) else ".jpg"
                if (actionType == 2) {
                    imgMainImage.visibility = View.VISIBLE
                    GlideApp.with(this).load(data).placeholder(R.drawable.placeholder).into(imgMainImage)
                } else {
                    txtText.visibility = View.VISIBLE
                    txtText.text = data
                }
                linearWhatsApp.setOnClickListener(ShareBitmapClickListener(this))
                linearAllShare.setOnClickListener(ShareAllBitmapClickListener(this))
            }
        }
        // The listener is set before showDone runs, so that showDone's isClickable = false holds,
        // because setting a click listener makes the view clickable again.
        linearDownload.setOnClickListener(ShareDownloadClickListener(this, actionType))
        if (file().exists()) showDone()
        // The native ad loads only when an ad id is configured.
        if (Utils(this).fbnadIdSingle() != null) {
            nativeAd = NativeAd(this, Utils(this).fbnadIdSingle())
            nativeAd!!.setAdListener(this)
            nativeAd!!.loadAd()
        }
    }

    private fun file() = File(Common.getAppPath(this), fileName)

    private fun showDone() {
        video_prog.visibility = View.GONE
        img_done.visibility = View.VISIBLE
        imgViewDownload.visibility = View.GONE
        // Blocks repeat taps once the file exists.
        linearDownload.isClickable = false
    }

    /** Text (1) and picture (2) posts save the rendered post; GIFs and videos download their file. */
    fun startDownload(i: Int) {
        // i is the post's actionType. Any value other than 1 or 2 downloads, and an existing file
        // only shows the done state.
        if (file().exists()) showDone()
        else if (i == 1 || i == 2) saveBitmap()
        else download(StartDownloadProgressListener(this)) {}
    }

    private fun download(progress: DownloadProgressListener, then: () -> Unit) {
        // Progress goes to the given listener. On completion the file is marked done and then
        // runs, which share uses to send the file.
        AndroidNetworking.download(url, Common.getAppPath(this), fileName).setTag("downloadTest")
            .setPriority(Priority.MEDIUM).build().setDownloadProgressListener(progress)
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    showDone()
                    then()
                }

                // A failed download hides the ring and shows the download icon again.
                override fun onError(error: ANError) {
                    video_prog.visibility = View.GONE
                    imgViewDownload.visibility = View.VISIBLE
                }
            })
    }

    private fun saveBitmap() {
        try {
            // Captures relativeImage at its laid-out size. An unlaid view has width 0, so
            // createBitmap throws and the catch below leaves no file and no done state.
            val bitmap = Bitmap.createBitmap(relativeImage.width, relativeImage.height, Bitmap.Config.ARGB_8888)
            relativeImage.draw(android.graphics.Canvas(bitmap))
            // Written as JPEG at quality 100; use closes the stream even when compress fails.
            FileOutputStream(file()).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            showDone()
        } catch (e: Exception) {
        }
    }

    fun sharemsg(fileName: String, caption: String) = share(fileName, caption, true, false)

    fun sharemsgALL(fileName: String, caption: String) = share(fileName, caption, false, false)

    fun sharemsgBitmap(fileName: String, caption: String) = share(fileName, caption, true, true)

    fun sharemsgALLBitmap(fileName: String, caption: String) = share(fileName, caption, false, true)

    /** Sends the saved file (WhatsApp when asked and installed, else any app); saves or downloads it first. */
    private fun share(name: String, caption: String, whatsApp: Boolean, bitmap: Boolean) {
        val file = File(Common.getAppPath(this), name)
        if (!file.exists()) {
            // A missing GIF or video is downloaded first, and share runs again once it lands, now
            // finding the file; a failed download sends nothing.
            if (!bitmap) return download(StartDownloadAndShareProgressListener(this)) { share(name, caption, whatsApp, false) }
            saveBitmap()
            // Saving can fail silently, so the file is checked again before sharing.
            if (!file.exists()) return
        }
        startActivity(Common.sharePostIntent(this, file, type, caption, whatsApp))
    }

    override fun onAdLoaded(ad: Ad?) {
        // Ignores loads that belong to any other ad object.
        if (nativeAd == null || nativeAd !== ad) return
        native_ad_container.visibility = View.VISIBLE
        native_ad_title.text = nativeAd!!.advertiserName
        native_ad_call_to_action.text = nativeAd!!.adCallToAction
        native_ad_media.setListener(AllPreviewMediaViewListener())
        nativeAd!!.registerViewForInteraction(native_ad_container, native_ad_media, native_ad_media, listOf(native_ad_media, native_ad_call_to_action))
        nativeAd!!.setOnTouchListener(AllPreviewTouchListener)
    }

    override fun onError(ad: Ad?, adError: AdError?) {}

    override fun onAdClicked(ad: Ad?) {}

    override fun onLoggingImpression(ad: Ad?) {}

    override fun onMediaDownloaded(ad: Ad?) {}

    override fun onBackPressed() {
        // Jzvd.backPress gets the back press first, for example to leave full-screen playback; the
        // activity closes only when it declines.
        if (!Jzvd.backPress()) super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees the player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }
}

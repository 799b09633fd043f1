/*
 * Shows one piece of content passed in through intent extras (text, image, video or GIF, chosen by
 * the "action" extra) and lets the user share it, send it to the com.whatsapp package, or delete
 * it. onCreate locks the orientation, binds the views, fills the one view that matches the type
 * and wires the three action rows. Sharing and deleting both treat the "url" extra, kept in Data
 * and videoUrl, as a local file path. A native ad is requested from Google Mobile Ads first, and
 * the two ad networks hand failures to each other through the shared adFailed counter. Only one ad
 * container is visible at a time.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.peltevex.app.CustomMedia.JZMediaExo
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import java.io.File
import java.util.ArrayList
import java.util.Random

import kotlinx.android.synthetic.main.activity_alldownload.*

import org.sufficientlysecure.htmltextview.HtmlTextView

import retrofit2.Call

class AllDownloadActivity : AppCompatActivity(), NativeAdListener {

        /**
         * Opened in onCreate with Common.pref_name in private mode; in this class it is read only
         * for the "displayad" key, which defaults to 1.
         */
        internal lateinit var sharedpreferences: SharedPreferences
        internal lateinit var cd: ConnectionDetector
        internal lateinit var call: Call<String>
        internal lateinit var nestedScroll: ScrollView
        internal lateinit var relativeHeader: RelativeLayout
        internal lateinit var imgClose: ImageView
        internal lateinit var txtUserFullName: TextView
        internal lateinit var relativeDataDetails: RelativeLayout
        internal lateinit var relativeContent: RelativeLayout

        internal lateinit var txtText: HtmlTextView
        internal lateinit var imgMainImage: ImageView
        private var nativeAdLayout: NativeAdLayout? = null
        internal lateinit var txtGif: TextView
        internal lateinit var imgWhatsApp: ImageView
        internal lateinit var imgViewDownload: ImageView
        /**
         * Holds the "action" extra and is compared with the companion constants. When the extra is
         * absent it is 0, no display branch runs, and no content view has its visibility changed.
         */
        internal var ActionType:Int=0
        /**
         * Holds the "url" extra. It is shown as HTML text for TEXT_TYPE, loaded by Glide for image
         * and GIF, and used as a file path by the delete dialog.
         */
        internal lateinit var Data:String
        /**
         * Holds the "thumb" extra; it is used only as the poster image of the video player.
         */
        internal lateinit var VideoThumb:String
        /**
         * Assigned to this in onCreate; the many activity!! calls below therefore depend on
         * onCreate having run first.
         */
        internal var activity:AppCompatActivity? = null
        internal var commentCount = 1
        var videoId = 0
        private var originalScreenOrientationFlag = 0
        /**
         * These are the values the "action" extra may carry, and each one selects a display branch
         * in onCreate.
         */
        companion object {
                val mypreference: String = Common.pref_name
                val TEXT_TYPE: Int = 1
                val IMAGE_TYPE: Int = 2
                val VIDEO_TYPE: Int = 3
                val GIF_TYPE: Int = 4
        }

        private var mAPIService: ApiInterface? = null
        /**
         * This counter is shared by both ad networks and is never reset. The limit of 2 in both
         * failure callbacks therefore caps the whole activity at three load attempts when every
         * request fails: Google, then Facebook, then Google again.
         */
        var adFailed = 0
        internal var displayad = 0


        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_alldownload)
                activity=this@AllDownloadActivity
                sharedpreferences = this.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
                mAPIService = ApiUtils.getAPIService(activity)
                cd =ConnectionDetector(activity)
                displayad =  sharedpreferences.getInt("displayad",1)

                // activity was assigned just above, so this check always passes. NOSENSOR makes
                // the screen ignore the rotation sensor, so turning the device does not rotate
                // this activity.
                if (activity != null) {
                        originalScreenOrientationFlag = getRequestedOrientation()
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)
                }

                // The Facebook ad layout starts hidden and is made visible only in onAdLoaded,
                // after a Facebook ad has actually arrived.
                nativeAdLayout = findViewById(R.id.native_ad_container)
                nativeAdLayout!!.visibility = View.GONE

                // This must be bound before any Facebook ad can load, because onAdLoaded adds the
                // AdOptionsView only when this container is non-null.
                adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)


                // Without a Google ad id no ad is requested at all, because the Facebook path is
                // reached only from the Google failure callback.
                if (Utils(activity).nadId() != null) {
                        loadGoogleNative()
                }

                Data=intent.getStringExtra("url")
                VideoThumb=intent.getStringExtra("thumb")

                nestedScroll = findViewById(R.id.nestedScroll)
                relativeHeader = findViewById(R.id.relativeHeader)
                imgClose = findViewById(R.id.imgClose)
                txtUserFullName = findViewById(R.id.txtUserFullName)
                relativeDataDetails = findViewById(R.id.relativeDataDetails)
                relativeContent = findViewById(R.id.relativeContent)
                txtText = findViewById(R.id.txtText)
                imgMainImage = findViewById(R.id.imgMainImage)
                txtGif = findViewById(R.id.txtGif)
                imgWhatsApp = findViewById(R.id.imgWhatsApp)
                imgViewDownload = findViewById(R.id.imgViewDownload)
                imgClose.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                                onBackPressed()
                        }
                })

                txtUserFullName.text=intent.getStringExtra("name")

                // videoUrl copies Data for every type. Both share methods build a File from it, so
                // sharing succeeds only when the extra names an existing local file; otherwise
                // they show a note dialog.
                videoUrl = Data
                ActionType = intent.getIntExtra("action",0)
                // For text, the background comes from KTUtils.color() and type stays empty. A
                // share therefore goes through the same file check, with the text itself used as
                // the path.
                if (ActionType == TEXT_TYPE) {
                        val random = Random()
                        val color =
                                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))

                        relativeContent.setBackgroundColor(KTUtils.color())
                        txtText.visibility = View.VISIBLE
                        imgMainImage.visibility = View.GONE
                        txtGif.visibility = View.GONE
                        vdolayout.visibility=View.GONE
                        txtText.setText(Data)
                }
                else if (ActionType == IMAGE_TYPE) {
                        type = "image/*"
                        txtText.visibility = View.GONE
                        txtGif.setVisibility(View.GONE)
                        vdolayout.visibility=View.GONE
                        imgMainImage.setVisibility(View.VISIBLE)
                        GlideApp.with(activity as AllDownloadActivity)
                                .load(Data)
                                .error(R.drawable.default_gray_image_behaviour)
                                .priority(Priority.IMMEDIATE)
                                .into(imgMainImage)
                }
                else if (ActionType == VIDEO_TYPE) {
                        type = "video/*"
                        imgMainImage.setVisibility(View.GONE)
                        txtGif.setVisibility(View.GONE)
                        vdolayout.visibility=View.VISIBLE
                        txtText.visibility = View.GONE
                        // The player is given videoUrl with the JZMediaExo engine class. Its
                        // poster comes separately from VideoThumb through Glide, so a missing
                        // thumbnail leaves the poster empty but still lets playback start.
                        jz_video.setUp(videoUrl, resources.getString(R.string.app_name), 0, JZMediaExo::class.java)
                        Glide.with(activity as AllDownloadActivity).load(VideoThumb).into(jz_video.posterImageView)
                }
                else if (ActionType == GIF_TYPE){
                        // asGif() makes Glide decode animated frames, so the GIF plays in the same
                        // ImageView that still images use.
                        type = "image/*"
                        txtText.visibility = View.GONE
                        imgMainImage.visibility = View.VISIBLE
                        txtGif.visibility = View.GONE
                        vdolayout.visibility=View.GONE
                        GlideApp.with(activity!!)
                                .asGif()
                                .load(Data)
                                .into(imgMainImage)
                }

                // linearWhatsApp goes to sharemsg, which targets only com.whatsapp, and
                // linearDownload goes to shareAll, which sends to any app. linearDelete opens a
                // confirmation dialog, and the file is removed only from its positive button.
                linearWhatsApp.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                                sharemsg()
                        }
                })

                linearDownload.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                                shareAll()
                        }
                })

                linearDelete.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                                showAlert_DialogDelete(activity!!,activity!!.getString(R.string.delete),activity!!.getString(R.string.r_u_sure_delete))

                        }
                })

        }



        /**
         * The dialog's negative slot shows "no" and its positive slot shows "yes", so
         * onPositiveButtonClick carries out the delete and onNegativeButtonClick only dismisses.
         */
        fun showAlert_DialogDelete(
                context: Context,
                title: String,
                message: String
        ) {
                val negative = activity!!.getString(R.string.no_s)
                val positive = activity!!.getString(R.string.yes_s)
                val converfromdialog =
                        CommonDialog(context, title, message, negative, positive, false, false, false)
                converfromdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Taps outside the dialog do not close it, so the user must choose one of the two
                // buttons.
                converfromdialog.setCanceledOnTouchOutside(false)
                converfromdialog.setListener(object : CommonDialog.OnButtonClick {
                        override fun onNegativeButtonClick() {
                                converfromdialog.dismiss()
                        }

                        override fun onPositiveButtonClick() {
                                // Data is treated as a filesystem path. The delete runs only when
                                // the path exists, is a regular file and is writable; in any other
                                // case the dialog just closes without a message.
                                val target_path = Data
                                val d_file = File(target_path)
                                Log.e(" target_path", "" + target_path)

                                if (d_file.exists()) {
                                        if (d_file.isFile) {
                                                if (d_file.canWrite()) {
                                                        // The Utils delete flag is set and the success toast
                                                        // is shown before delete() runs. finish() then
                                                        // closes this screen, so the user returns to the
                                                        // previous one.
                                                        Utils(activity).setisDeletPressed(true)

                                                        Toast.makeText(activity, activity!!.getString(R.string.delete_sucess), Toast.LENGTH_SHORT).show();
                                                        d_file.delete()
                                                        Log.e("d_file", "" + d_file.getName())
                                                        finish()

                                                }
                                        }
                                }
                                // This dismiss runs on every branch, including after finish(), so
                                // the dialog is not left attached to a finishing activity.
                                converfromdialog.dismiss()
                        }
                })
                converfromdialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                converfromdialog.show()
        }

        /**
         * Sends the file at videoUrl together with a promotional text to the com.whatsapp package.
         * If that package has no launch intent, an error dialog appears; if the file is missing, a
         * note dialog asks the user to download it first.
         */
        fun sharemsg() {
                val shareBody = activity!!.getString(R.string.download_app_status_daily) + "\n"
                val shareBodyAdd = activity!!.getString(R.string.download_app_status_daily_add) + "\n"
                val shareLink = Utils(activity).baseDomain() + "downloadapp.html"

                // With body "A", link "L" and the additional text "B", the result is "A\n
                // \n\nL\n\nB\n", because both string resources already get a trailing newline
                // above.
                val shareText = "$shareBody \n\n$shareLink\n\n$shareBodyAdd"
                val pm = activity!!.getPackageManager()
                val sendWIntent = pm.getLaunchIntentForPackage("com.whatsapp")

                if (sendWIntent != null) {
                        val F = File(videoUrl)
                        if (F.exists()) {
                                // The authority is the package name plus ".provider". It must
                                // match a FileProvider declared for this app whose paths cover the
                                // file, or getUriForFile throws IllegalArgumentException.
                                val uri = FileProvider.getUriForFile(
                                        activity!!,
                                        activity!!.getPackageName() + ".provider",
                                        F
                                )
                                val share = Intent()
                                share.action = Intent.ACTION_SEND
                                // setPackage restricts the intent to that single app, so no
                                // chooser appears and only WhatsApp can receive the share.
                                share.setPackage("com.whatsapp")
                                share.type = type
                                share.putExtra(Intent.EXTRA_TEXT, shareText)
                                share.putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.app_name))
                                share.putExtra(Intent.EXTRA_STREAM, uri)
                                activity!!.startActivity(share)
                        } else {
                                showAlert_Dialog(
                                        activity,
                                        resources.getString(R.string.note),
                                        getString(R.string.pls_download_bfor_sare),
                                        false
                                )
                        }
                } else {
                        showAlert_Dialog(
                                activity,
                                resources.getString(R.string.error),
                                getString(R.string.whats_doesnt_install),
                                false
                        )
                }
        }

        /**
         * Both fields are filled in onCreate. type stays empty for text content and for an unknown
         * action value.
         */
        var videoUrl: String? = ""
        var type=""
        /**
         * Builds the same text and stream as sharemsg but with no package restriction and no
         * chooser. Android resolves the ACTION_SEND among the installed apps that accept this MIME
         * type.
         */
        fun shareAll() {
                val shareBody = activity!!.getString(R.string.download_app_status_daily) + "\n"
                val shareBodyAdd = activity!!.getString(R.string.download_app_status_daily_add) + "\n"
                val shareLink = Utils(activity).baseDomain() + "downloadapp.html"

                val shareText = "$shareBody \n\n$shareLink\n\n$shareBodyAdd"
                val F = File(videoUrl)
                if (F.exists()) {
                        val uri = FileProvider.getUriForFile(
                                activity!!,
                                activity!!.getPackageName() + ".provider",
                                F
                        )
                        val share = Intent()
                        share.action = Intent.ACTION_SEND
                        share.type = type
                        share.putExtra(Intent.EXTRA_TEXT, shareText)
                        share.putExtra(Intent.EXTRA_TITLE, activity!!.getResources().getString(R.string.app_name))
                        share.putExtra(Intent.EXTRA_STREAM, uri)
                        activity!!.startActivity(share)
                } else {
                        showAlert_Dialog(
                                activity,
                                activity!!.getResources().getString(R.string.note),
                                getString(R.string.pls_download_vdo),
                                false
                        )
                }
        }


        /**
         * The Jzvd orientation fields are static and shared process-wide. While this screen is in
         * front, both are set to portrait so fullscreen playback does not rotate.
         */
        override fun onResume() {
                super.onResume()
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun onPause() {
                super.onPause()
                // Stops and releases any playing video when the screen leaves the foreground.
                // Fullscreen is then set back to sensor landscape for other screens that use the
                // player.
                Jzvd.releaseAllVideos()
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /**
         * Builds a one-button information dialog on activity; its positive button dismisses it.
         * show() is skipped while the activity is finishing, because adding a dialog window to a
         * finishing activity can fail.
         */
        fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {
                val messge_dialog = CommonDialog(activity!!, title, message, null, null, true)
                messge_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                messge_dialog.setCanceledOnTouchOutside(false)
                messge_dialog.setListener(object : CommonDialog.OnButtonClick {
                        override fun onNegativeButtonClick() {

                        }

                        override fun onPositiveButtonClick() {
                                messge_dialog.dismiss()
                        }
                })
                messge_dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (!activity!!.isFinishing) {
                        messge_dialog.show()
                }
        }

        override fun onBackPressed() {
                // Jzvd.backPress() returns true when the player itself handled Back, for example
                // by leaving fullscreen. In that case the activity stays open.
                if (Jzvd.backPress()) {
                        return
                }
                super.onBackPressed()
                finish()
        }

        private var adChoicesContainer: LinearLayout? = null

        /**
         * Logs which part of the Facebook ad received ACTION_DOWN. It returns false so the touch
         * still reaches the ad's own click handling.
         */
        private class AdTouchListener : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {

                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {

                                when (view.id) {
                                        R.id.native_ad_call_to_action -> {
                                                Log.e("FBN", "Call to action button clicked")
                                        }
                                        R.id.native_ad_media -> Log.e("FBN", "Main image clicked")
                                        else -> Log.e("FBN", "Other ad component clicked")
                                }
                        }
                        return false
                }
        }

        /**
         * Hides the Facebook layout and shows the Google container before the request goes out. On
         * success it inflates native_single_gad_unified, fills it and swaps it in. Video in the ad
         * starts muted.
         */
        fun loadGoogleNative() {

                val builder = AdLoader.Builder(this, Utils(activity).nadId())
                nativeAdLayout!!.beGone()
                val adContainer = findViewById<FrameLayout>(R.id.native_ad_containerG)
                adContainer.beVisible()

                // Every loaded ad removes the container's old children before adding its view, so
                // repeated loads replace the ad rather than stacking ads.
                builder.forUnifiedNativeAd { unifiedNativeAd ->
                        // OnUnifiedNativeAdLoadedListener implementation.
                        val adView = layoutInflater.inflate(R.layout.native_single_gad_unified, null) as UnifiedNativeAdView
                        populateUnifiedNativeAdView(unifiedNativeAd, adView)
                        (findViewById<View>(R.id.native_ad_containerG) as FrameLayout).removeAllViews()
                        (findViewById<View>(R.id.native_ad_containerG) as FrameLayout).addView(adView)
                }

                // Set the ad view options
                val videoOptions = VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()

                val adOptions = NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build()

                builder.withNativeAdOptions(adOptions)

                val adLoader = builder.withAdListener(object : AdListener() {

                        // This increments the shared counter. For example, a first Google failure
                        // brings it to 1 and calls loadFb; a Facebook failure then brings it to 2
                        // and retries Google; a third failure brings it to 3 and no further
                        // request is made.
                        override fun onAdFailedToLoad(loadAdError: Int) {
                                adFailed++

                                // Fall back to the Facebook native ad for the first two failures
                                if (adFailed <= 2 && Utils(activity).fbnadIdSingle() != null) {
                                        loadFb()
                                }
                        }

                }).build()

                adLoader.loadAd(AdRequest.Builder().build())
        }

        /**
         * Holds the Google ad now shown, so it can be destroyed when a new ad replaces it or when
         * the activity is destroyed.
         */
        var currentNativeAd: UnifiedNativeAd? = null

        private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
                // The previous ad is destroyed before the new one is stored, so at most one Google
                // ad object is held at a time.
                currentNativeAd?.destroy()
                currentNativeAd = nativeAd

                // Each asset view is registered with the UnifiedNativeAdView, so that the SDK can
                // attach clicks and impressions to the right parts of the ad.
                adView.mediaView = adView.findViewById(R.id.ad_media)
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                adView.priceView = adView.findViewById(R.id.ad_price)
                adView.starRatingView = adView.findViewById(R.id.ad_stars)
                adView.storeView = adView.findViewById(R.id.ad_store)
                adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

                // Some assets are guaranteed to be in every UnifiedNativeAd.
                (adView.headlineView as TextView).text = nativeAd.headline
                adView.mediaView.mediaContent = nativeAd.mediaContent


                // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
                // check before trying to display them.
                if (nativeAd.body == null) {
                        adView.bodyView.visibility = View.INVISIBLE
                } else {
                        adView.bodyView.visibility = View.VISIBLE
                        (adView.bodyView as TextView).text = nativeAd.body
                }

                if (nativeAd.callToAction == null) {
                        adView.callToActionView.visibility = View.INVISIBLE
                } else {
                        adView.callToActionView.visibility = View.VISIBLE
                        (adView.callToActionView as Button).text = nativeAd.callToAction
                }

                // A missing icon uses GONE, which frees its space, while the other optional assets
                // use INVISIBLE, which keeps the layout's spacing.
                if (nativeAd.icon == null) {
                        adView.iconView.visibility = View.GONE
                } else {
                        (adView.iconView as ImageView).setImageDrawable(
                                nativeAd.icon.drawable
                        )
                        adView.iconView.visibility = View.VISIBLE
                }

                if (nativeAd.price == null) {
                        adView.priceView.visibility = View.INVISIBLE
                } else {
                        adView.priceView.visibility = View.VISIBLE
                        (adView.priceView as TextView).text = nativeAd.price
                }

                if (nativeAd.store == null) {
                        adView.storeView.visibility = View.INVISIBLE
                } else {
                        adView.storeView.visibility = View.VISIBLE
                        (adView.storeView as TextView).text = nativeAd.store
                }

                if (nativeAd.starRating == null) {
                        adView.starRatingView.visibility = View.INVISIBLE
                } else {
                        (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                        adView.starRatingView.visibility = View.VISIBLE
                }

                if (nativeAd.advertiser == null) {
                        adView.advertiserView.visibility = View.INVISIBLE
                } else {
                        (adView.advertiserView as TextView).text = nativeAd.advertiser
                        adView.advertiserView.visibility = View.VISIBLE
                }

                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.
                adView.setNativeAd(nativeAd)
        }

        /**
         * Releases the Google ad held in currentNativeAd before the activity is torn down.
         */
        override fun onDestroy() {
                currentNativeAd?.destroy()
                super.onDestroy()
        }

        /**
         * These hold the Facebook ad state. nativeAd is replaced on every loadFb call, and
         * onAdLoaded compares against it to ignore stale callbacks.
         */
        private var nativeAdMedia: MediaView? = null
        private var adOptionsView: AdOptionsView? = null
        private var nativeAd: NativeAd? = null

        /**
         * Creates a fresh NativeAd for the fbnadIdSingle id each call, with this activity as its
         * listener, so the results arrive in onAdLoaded or onError below.
         */
        fun loadFb() {
                nativeAd = NativeAd(activity, Utils(activity).fbnadIdSingle())

                // Set a listener to get notified on changes or when the user interact with the ad.
                nativeAd!!.setAdListener(this)

                // Initiate a request to load an ad.
                nativeAd!!.loadAd()
        }

        override fun onAdClicked(ad: Ad?) {
                Log.e("onAdClicked------", "onAdClicked")
        }

        override fun onLoggingImpression(ad: Ad?) {}

        /**
         * This mirrors the Google failure path and uses the same adFailed counter, so retries stop
         * once both networks together have failed more than twice.
         */
        override fun onError(ad: Ad?, adError: AdError?) {
                Log.e("errrrFBN------", adError?.errorMessage)
                adFailed++

                // Fall back to the Google native ad for the first two failures
                if (adFailed <= 2 && Utils(activity).nadId() != null) {
                        loadGoogleNative()
                }
        }

        /**
         * The identity check drops callbacks for an ad object that loadFb has since replaced, so
         * only the most recent request is rendered.
         */
        override fun onAdLoaded(ad: Ad?) {
                Log.e("onAdLoaded------", "onAdLoaded")

                if (nativeAd == null || nativeAd !== ad) {
                        return
                }

                // Returns early when the current layout has no Facebook container, so the casts
                // and visibility changes below never run on a missing view.
                if (findViewById<View>(R.id.native_ad_container) == null) {
                        return
                }
                // Unregister last ad
                nativeAd!!.unregisterView()

                // This swaps which container is visible: the Facebook layout is shown and the
                // Google container is hidden, so the two ads never appear together.
                nativeAdLayout!!.setVisibility(View.VISIBLE)
                val adContainer = findViewById<FrameLayout>(R.id.native_ad_containerG)
                adContainer.beGone()

                // Add the AdOptionsView
                if (adChoicesContainer != null) {
                        adOptionsView = AdOptionsView(activity, nativeAd, nativeAdLayout)
                        adChoicesContainer!!.removeAllViews()
                        adChoicesContainer!!.addView(adOptionsView, 0)
                }

                // Inflating Native Ad into Container
                nativeAdLayout?.let { inflateAd(nativeAd!!, it) }

                nativeAd!!.setOnTouchListener(AdTouchListener())
        }

        /**
         * Looks up the ad's child views inside adView, fills in the text, and registers the icon,
         * media and call-to-action as clickable. The IDs native_ad_call_to_action and
         * native_ad_media are the ones AdTouchListener distinguishes; the icon falls into its
         * "other" branch.
         */
        private fun inflateAd(nativeAd: NativeAd, adView: View) {

                // The native ad icon
                val nativeAdIcon = adView.findViewById<View>(R.id.native_ad_icon) as MediaView

                // The native ad title
                val nativeAdTitle = adView.findViewById<View>(R.id.native_ad_title) as TextView

                // The native ad body
                val nativeAdBody = adView.findViewById<View>(R.id.native_ad_body) as TextView

                // The native ad Social context
                val nativeAdSocialContext = adView.findViewById<View>(R.id.native_ad_social_context) as TextView

                // The native ad Page Sponsored Label
                val nativeAdSponsoredLabel = adView.findViewById<View>(R.id.native_ad_sponsored_label) as TextView

                // The native ad call to action button
                val nativeAdCallToAction = adView.findViewById<View>(R.id.native_ad_call_to_action) as Button

                // Outer Media
                nativeAdMedia = adView.findViewById(R.id.native_ad_media)
                // mediaViewListener is a getter that builds a new listener object each time it is
                // read; it is read once here for each inflated ad.
                nativeAdMedia!!.setListener(mediaViewListener)

                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.adSocialContext)
                nativeAdCallToAction.setText(nativeAd.adCallToAction)
                // INVISIBLE keeps the button's space, so the layout does not shift when an ad has
                // no call to action.
                nativeAdCallToAction.visibility =
                        if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                // The title view shows the advertiser name, not a separate headline field.
                nativeAdTitle.setText(nativeAd.advertiserName)
                nativeAdBody.setText(nativeAd.adBodyText)
                nativeAdSponsoredLabel.setText(R.string.sponsored)

                // Create a list of clickable views
                val clickableViews: MutableList<View> =
                        ArrayList()
                clickableViews.add(nativeAdIcon)
                clickableViews.add(nativeAdMedia!!)
                clickableViews.add(nativeAdCallToAction)

                // Register the icon, media and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        nativeAdLayout,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews
                )

                // Tag the views so the SDK can identify each ad component.
                NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
                // The title, body, social context and call-to-action get their component tags
                // here, and the icon is tagged just above. The sponsored label gets no tag.
                NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
                NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
                NativeAdBase.NativeComponentTag.tagView(
                        nativeAdSocialContext,
                        NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT
                )
                NativeAdBase.NativeComponentTag.tagView(
                        nativeAdCallToAction,
                        NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION
                )
        }

        /**
         * Every callback here only logs the MediaView event; none of them changes any state in
         * this activity.
         */
        private val mediaViewListener: MediaViewListener
                private get() = object : MediaViewListener {
                        override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                                Log.e("FBN", "MediaViewEvent: Volume $volume")
                        }

                        override fun onPause(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: Paused")
                        }

                        override fun onPlay(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: Play")
                        }

                        override fun onFullscreenBackground(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: FullscreenBackground")
                        }

                        override fun onFullscreenForeground(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: FullscreenForeground")
                        }

                        override fun onExitFullscreen(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: ExitFullscreen")
                        }

                        override fun onEnterFullscreen(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: EnterFullscreen")
                        }

                        override fun onComplete(mediaView: MediaView) {
                                Log.e("FBN", "MediaViewEvent: Completed")
                        }
                }

        /**
         * Nothing is done when the ad's media finishes downloading, because all rendering happens
         * in onAdLoaded.
         */
        override fun onMediaDownloaded(ad: Ad?) {}

}

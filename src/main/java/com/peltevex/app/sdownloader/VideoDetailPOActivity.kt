/*
 * Shows one video in a player with a poster image, lets the user save it to a folder named after
 * the app on external storage, and shares the saved file either with any app or straight to the
 * com.whatsapp package. onCreate reads the url, thumb, offline, videoId and isLandscape extras and
 * derives the target file name. It then wires the download and share rows through shareDowCode, so
 * the name must be set before that call. Banner ads switch between the Google and Facebook
 * networks: each load failure bumps the shared appFailed counter and hands over to the other
 * network until the counter passes 2. A Facebook native ad loads in parallel and is laid out by
 * onAdLoaded and inflateAd; the player's orientation statics are set in onResume and reset in
 * onPause, which also releases the players.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import cn.jzvd.Jzvd

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.bumptech.glide.Glide
import com.peltevex.app.sdownloader.adapter.resetDownloadRow
import com.peltevex.app.CustomMedia.JZMediaExo
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdRequest

import kotlinx.android.synthetic.main.activity_video_po_detail.*

import java.io.File
import java.util.ArrayList

/**
 * The activity is its own NativeAdListener, so the onError, onAdLoaded and other listener
 * callbacks near the end belong to the native ad and not to the banners, which have their own
 * listeners.
 */
open class VideoDetailPOActivity : AppCompatActivity(), NativeAdListener {

    internal lateinit var activity: AppCompatActivity
    var videoId = 0
    /**
     * When true the video is already a local file: videoUrl then holds its path, the download row
     * stays hidden and sharing uses that path directly.
     */
    var offline = false
    var videoUrl: String? = ""
    var videoThumb: String? = ""
    /**
     * Name of the saved file inside the app folder; it stays empty for offline videos, which share
     * from videoUrl instead.
     */
    var FileName = ""
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    //fb banner
    private var bannerAdView: com.facebook.ads.AdView? = null
    //g ad common
    internal var mAdView: com.google.android.gms.ads.AdView? = null

    /**
     * Holds the orientation that was requested before onCreate locked it to no-sensor.
     */
    private var originalScreenOrientationFlag = 0

    //fb native
    private var nativeAdLayout: NativeAdLayout? = null
    private var adChoicesContainer: LinearLayout? = null

    private var adOptionsView: AdOptionsView? = null
    private var nativeAd: NativeAd? = null
    private var nativeAdMedia: MediaView? = null


    /**
     * Picks the banner order from preferences: 1 starts with Google, 2 with Facebook, and any
     * other value runs both starters; a missing value counts as 1.
     */
    internal var displayad: Int = 0
    internal var whichAdFirst: Int = 0
    /**
     * Counts banner load failures across both networks; both starters stop once it exceeds 2,
     * which ends the back-and-forth fallback.
     */
    private var appFailed = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_po_detail)
        activity = this
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            onBackPressed()
        }
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        originalScreenOrientationFlag = requestedOrientation
        // Locks the screen to no-sensor so that rotating the device does not change the
        // orientation while this page is open.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        // The native ad area stays hidden until onAdLoaded receives the matching ad.
        nativeAdLayout = findViewById<View>(R.id.native_ad_container_new) as NativeAdLayout?
        nativeAdLayout!!.visibility = View.GONE
        adChoicesContainer = findViewById<View>(R.id.ad_choices_container) as LinearLayout?
        if (Utils(activity).fbnadIdSingle() != null) {
            // The native ad is created only when an id is configured; otherwise nativeAd stays
            // null and onAdLoaded ignores every callback.
            nativeAd = NativeAd(activity, Utils(activity).fbnadIdSingle())
            nativeAd!!.setAdListener(this)
            nativeAd!!.loadAd()
        }
        val intent = intent
        val b = intent.extras


        // The extras bundle is required here, and the url goes to the player with JZMediaExo as
        // its media engine.
        videoUrl = b!!.getString("url")
        jz_video.setUp(
            videoUrl,
            resources.getString(R.string.app_name),
            0,
            JZMediaExo::class.java
        )
        videoThumb = b.getString("thumb")
        // The thumbnail is drawn as the player's poster, so an image shows before playback starts.
        Glide.with(activity).load(videoThumb!!).into(jz_video.posterImageView)
        offline = b.getBoolean("offline")
        if (!offline) {
            videoId = b.getInt("videoId")
            // Orientation picks the prefix, e.g. videoId 42 in landscape gives Video_LA42.mp4 and
            // in portrait Video_PO42.mp4; that same name is checked later to tell whether the
            // video is already saved.
            if (b.getBoolean("isLandscape")) {
                FileName = "Video_LA$videoId.mp4"
            } else {
                FileName = "Video_PO$videoId.mp4"
            }
        }
        // Must run after FileName is set, because it checks for the saved file to choose which
        // download icon to show.
        shareDowCode(offline)

        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)

        // The empty listener makes the overlay clickable, so taps that land on it are taken by the
        // overlay itself; its visibility is set by the checkDisplayOverlayBanner methods.
        val imageViewad = findViewById<View>(R.id.Image_overlayadview) as? ImageView
        imageViewad?.setOnClickListener {

        }

        // With any value other than 1 or 2 both starters run one after the other, so the second
        // call sets the final visibility of both banner containers.
        if (displayad == 1) {
            showHideG()
        } else if (displayad == 2) {
            showHideF()
        } else {
            showHideG()
            showHideF()
        }
    }

    /*
 * Function for G ad
 * */
    internal fun showHideG() {
        // Prefers the Google banner and falls back to Facebook only when no Google id is
        // configured; the other network's view is destroyed first so one banner is live, and with
        // no ids both containers are hidden. Nothing happens once appFailed is above 2.
        if (appFailed <= 2) {

            if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                findViewById<View>(R.id.banner_container).visibility = View.GONE
                findViewById<View>(R.id.adView).visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            } else {
                if (Utils(activity).fbbanneradId() != null) {
                    if (mAdView != null) {
                        mAdView!!.destroy()
                        mAdView = null
                    }
                    addBannerLodingFB()
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.banner_container).visibility = View.VISIBLE
                    checkDisplayOverlayBannerFB()
                } else {
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.banner_container).visibility = View.GONE
                }
            }
        }
    }

    /*
* Function for check Display Overlay Banner
* */
    internal fun checkDisplayOverlayBannerG() {
        // The overlay is hidden while checkTimeB returns true and shown otherwise; the Google
        // banner's leave-application handler stores the time through setLastTimeB.
        if (Utils(activity).checkTimeB()) {
            findViewById<View>(R.id.Image_overlayadview).visibility = View.GONE
        } else {
            findViewById<View>(R.id.Image_overlayadview).visibility = View.VISIBLE
        }
    }

    /*
   * Function for check Display Overlay Banner
   * */
    internal fun checkDisplayOverlayBannerFB() {
        // Same rule for the Facebook banner, using checkTimeBf and setLastTimeBf, and it leaves
        // the overlay alone when the layout has no such ImageView.
        if (Utils(activity).checkTimeBf()) {
            val imageView = findViewById<View>(R.id.Image_overlayadview) as? ImageView
            if (imageView != null) {
                findViewById<View>(R.id.Image_overlayadview).visibility = View.GONE
            }
        } else {
            val imageView = findViewById<View>(R.id.Image_overlayadview) as? ImageView
            if (imageView != null) {
                findViewById<View>(R.id.Image_overlayadview).visibility = View.VISIBLE
            }
        }
    }

    // Function for F ad
    internal fun showHideF() {
        // Mirror of showHideG with Facebook first: a configured Facebook id wins, else the Google
        // banner is used, else both containers are hidden.
        if (appFailed <= 2) {
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                findViewById<View>(R.id.adView).visibility = View.GONE
                findViewById<View>(R.id.banner_container).visibility = View.VISIBLE
            } else {
                if (Utils(activity).bId() != null) {
                    if (bannerAdView != null) {
                        bannerAdView!!.destroy()
                        bannerAdView = null
                    }

                    checkDisplayOverlayBannerG()
                    addBannerLoding()
                    findViewById<View>(R.id.banner_container)?.visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.banner_container)?.visibility = View.GONE
                }
            }
        }
    }

    /*
    * Function for load fbbanner ad
    * */
    private fun addBannerLodingFB() {
        // Destroys any earlier banner and empties the container, so repeated calls from the
        // fallback chain never stack two ad views.
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }

        if (findViewById<LinearLayout>(R.id.banner_container)!!.childCount > 0) {

            findViewById<LinearLayout>(R.id.banner_container)!!.removeAllViews()
        }
        bannerAdView = AdView(
            activity,
            Utils(activity).fbbanneradId(),
            AdSize.BANNER_HEIGHT_50
        )
        findViewById<LinearLayout>(R.id.banner_container)!!.addView(bannerAdView)

        // A click shows the overlay and stores the time; a load error counts as a failure and
        // hands over to showHideG, which tries Google next.
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad) {
                findViewById<View>(R.id.Image_overlayadview).visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onError(ad: Ad, error: AdError) {
                Log.e("ERFBBBBBBBBB----", error.getErrorMessage())
                // Trace with displayad 2 and both ids set: Facebook fails and appFailed becomes 1,
                // so Google loads; Google fails, it becomes 2 and Facebook loads again; a third
                // failure makes it 3, and showHideG returns without loading anything.
                appFailed = appFailed + 1
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })

        bannerAdView!!.loadAd()
    }

    /*
    * Function for load google banner ad
    * */
    fun addBannerLoding() {

        // Clears the Google container and puts a fresh AdView in it; mAdView keeps a reference so
        // that showHideF can destroy it later.
        if (findViewById<LinearLayout>(R.id.adView).childCount > 0) {

            findViewById<LinearLayout>(R.id.adView).removeAllViews()
        }
        val adView = com.google.android.gms.ads.AdView(activity)
        mAdView = adView
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        adView.setAdUnitId(Utils(activity).bId())
        findViewById<LinearLayout>(R.id.adView).addView(mAdView)

        // The request lists two test device ids, so those devices are served test ads instead of
        // live ones.
        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()
        mAdView!!.loadAd(adRequest)
        // The listener is attached after loadAd is called; a load failure counts against appFailed
        // and passes control to showHideF.
        mAdView!!.setAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(i: Int) {

                super.onAdFailedToLoad(i)
                appFailed = appFailed + 1
                showHideF()
            }

            override fun onAdClosed() {

                super.onAdClosed()
            }

            override fun onAdLoaded() {

                super.onAdLoaded()
            }

            // Runs when a tap on the banner opens another app; the overlay is shown and the time
            // is stored so that checkTimeB has a time to compare against.
            override fun onAdLeftApplication() {

                super.onAdLeftApplication()
                findViewById<View>(R.id.Image_overlayadview).visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        })
    }

    /**
     * Sets up the download, share and com.whatsapp rows; b is the offline flag, and when it is
     * true the download row stays hidden because there is nothing to fetch.
     */
    private fun shareDowCode(b: Boolean) {
        rl_down.visibility = View.GONE
        when {
            b -> {
            }
            else -> {
                rl_down.visibility = View.VISIBLE
                val myDir = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + resources.getString(R.string.app_name)
                )

                val fname = FileName
                val file = File(myDir, fname)
                // An existing file shows the done icon as not clickable, otherwise the download
                // icon is shown and clickable; the progress view is hidden in both cases.
                if (file.exists()) {
                    video_prog.visibility = View.GONE
                    img_dw.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_done.isClickable = false
                } else {
                    video_prog.visibility = View.GONE
                    img_dw.visibility = View.VISIBLE
                    img_done.visibility = View.GONE
                    img_dw.isClickable = true
                }

                rl_down.setOnClickListener {
                    when {

                        // Without write permission the tap only asks for it, with request code 1,
                        // and does not start the download; with it, startDownload runs.
                        ActivityCompat.checkSelfPermission(
                            this@VideoDetailPOActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED -> {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1
                            )
                        }
                        else -> {
                            startDownload()
                        }
                    }
                }
            }
        }
        rl_whats.setOnClickListener {
            sharemsg()
        }
        rl_share.setOnClickListener {
            shareAll()
        }
    }

    fun shareAll() {
        var msg = activity.getString(R.string.download_app_status_daily) + "\n"
        msg = """$msg 

${Utils(activity).baseDomain()}downloadapp.html"""
        val file: File
        // Offline videos are shared from their own path and online ones from the app folder under
        // FileName; if that file is missing the user is told to download it first.
        if (offline) {
            file = File(videoUrl!!)
        } else {
            val myDir = File(
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + resources.getString(R.string.app_name)
            )
            val fname = FileName
            file = File(myDir, fname)
        }
        if (file.exists()) {

            // The file is passed as a content URI from FileProvider, with the package name plus
            // .provider as the authority, rather than as a raw file path.
            val uri = FileProvider.getUriForFile(
                activity,
                activity.getPackageName().toString() + ".provider",
                file
            )
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
            shareIntent.putExtra(
                Intent.EXTRA_TITLE,
                activity.getResources().getString(R.string.app_name)
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(shareIntent)
        } else {
            showAlert_Dialog(
                activity,
                activity.getResources().getString(R.string.app_name),
                getString(R.string.pls_download_vdo),
                false
            )
        }
    }

    /**
     * Works like shareAll but sends the intent only to the com.whatsapp package and uses its own
     * messages.
     */
    fun sharemsg() {
        var msg = activity.getString(R.string.download_app_status_daily) + "\n"
        msg = """$msg 

${Utils(activity).baseDomain()}downloadapp.html"""
        // A null launch intent means that package is not installed, which gets its own message
        // instead of a share attempt.
        val launchIntent = activity.packageManager.getLaunchIntentForPackage("com.whatsapp")
        if (launchIntent != null) {
            var file: File? = null
            if (offline) {
                file = File(videoUrl!!)
            } else {
                val myDir = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + resources.getString(R.string.app_name)
                )
                val fname = FileName
                file = File(myDir, fname)
            }
            if (file.exists()) {
                val uri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName().toString() + ".provider",
                    file
                )
                val whatsappIntent = Intent()
                whatsappIntent.action = Intent.ACTION_SEND
                whatsappIntent.setPackage("com.whatsapp")
                whatsappIntent.type = "video/*"
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, msg)
                whatsappIntent.putExtra(
                    Intent.EXTRA_TITLE,
                    resources.getString(R.string.app_name)
                )
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
                activity.startActivity(whatsappIntent)
            } else {
                showAlert_Dialog(
                    activity,
                    resources.getString(R.string.app_name),
                    getString(R.string.pls_download_bfor_sare),
                    false
                )
            }
        } else {
            showAlert_Dialog(
                activity,
                resources.getString(R.string.app_name),
                getString(R.string.whats_doesnt_install),
                false
            )
        }
    }

    /**
     * Checks again for the saved file so that a tap after completion does not fetch it twice;
     * otherwise it streams videoUrl into the app folder under FileName.
     */
    private fun startDownload() {

        val myDir = File(
            Environment.getExternalStorageDirectory()
                .toString() + "/" + resources.getString(R.string.app_name)
        )

        val fname = FileName
        val file = File(myDir, fname)
        if (file.exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            img_done.isClickable = false
        } else {
            val myDir = File(
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + resources.getString(R.string.app_name)
            )
            // The request is tagged downloadTest with medium priority; the progress and completion
            // callbacks switch the three views of the download row.
            AndroidNetworking.download(
                videoUrl,
                myDir.getAbsolutePath(),
                FileName
            ).setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(object : DownloadProgressListener {
                    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                        img_dw.visibility = View.GONE
                        video_prog.visibility = View.VISIBLE
                        img_done.visibility = View.GONE
                        activity.runOnUiThread(Runnable {

                            // The percent is computed in Long arithmetic before converting, e.g.
                            // 512 of 2048 bytes gives 25; an unknown or zero total shows 0 instead
                            // of dividing by zero.
                            val progress = if (totalBytes > 0) ((100 * bytesDownloaded / totalBytes).toFloat()) else 0f
                            // The label shows the rounded percent and the progress view gets the
                            // same value as a float.
                            video_prog.text = Math.round(progress).toString()
                            video_prog.progress = progress

                        })
                    }
                })
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {

                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        img_done.isClickable = false
                    }

                    // A failed download removes the partial file, restores the download icon and
                    // tells the user.
                    override fun onError(error: ANError) {
                        Log.e("downloadTest", "Download failed: " + error.message)
                        // Deleting the partial file keeps the existence checks in shareDowCode,
                        // shareAll, sharemsg and startDownload from treating a broken download as
                        // saved.
                        if (file.exists()) {
                            file.delete()
                        }
                        resetDownloadRow(video_prog, img_done, img_dw, img_dw)
                        showAlert_Dialog(activity, getString(R.string.something_wrong), getString(R.string.check_internet_try_later), false)
                    }
                })
        }
    }

    /**
     * Shows a one-button CommonDialog whose OK button dismisses it; the negative callback does
     * nothing and touches outside the dialog do not close it.
     */
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {

        val okay = getString(R.string.okay)
        val dialog = CommonDialog(
            activity, title, message, null, okay,
            true
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onNegativeButtonClick() {

            }

            override fun onPositiveButtonClick() {

                dialog.dismiss()
            }

        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing is skipped while the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Sets both player orientation statics to 1 while this page is in front; onPause sets the
     * fullscreen one back to 6.
     */
    override fun onResume() {
        super.onResume()
        Jzvd.FULLSCREEN_ORIENTATION = 1
        Jzvd.NORMAL_ORIENTATION = 1
    }

    override fun onBackPressed() {
        // When Jzvd.backPress returns true the player has used the press itself, and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing all players on pause stops playback once the user leaves the page.
        Jzvd.releaseAllVideos()
        Jzvd.FULLSCREEN_ORIENTATION = 6
        Jzvd.NORMAL_ORIENTATION = 1
    }

    /**
     * The toolbar home item goes through onBackPressed, so the player gets the first chance to
     * handle it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAdClicked(ad: Ad?) {

        Log.e("onAdClicked------", "onAdClicked")
    }

    override fun onError(ad: Ad?, adError: AdError?) {

        Log.e("errrrFBN------", adError?.getErrorMessage())
    }

    override fun onAdLoaded(ad: Ad?) {
        Log.e("onAdLoaded------", "onAdLoaded")
        // Ignore callbacks for any ad other than the current one
        if (nativeAd == null || nativeAd !== ad) {
            return
        }
        // Returns when the layout has no view with id native_ad_container; otherwise the ad is
        // unregistered before being laid out again, so a repeated load does not leave old views
        // registered.
        if (findViewById<View>(R.id.native_ad_container) == null) {
            return
        }
        // Unregister last ad
        nativeAd!!.unregisterView()

        // Show the native ad layout.
        nativeAdLayout!!.visibility = View.VISIBLE

        // Set the AdChoices icon
        if (adChoicesContainer != null) {
            // The AdChoices view is rebuilt for the current ad and placed first in its container
            // after the old children are cleared.
            adOptionsView = AdOptionsView(activity, nativeAd as NativeAdBase, nativeAdLayout)
            adChoicesContainer!!.removeAllViews()
            adChoicesContainer!!.addView(adOptionsView, 0)
        }
        if (nativeAdLayout != null) {
            inflateAd(nativeAd!!, nativeAdLayout!!)
        }

        // Set a touch listener for the ad view
        nativeAd!!.setOnTouchListener(object : View.OnTouchListener {
            // Only ACTION_DOWN is logged, by the id of the touched view; returning false in every
            // case lets the ad and its views keep handling the touch.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                // Log which ad component was touched
                if (event.action == MotionEvent.ACTION_DOWN) {
                    when (view!!.id) {
                        R.id.native_ad_call_to_action -> {
                            Log.e("FBN", "Call to action button clicked")
                        }
                        R.id.native_ad_media -> {
                            Log.e("FBN", "Main image clicked")
                        }
                        else -> {
                            Log.e("FBN", "Other ad component clicked")
                        }
                    }
                    // Continue processing the event
                    return false
                }
                // Continue processing the event
                return false
            }
        })
    }

    override fun onLoggingImpression(ad: Ad?) {

    }

    override fun onMediaDownloaded(p0: Ad?) {

    }

    /**
     * Fills the native layout's title, body, social context, sponsored label and button from the
     * ad, then registers the icon, media and button as the clickable parts and tags each view with
     * its component type.
     */
    private fun inflateAd(nativeAd: NativeAd, adView: View) {
        // Create native UI using the ad metadata.
        val nativeAdIcon: MediaView = adView.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
        val nativeAdSponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
        val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
        nativeAdMedia = adView.findViewById(R.id.native_ad_media)
        nativeAdMedia!!.setListener(mediaViewListener)

        // Set the Text.
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.text = nativeAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSponsoredLabel.setText(R.string.sponsored)
        // Clickable areas of the ad
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdIcon)
        clickableViews.add(nativeAdMedia!!)
        clickableViews.add(nativeAdCallToAction)
        // Registration uses nativeAdLayout as the ad's root view, with nativeAdMedia and the icon
        // as its media and icon views.
        nativeAd.registerViewForInteraction(
            nativeAdLayout,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )

        // Tag the Views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(
            nativeAdTitle,
            NativeAdBase.NativeComponentTag.AD_TITLE
        )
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
     * Each read of this property builds a new listener object; every callback only logs the media
     * view event, and volume changes include the new volume.
     */
    private val mediaViewListener: MediaViewListener
        private get() = object : MediaViewListener {
            override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                Log.e("FBN", "MediaViewEvent: Volume " + volume)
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
}

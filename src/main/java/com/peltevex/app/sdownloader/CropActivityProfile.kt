/*
 * Lets the user crop and rotate the bitmap in ImageViewActivity.mainImage, then writes the
 * scaled-down result back to that same static field and returns RESULT_OK. Both back paths return
 * RESULT_CANCELED instead. onCreate binds the crop view first, then picks the crop frame from the
 * "where" extra, then starts banner ads based on the stored displayad value. The Google and
 * Facebook banner routines call each other when a load fails and share the appFailed counter, so
 * the switching stops after the third failure. Two interstitial loaders fall back on each other
 * the same way, gated by that counter.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.isseiaoki.simplecropview.CropImageView

class CropActivityProfile : AppCompatActivity() {
    /**
     * Set by bindViews. Every later use dereferences it with !!, so bindViews must run before the
     * crop mode or image is set.
     */
    private var mCropView: CropImageView? = null
    /**
     * Holds the source image in onCreate and is reassigned to each cropped and scaled copy in
     * saveImage.
     */
    lateinit var bitmap: Bitmap
    internal lateinit var sharedPreferences: SharedPreferences
    internal var whichAdFirst: Int = 0
    /*fb ads vars*/
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    /**
     * Holds the Facebook banner. showHideG and showHideF show it in place of adContainer, never
     * alongside it.
     */
    private var bannerContainer: LinearLayout? = null
    private var bannerAdView: com.facebook.ads.AdView? = null
    /*google ads vars*/
    private var interstitial: InterstitialAd? = null
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal var displayad = 0 // 1 shows Google ads first, 2 shows Facebook ads first, anything else shows both.
    /**
     * Overlay drawn over the banner. It is made visible after a banner click or after leaving the
     * app, and otherwise toggled by the Utils time checks.
     */
    private var ImageOverlayadview: ImageView? = null
    private var appFailed = 0 // number of failed ad loads; switching networks stops once it passes 2.
    /**
     * Set to this in onCreate, then passed to Utils and to the ad constructors.
     */
    internal lateinit var activity: AppCompatActivity
    /**
     * Name of the SharedPreferences file that onCreate reads displayad and whichAdFirst from.
     */
    internal var pref_name: String = Common.pref_name
    internal var whichActivitytoStart: Int = 0
    /**
     * Hosts the Google banner. It is emptied before each new AdView is added, so only one banner
     * sits in it.
     */
    internal lateinit var adContainer: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        activity = this
        // The toolbar back arrow ends the activity as cancelled and leaves mainImage unchanged.
        findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener {
            val getImageIntent = Intent()
            setResult(RESULT_CANCELED, getImageIntent)
            finish()
        })

        bindViews()
        // COVER uses a fixed 16:9 frame and MY a free-form frame. Both read the same shared image,
        // which must be non-null here or !! throws.
        if (intent.getStringExtra("where") == "COVER") {
            mCropView!!.cropMode = CropImageView.CropMode.RATIO_16_9
            bitmap = ImageViewActivity.mainImage!!
        } else if (intent.getStringExtra("where") == "MY") {
            mCropView!!.cropMode = CropImageView.CropMode.FREE
            bitmap = ImageViewActivity.mainImage!!
        }

        mCropView!!.imageBitmap = bitmap

        // A missing key defaults to 1, so the Google banner is preferred unless the stored value
        // says otherwise.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById<LinearLayout>(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.banner_container)
        ImageOverlayadview = findViewById<ImageView>(R.id.ImageOverlayadview)
        if (displayad == 1) {
            showHideG()
            // The Utils ids are only queried here. Their return values are not kept, and no
            // interstitial is loaded from onCreate.
            if (Utils(activity).fId() == null) {
                Utils(activity).fbadId()
            }
        } else if (displayad == 2) {
            showHideF()
            if (Utils(activity).fbadId() == null) {
                Utils(activity).fId()
            }
        } else {
            // Any other value runs both routines. With both ids present, the Google banner is
            // shown first and then replaced by the Facebook one, because showHideF runs last and
            // destroys the Google view.
            showHideG()
            showHideF()
            Utils(activity).fId()
            Utils(activity).fbadId()
        }
    }

    /**
     * Prefers the Google banner, falls back to Facebook when no Google id exists, and hides both
     * containers when neither id exists. Before adding one network's view it destroys the other's.
     * Once appFailed exceeds 2 it does nothing, and the containers keep their last visibility.
     */
    internal fun showHideG() {
        if (appFailed <= 2) {
            if (Utils(activity).bId() != null) {

                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()

            } else if (Utils(activity).fbbanneradId() != null) {

                if (mAdView != null) {
                    mAdView!!.destroy()
                    mAdView = null
                }
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
                checkDisplayOverlayBannerFB()
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the overlay when Utils.checkTimeB returns true and shows it otherwise.
     * checkDisplayOverlayBannerFB does the same using checkTimeBf.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of showHideG with Facebook preferred. Trace with both ids: Google fails (appFailed
     * 1), so showHideF loads Facebook; that fails (2), so showHideG loads Google; that fails (3),
     * so showHideF returns at once.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity).fbbanneradId() != null) {

                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            } else if (Utils(activity).bId() != null) {

                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }

    }

    /**
     * Replaces any Facebook banner with a fresh one for the fbbanneradId placement and starts
     * loading it. A load error raises appFailed and hands over to showHideG.
     */
    private fun addBannerLodingFB() {

        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        val adId: String? = Utils(activity).fbbanneradId()

        // Create a banner's ad view with the configured placement ID.
        bannerAdView = AdView(activity, adId, AdSize.BANNER_HEIGHT_50)
        // Registers the listed device as a test device with AdSettings before the banner joins its
        // container.
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        bannerContainer!!.addView(bannerAdView)
        // Set a listener to get notified on changes or when the user interact with the ad.
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                if (ad === bannerAdView) {
                    Log.e(TAG, "Ad failed to load: " + adError.errorMessage)
                }
                // Counted for any error passed in, since only the log line checks the ad's
                // identity.
                appFailed++
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback
                if (ad === bannerAdView) {
                    Log.e(TAG, "onAdLoaded")
                }
            }

            // After a click, the overlay is shown and Utils.setLastTimeBf is called. The overlay
            // stays visible until a later checkDisplayOverlayBannerFB call finds checkTimeBf true.
            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
                Log.e(TAG, "onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
                Log.e(TAG, "onLoggingImpression")
            }
        })

        // Request an ad
        bannerAdView!!.loadAd()

    }

    /**
     * Builds a new Google banner for the bId unit in adContainer and requests it with two test
     * devices registered. A failure raises appFailed and hands over to showHideF.
     */
    fun addBannerLoding() {

        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        mAdView!!.setAdUnitId(Utils(activity).bId())

        adContainer.addView(mAdView)
        val adRequest: AdRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                appFailed++
                showHideF()

            }

            override fun onAdClosed() {
                super.onAdClosed()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            // Leaving the app through the banner shows the overlay and calls Utils.setLastTimeB,
            // the Google counterpart of the Facebook click handler.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        }

    }

    /**
     * Loads a Google interstitial for the fId unit. Closing it loads a fresh one while fId is
     * non-null. A failure hands over to loadInterstitialFB while appFailed is at most 2, and
     * interstitial failures do not change that counter.
     */
    private fun loadAndDisplayInterstial() {
        interstitial = InterstitialAd(activity)
        interstitial!!.adUnitId = Utils(activity).fId()
        val adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
                .build()
        interstitial!!.loadAd(adRequest)
        interstitial!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                if (appFailed <= 2) {
                    loadInterstitialFB()
                }

            }

            override fun onAdClosed() {
                super.onAdClosed()
                if (Utils(activity).fId() != null) {
                    loadAndDisplayInterstial()
                }
            }

            // Calls Utils.setLastTime when the user leaves the app through the interstitial.
            override fun onAdLeftApplication() {
                Utils(activity).setLastTime()
                if (interstitial != null) {

                }
            }
        }
    }

    /**
     * Facebook counterpart of loadAndDisplayInterstial. It builds an interstitial for fbadId and
     * reloads after dismissal while fbadId is non-null. On error it falls back to the Google
     * loader while appFailed is at most 2, and it calls setLastTimef on a click.
     */
    internal fun loadInterstitialFB() {
        val adId = Utils(activity).fbadId()
        interstitialAdFB = com.facebook.ads.InterstitialAd(activity, adId)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                if (Utils(activity).fbadId() != null) {
                    loadInterstitialFB()
                }
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (appFailed <= 2) {
                    loadAndDisplayInterstial()
                }
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }
        })
        // load the ad
        interstitialAdFB!!.loadAd()
    }


    /**
     * Must run before any use of mCropView. All three buttons share btnListener, which dispatches
     * on the view id.
     */
    private fun bindViews() {
        mCropView = findViewById<View>(R.id.cropImageView) as CropImageView
        findViewById<View>(R.id.buttonDone).setOnClickListener(btnListener)
        findViewById<View>(R.id.buttonRotateLeft).setOnClickListener(btnListener)
        findViewById<View>(R.id.buttonRotateRight).setOnClickListener(btnListener)
    }

    /**
     * Silences the lint check that treats R.id values as non-constant in when branches.
     */
    @SuppressLint("NonConstantResourceId")
    private val btnListener: View.OnClickListener = View.OnClickListener { view -> when (view.id) {
        R.id.buttonDone -> {
            saveImage()
        }
        // Rotations change the image in the crop view by -90 or +90 degrees; the crop itself is
        // taken only when Done is pressed.
        R.id.buttonRotateLeft -> {
            mCropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)

        }
        R.id.buttonRotateRight -> {
            mCropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)

        }
    }

    }
    /**
     * Scales the crop to fit the display, keeping the aspect ratio with integer arithmetic and
     * checking the longer side first; square crops take the width-first branch. Example on a
     * 720x1280 display: a 1080x2400 crop becomes 1280*1080/2400 = 576 wide by 1280, and 576 fits,
     * so nothing more happens. A 3000x1500 crop becomes 720 wide by 720*1500/3000 = 360 high.
     */
    fun saveImage() {
        bitmap = mCropView!!.croppedBitmap
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        if (bitmap.height > bitmap.width) {
            if (bitmap.height > height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, height * bitmap.width / bitmap.height, height, false)
            }
            if (bitmap.width > width) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.height / bitmap.width, false)
            }
        } else {
            if (bitmap.width > width) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.height / bitmap.width, false)
            }
            if (bitmap.height > height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, height * bitmap.width / bitmap.height, height, false)
            }
        }
        // The result goes back through the static mainImage field, and the result intent carries
        // no extras. With any other where value, mainImage is not written, yet RESULT_OK is still
        // returned.
        if (intent.getStringExtra("where") == "COVER") {
            ImageViewActivity.mainImage = bitmap
        } else if (intent.getStringExtra("where") == "MY") {
            ImageViewActivity.mainImage =
                    bitmap
        }
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Back reports RESULT_CANCELED, as the toolbar back button does. mainImage is left unchanged.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    companion object {

        /**
         * Log tag used by the Facebook banner callbacks.
         */
        private var TAG = "FBDEMO"
    }
}

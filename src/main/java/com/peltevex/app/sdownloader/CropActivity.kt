/*
 * Lets the user crop and rotate a bitmap read from the static KUploadPostActivtiy.imagebitmap,
 * writes the cropped result, shrunk to fit the screen, into KUploadPostActivtiy.bitmap, and
 * returns RESULT_OK. Alongside the cropper it shows a banner ad. onCreate starts with the Google
 * banner through showHideG, and a failing Facebook banner falls back to showHideG. The shared
 * counter appFailed limits these switches and retries: once it exceeds 2, showHideG, showHideF and
 * the interstitial fallbacks stop doing anything. onCreate must assign activity and look up the
 * containers and overlay before any ad method runs, because every ad method uses them.
 */
package com.peltevex.app.sdownloader

import android.app.Activity
import android.content.Context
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
import com.peltevex.app.sdownloader.uploaddata.KUploadPostActivtiy
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.isseiaoki.simplecropview.CropImageView

class CropActivity : AppCompatActivity() {
    private var mCropView: CropImageView? = null
    /**
     * The three buttons wired in bindViews share this listener, which dispatches on view id; each
     * rotation turns the image currently shown in the crop view by 90 degrees.
     */
    private val btnListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.buttonDone -> saveImage()
                R.id.buttonRotateLeft -> mCropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
                R.id.buttonRotateRight -> mCropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
            }
        }
    }

    private  var bannerAdView: com.facebook.ads.AdView?=null
    /**
     * adContainer holds the Google banner, and bannerContainer holds the Facebook banner; at most
     * one of them is made visible at a time.
     */
    internal lateinit var adContainer: LinearLayout
    private var bannerContainer: LinearLayout?=null
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * The overlay is shown or hidden over the banner, depending on the time checks in Utils.
     */
    private var ImageOverlayadview: ImageView? = null
    companion object{
        private val TAG = "FBDEMO"
    }

    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Both values come from preferences in onCreate and default to 1 when unset.
     */
    internal var displayad: Int = 0
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    private var interstitial: InterstitialAd? = null
    internal var whichActivitytoStart: Int = 0
    internal var whichAdFirst: Int = 0
    /**
     * Google and Facebook banner load failures each add one here; while it is 0, 1 or 2, the show
     * methods and interstitial fallbacks still act.
     */
    private var appFailed: Int = 0
    internal var pref_name: String = Common.pref_name
    /**
     * Assigned to this in onCreate; the ad helpers pass it to Utils and to the ad constructors.
     */
    internal lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        /*--shared pref----------*/
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
         activity=this
        findViewById<ImageView>(R.id.back).setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Must run before the mCropView!! calls below, since bindViews is what assigns mCropView.
        bindViews()
        /*---------------setting view----------------- */
        mCropView!!.setCropMode(CropImageView.CropMode.FREE)
        // The caller must fill this static bitmap before starting the activity.
        mCropView!!.setImageBitmap(KUploadPostActivtiy.imagebitmap)
        Log.i("mCropView",KUploadPostActivtiy.imagebitmap.toString())
        mCropView!!.setCropMode(CropImageView.CropMode.FREE)
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst=sharedPreferences.getInt("whichAdFirst",1)
        adContainer = findViewById<View>(R.id.adView) as LinearLayout
        bannerContainer=findViewById(R.id.adbottom)
        ImageOverlayadview=findViewById(R.id.ImageOverlayadv)
        // Runs last because it needs adContainer, bannerContainer and ImageOverlayadview, which
        // are looked up just above.
        showHideG()
    }

    /////////////////////////////////////////Both AdView Loding////////////////////////////////////////////////////

    /////////////////////Google banner adview load///////////////////////////////////

    internal fun showHideG() {
        // After the third counted failure (appFailed is 3), this returns and leaves the
        // visibilities as they were.
        if (appFailed <= 2) {
            if (Utils(this@CropActivity.activity).bId() != null) {
                // Any Facebook banner is destroyed before the Google one is shown, so only one
                // banner stays alive.
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer!!.visibility=View.GONE
                adContainer.visibility = View.VISIBLE
            checkDisplayOverlayBannerG()
            } else {
                // Without a Google banner id, both containers are hidden.
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility=View.GONE
            }
        }
    }
    internal fun checkDisplayOverlayBannerG() {
        // When checkTimeB returns true the overlay is hidden; otherwise it stays visible over the
        // banner.
        if(Utils(activity).checkTimeB()){
            ImageOverlayadview!!.visibility =View.GONE}
        else{
            ImageOverlayadview!!.visibility =View.VISIBLE}
    }

//////////////////////////////////////FaceBook AdView Loding/////////////////////////////
    /////////////FB banner adview loading////////////////
    internal fun showHideF() {
        // Prefers the Facebook banner when fbbanneradId is non-null, otherwise the Google banner,
        // otherwise hides both containers.
        if (appFailed <= 2) {
            if (Utils(this@CropActivity.activity).fbbanneradId() != null) {
                // The old Google view is destroyed, but the field keeps it until addBannerLoding
                // replaces it.
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility=View.VISIBLE
            } else if(Utils(this@CropActivity.activity).bId() != null){
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()
                bannerContainer!!.visibility=View.GONE
                adContainer.visibility = View.VISIBLE
            }else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility=View.GONE
            }
        }
    }

    internal fun checkDisplayOverlayBannerFB() {
        if(Utils(activity).checkTimeBf()){
            ImageOverlayadview!!.visibility =View.GONE}
        else{
            ImageOverlayadview!!.visibility =View.VISIBLE}
    }

    private fun addBannerLodingFB() {
        if (bannerAdView!= null){
            bannerAdView!!.destroy()
            bannerAdView =null
        }
        // Clears the container so the new banner is its only child.
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        // Builds a fresh 50dp-high banner for every call; the previous one was destroyed just
        // above.
        bannerAdView = com.facebook.ads.AdView(this@CropActivity.activity, (Utils(this@CropActivity.activity).fbbanneradId()), AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // The identity check limits this log to the current banner, not an older destroyed
                // one.
                if (ad === bannerAdView) {
                    Log.e(TAG, "Ad failed to load: " + adError.errorMessage)
                }
                // Counts the failure and falls back to Google. For example, at appFailed 2 this
                // makes 3, showHideG then returns at once, and bannerContainer stays visible.
                appFailed++
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
                if (ad === bannerAdView) {
                    Log.e(TAG, "onAdLoaded")
                }
            }

            override fun onAdClicked(ad: Ad) {
   // A click shows the overlay and records the time that checkTimeBf later compares against.
   ImageOverlayadview!!.visibility =View.VISIBLE
                Utils(this@CropActivity.activity).setLastTimeBf()
                Log.e(TAG, "onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.e(TAG, "onLoggingImpression")
            }
        })
        bannerAdView!!.loadAd()
    }


////////////////google loading subroutine ///////////////////////////////

fun addBannerLoding() {
    // Clears earlier Google views so that each call leaves one banner in the container.
    if (adContainer.childCount > 0) {
        adContainer.removeAllViews()
    }
    mAdView = com.google.android.gms.ads.AdView(this@CropActivity.activity)
    mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
    mAdView!!.adUnitId=Utils(this@CropActivity.activity).bId()
    adContainer.addView(mAdView)
    val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build()
    mAdView!!.loadAd(adRequest)
    mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
        override fun onAdFailedToLoad(i: Int) {
            super.onAdFailedToLoad(i)
            // A failure is only counted here; it does not switch networks until showHideG or
            // showHideF runs again.
            appFailed++
        }

        override fun onAdClosed() {
            super.onAdClosed()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
        }
        // A tap that leaves the app shows the overlay and stores the time that checkTimeB uses.
        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            ImageOverlayadview!!.visibility =View.VISIBLE
            Utils(this@CropActivity.activity).setLastTimeB()
        }
    }
}

////////////////////////////////////////////FullScreen AdView Loading////////////////////////////////

    //////////////////////////// Google interstitial////////////////////////////////
private fun loadAndDisplayInterstial() {
    // Creates a new Google interstitial on every call, using the id from fId.
    interstitial = InterstitialAd(this@CropActivity.activity)
    interstitial!!.adUnitId = Utils(this@CropActivity.activity).fId()
    val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build()
    interstitial!!.loadAd(adRequest)
    interstitial!!.adListener = object : com.google.android.gms.ads.AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
        }
        override fun onAdFailedToLoad(i: Int) {
            super.onAdFailedToLoad(i)
            // On failure it hands off to the Facebook interstitial while appFailed is at most 2;
            // interstitial failures do not change the counter.
            if (appFailed <= 2) {
                loadInterstitialFB()
            }
        }
        override fun onAdClosed() {
            super.onAdClosed()
            // After the ad is closed, the next one is loaded if an id is still configured.
            if (Utils(this@CropActivity.activity).fId() != null) {
                loadAndDisplayInterstial()
            }
        }
        override fun onAdLeftApplication() {
            // A tap that leaves the app records the time for the interstitial.
            Utils(this@CropActivity.activity).setLastTime()
            val interstitial1 = interstitial
        }
    }
}
    ///////////////////////// facebook interstitial/////////////////////////////////////////
    internal fun loadInterstitialFB() {
        // On dismiss it reloads itself, and on error it falls back to the Google interstitial; the
        // two call each other under the same appFailed limit.
        interstitialAdFB = com.facebook.ads.InterstitialAd(this@CropActivity.activity, (Utils(this@CropActivity.activity).fbadId()))
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                if (Utils(this@CropActivity.activity).fbadId() != null){
                    loadInterstitialFB()}
            }
            override fun onError(ad: Ad, adError: AdError) {
                if (appFailed <= 2) {
                    loadAndDisplayInterstial()
                }
            }
            override fun onAdLoaded(ad: Ad) {

            }
            override fun onAdClicked(ad: Ad) {
                // A click records the time through setLastTimef.
                Utils(this@CropActivity.activity).setLastTimef()
            }
            override fun onLoggingImpression(ad: Ad) {

            }
            override fun onInterstitialDisplayed(ad: Ad) {

            }
        })
        interstitialAdFB!!.loadAd()

    }

    ////////////////////////////////////////////Initializing Cropview////////////////////////////////
    private fun bindViews() {
        // The layout must contain these ids; a missing or differently typed view fails the cast or
        // the lookup.
        mCropView = findViewById<View>(R.id.cropImageView) as CropImageView
        findViewById<View>(R.id.buttonDone).setOnClickListener(btnListener);
        findViewById<View>(R.id.buttonRotateLeft).setOnClickListener(btnListener)
        findViewById<View>(R.id.buttonRotateRight).setOnClickListener(btnListener)
    }
////////////////////////////////save cropped image ////////////////////////////////////////////////////////////////////////////////

    fun saveImage() {
        // The crop region is taken from the view, with any rotations already applied to the image.
        val cropped = mCropView!!.croppedBitmap
        KUploadPostActivtiy.bitmap = cropped
        // The screen size in pixels sets the largest size the result may keep.
        val display = (this).windowManager.defaultDisplay
        var width = display.width
        var height = display.height
        // A tall bitmap is fitted by height first, and a wide or square one by width first; the
        // second check catches a side that is still too large. For example, 2000x2100 on a
        // 1080x1920 screen gives 1828x1920, then 1080x1134.
        if (KUploadPostActivtiy.bitmap!!.height > KUploadPostActivtiy.bitmap!!.width) {
            if (KUploadPostActivtiy.bitmap!!.height > height) {
                // The product is computed before the division, and Int division truncates:
                // 1500x3000 on a 1080x1920 screen becomes 1500*1920/3000 = 960 wide and 1920 high.
                KUploadPostActivtiy.bitmap = Bitmap.createScaledBitmap(KUploadPostActivtiy.bitmap!!,
                                KUploadPostActivtiy.bitmap!!.width * height / KUploadPostActivtiy.bitmap!!.height, height, false)
            }
            if (KUploadPostActivtiy.bitmap!!.width > width) {
                KUploadPostActivtiy.bitmap = Bitmap.createScaledBitmap(KUploadPostActivtiy.bitmap!!, width,
                               KUploadPostActivtiy.bitmap!!.height * width / KUploadPostActivtiy.bitmap!!.width, false)
            }
        } else {
            // For example, 3000x1500 on a 1080x1920 screen becomes 1080 wide and 1500*1080/3000 =
            // 540 high, so the height check below leaves it alone.
            if (KUploadPostActivtiy.bitmap!!.width > width) {
                KUploadPostActivtiy.bitmap = Bitmap.createScaledBitmap(KUploadPostActivtiy.bitmap!!, width,
                        KUploadPostActivtiy.bitmap!!.height * width / KUploadPostActivtiy.bitmap!!.width, false)
            }
            if (KUploadPostActivtiy.bitmap!!.height > height) {
                KUploadPostActivtiy.bitmap = Bitmap.createScaledBitmap(KUploadPostActivtiy.bitmap!!,
                                KUploadPostActivtiy.bitmap!!.width * height / KUploadPostActivtiy.bitmap!!.height, height, false)

            }
        }

        // The result carries no data; the caller reads the cropped image from
        // KUploadPostActivtiy.bitmap.
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Back returns RESULT_OK just like the back arrow, but KUploadPostActivtiy.bitmap is not set
     * on this path.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

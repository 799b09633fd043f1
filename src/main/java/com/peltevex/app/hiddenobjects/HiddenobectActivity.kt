/*
 * Runs a timed hidden-object game of five rounds on a grid of twenty image cells, with banner,
 * interstitial and rewarded-video ads around it. setValueObject deals each round: it fills the
 * cells with random asset images, picks one target from the first ten cells and one from the last
 * ten, and starts a 20-second countdown. The onclickImage methods clear a found target and deal
 * the next round once both are found. A hint outlines a remaining target; it is paid for by a
 * rewarded video, or granted when no video is loaded. After the last round, the result dialog
 * posts the encrypted score and closes the screen.
 */
package com.peltevex.app.hiddenobjects

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.help.AppController
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.MyGameFontSpin
import com.peltevex.app.utils.TextViewOutline
import com.peltevex.app.utils.Utils

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.io.IOException
import java.util.Random
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Hidden-objects game screen: holds the view, ad, timer and object position state.
class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {

    /**
     * Facebook banner currently in bannerContainer. addBannerLodingFB, showHideG and showHideF
     * destroy it and set it to null before another banner takes its place.
     */
    private var bannerAdView: com.facebook.ads.AdView? = null
    /**
     * Banner order from preferences, default 1. With 1 the Google banner is tried first and with 2
     * the Facebook banner is tried first. With any other value, onCreate runs both selection
     * passes and the later one sets the final container visibility.
     */
    internal var displayad = 0
    internal lateinit var call: Call<String>
    private var mAPIService: ApiInterface? = null

    internal lateinit var activity: AppCompatActivity

    /**
     * Number of rounds. setValueObject opens the result once userCountRech reaches this value.
     */
    internal var level = 5
    /**
     * Rounds in which both targets were found; a round that runs out of time adds nothing. This is
     * the score shown and sent at the end.
     */
    internal var rightAnsCount = 0
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    lateinit var adShowDiloag: AdShowingDialog
    private var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Set by onRewarded and cleared when a video starts. onRewardedVideoAdClosed reads it to
     * decide whether to ask the user to watch the full video.
     */
    internal var aBoolean = false

    internal lateinit var adContainer: LinearLayout
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Targets found in the current round, from 0 to 2. asignValue resets it, and reaching 2 ends
     * the round.
     */
    internal var count = 0
    /**
     * Failure counter shared by banner loads and rewarded-video loads. Once it passes 2,
     * showHideG, showHideF and loadRewardedVideoAd stop loading anything.
     */
    private var appFailed = 0
    internal var whichAdFirst = 0
    private var bannerContainer: LinearLayout? = null
    /**
     * The single round timer. Every restart creates a new instance instead of reusing the old one,
     * and setValueObject and the hint button cancel the running one first.
     */
    internal var myCountDownTimer: MyCountDownTimer? = null
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Images from the hidden asset folder, indexed by their position in the folder listing; the
     * grid cells read from this array.
     */
    internal lateinit var drawables: Array<Drawable?>
    /**
     * A second, separately decoded copy of the same images, used only for the two target views.
     * This keeps the white tint on those views on different Drawable objects from the ones shown
     * in the grid.
     */
    internal lateinit var drawables1: Array<Drawable?>

    internal lateinit var imag1: ImageView
    internal lateinit var imag2: ImageView
    internal lateinit var imag3: ImageView
    internal lateinit var imag4: ImageView
    internal lateinit var imag5: ImageView
    internal lateinit var imag6: ImageView
    internal lateinit var imag7: ImageView
    internal lateinit var imag8: ImageView
    internal lateinit var imag9: ImageView
    internal lateinit var imag10: ImageView
    internal lateinit var imag11: ImageView
    internal lateinit var imag12: ImageView
    internal lateinit var imag13: ImageView
    internal lateinit var imag14: ImageView
    internal lateinit var imag15: ImageView
    internal lateinit var imag16: ImageView
    internal lateinit var imag17: ImageView
    internal lateinit var imag18: ImageView
    internal lateinit var imag19: ImageView
    internal lateinit var imag20: ImageView
    internal lateinit var imgObject1: ImageView
    internal lateinit var imgObject2: ImageView
    internal lateinit var textViewTime: MyGameFontSpin
    internal lateinit var txtOutOf: MyGameFontSpin
    internal lateinit var txtHintCount: MyGameFontSpin

    internal lateinit var layoutObect: RelativeLayout
    private var ImageOverlayadview: ImageView? = null
    internal lateinit var cd: ConnectionDetector

    /**
     * Asset index of the first target, drawn from cells 1 to 10, and set to -1 once found. During
     * play a cell holds 1 to 199, and after a reset it holds -8, so neither -1 nor -2 ever matches
     * a cell and a found target cannot score twice.
     */
    internal var finalObjectPosition1 = -1
    /**
     * Asset index of the second target, drawn from cells 11 to 20, and set to -2 once found. Its
     * sentinel differs from the first target's -1, so heighlightAns can tell which target is still
     * open.
     */
    internal var finalObjectPosition2 = -2
    /**
     * Rounds dealt so far. It is shown as "n/level" and compared with level to end the game.
     */
    internal var userCountRech = 0

    /**
     * Asset index currently shown in each cell: positin1 belongs to imag1, and so on up to
     * positin20 for imag20. Taps and highlights find a target's cell by comparing against these
     * values.
     */
    internal var positin1 = -1
    internal var positin2 = -1
    internal var positin3 = -1
    internal var positin4 = -1
    internal var positin5 = -1
    internal var positin6 = -1
    internal var positin7 = -1
    internal var positin8 = -1
    internal var positin9 = -1
    internal var positin10 = -1
    internal var positin11 = -1
    internal var positin12 = -1
    internal var positin13 = -1
    internal var positin14 = -1
    internal var positin15 = -1
    internal var positin16 = -1
    internal var positin17 = -1
    internal var positin18 = -1
    internal var positin19 = -1
    internal var positin20 = -1
    internal var queston = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hidden_object_activity)
        activity = this@HiddenobectActivity
        
        mAPIService = ApiUtils.getAPIService(this@HiddenobectActivity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        
        cd = ConnectionDetector(this@HiddenobectActivity)
        displayad = sharedPreferences.getInt("displayad", 1)
        
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.bid_banner_container)
        ImageOverlayadview = findViewById<ImageView?>(R.id.ImageOverlayadview)
        // The empty listener makes the overlay clickable. While it is visible, taps on it are
        // consumed instead of reaching the views beneath it.
        ImageOverlayadview!!.setOnClickListener { }
        setAdShowDialog()
        // displayad picks which banner network is tried first. With any value other than 1 or 2
        // both passes run, and the later showHideF call decides which container stays visible.
        if (displayad == 1) {
            showHideG()
            
        } else if (displayad == 2) {
            showHideF()
        } else {
            showHideG()
            showHideF()
            
        }

        textViewTime = findViewById(R.id.textViewTime)
        imag1 = findViewById<View>(R.id.imag1) as ImageView
        imag2 = findViewById<View>(R.id.imag2) as ImageView
        imag3 = findViewById<View>(R.id.imag3) as ImageView
        imag4 = findViewById<View>(R.id.imag4) as ImageView
        imag5 = findViewById<View>(R.id.imag5) as ImageView
        imag6 = findViewById<View>(R.id.imag6) as ImageView
        imag7 = findViewById<View>(R.id.imag7) as ImageView
        imag8 = findViewById<View>(R.id.imag8) as ImageView
        imag9 = findViewById<View>(R.id.imag9) as ImageView
        imag10 = findViewById<View>(R.id.imag10) as ImageView
        imag11 = findViewById<View>(R.id.imag11) as ImageView
        imag12 = findViewById<View>(R.id.imag12) as ImageView
        imag13 = findViewById<View>(R.id.imag13) as ImageView
        imag14 = findViewById<View>(R.id.imag14) as ImageView
        imag15 = findViewById<View>(R.id.imag15) as ImageView
        imag16 = findViewById<View>(R.id.imag16) as ImageView
        imag17 = findViewById<View>(R.id.imag17) as ImageView
        imag18 = findViewById<View>(R.id.imag18) as ImageView
        imag19 = findViewById<View>(R.id.imag19) as ImageView
        imag20 = findViewById<View>(R.id.imag20) as ImageView
        imgObject1 = findViewById<View>(R.id.imgObject1) as ImageView
        imgObject2 = findViewById<View>(R.id.imgObject2) as ImageView
        layoutObect = findViewById<View>(R.id.layoutObect) as RelativeLayout
        txtHintCount = findViewById(R.id.txtHintCount)
        txtOutOf = findViewById(R.id.txtOutOf)
        // Shows the remaining hint count before the first round is dealt.
        updateHint()

        // The interstitial is requested only when a Facebook game ad id exists and Utils allows
        // another showing. showInterstitial checks the same time rule again when the ad arrives.
        if (Utils(this@HiddenobectActivity).fbadIdGame()!= null) {
            if (Utils(this@HiddenobectActivity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
        // Creates the rewarded-video instance now, so a video may already be loaded by the time
        // the hint button is tapped.
        fillVideoAdgoogle()

        // Load every image in assets/hidden into both drawable arrays
        val assetManager = assets
        // Starts as an empty array, so a failed listing leaves both drawable arrays empty instead
        // of failing at this point.
        var files = Array<String>(0, {"" })
        try {
            files = assetManager.list("hidden") as Array<String>
        } catch (e: IOException){
            e.printStackTrace()
        }

        var files1 = Array<String>(0, {"" })
        try {
            files1 = assetManager.list("hidden") as Array<String>
        } catch (e: IOException){
            e.printStackTrace()
        }

        // One slot per listed file. setValueObject indexes these arrays with values from 1 to 199,
        // so the folder must hold at least 200 files; index 0 is never shown.
        drawables = arrayOfNulls(files.size)
        drawables1 = arrayOfNulls(files1.size)
        // An IOException on any file stops loading at that file and leaves the later slots null. A
        // null slot shows as an empty cell or an empty target view.
        try {
            var i = 0
            val len = files.size
            while (i < len) {
                drawables[i] = Drawable.createFromStream(assetManager.open("hidden/" + files[i]), null)
                i++
            }
            i = 0
            while (i < files.size) {
                drawables1[i] = Drawable.createFromStream(assetManager.open("hidden/" + files[i]), null)
                i++
            }
        } catch (e: IOException) {
            "onCreate: $e"
        }

        // Deals round one and starts its timer. It needs the views found above and both filled
        // drawable arrays, so it must stay after them.
        setValueObject()
        // The hint button stops the timer first, and whichever path follows restarts it from the
        // seconds shown. When the showvideoagain preference is set, the confirmation dialog is
        // skipped and the video path runs directly.
        txtHintCount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                if (myCountDownTimer != null) {
                    myCountDownTimer!!.cancel()
                }
                if (sharedPreferences.getBoolean("showvideoagain", false)) {
                    videoAdShow()
                } else {
                    watchVideo()
                }
            }
        })
        // Each cell plays the click sound and then runs its own onclickImage method, which checks
        // the tap against both targets.
        imag1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage1()
            }
        })
        imag2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage2()
            }
        })
        imag3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage3()
            }
        })
        imag4.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage4()
            }
        })
        imag5.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage5()
            }
        })
        imag6.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage6()
            }
        })
        imag7.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage7()
            }
        })
        imag8.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage8()
            }
        })
        imag9.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage9()
            }
        })
        imag10.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage10()
            }
        })
        imag11.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage11()
            }
        })
        imag12.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage12()
            }
        })
        imag13.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage13()
            }
        })
        imag14.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage14()
            }
        })
        imag15.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage15()
            }
        })
        imag16.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage16()
            }
        })
        imag17.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage17()
            }
        })
        imag18.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage18()
            }
        })
        imag19.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage19()
            }
        })
        imag20.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage20()
            }
        })

    }

    /**
     * Shows the Facebook interstitial only when it is loaded and the Utils time rule allows it,
     * recording the show time first. The "showing ad" dialog is dismissed in every case.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded && Utils(activity as Context).checkLastTimeShow()) {
            Utils(activity as Context).setLastTimeShow()
            dismisAdDialog()
            // The ad loads asynchronously, so the activity may already be closing when this runs;
            // in that case the ad is not shown.
            if (isFinishing || isDestroyed) {
                return
            }
            interstitialAdFB!!.show()
            return
        }
        dismisAdDialog()
    }

    /**
     * Builds the reusable "showing ad" dialog with no title and a transparent background, and a
     * tap outside it does not close it. It must run before showAdDailog or dismisAdDialog, because
     * adShowDiloag is lateinit.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity as Context, getString(R.string.showingad))
        adShowDiloag!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag!!.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * Cancels the loading dialog only when it is on screen, so it can be called on any outcome of
     * the ad load.
     */
    fun dismisAdDialog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag.isShowing) {
                    adShowDiloag.cancel()
                }
            }
        }
    }

    /**
     * Shows the wait dialog, then requests the interstitial. onAdLoaded hands over to
     * showInterstitial and onError only closes the dialog, so whichever of the two runs clears the
     * wait dialog. A click records a time through Utils.setLastTimef.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity as Context, Utils(activity as Context).fbadIdGame());
        // Registers a test device with the ad library before the load.
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad) {
                Utils(activity as Context).setLastTimef()
            }

            override fun onInterstitialDismissed(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                Log.e("FBERERER", adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Banner choice with Google first. With a Google banner id, it replaces any Facebook banner,
     * loads a Google banner and shows adContainer. Without one it falls back to a Facebook banner
     * id, and with neither both containers are hidden. Nothing happens once appFailed exceeds 2.
     */
    internal fun showHideG() {
        if (appFailed <= 2) {
            if (Utils(activity as Context).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            } else if (Utils(activity as Context).fbbanneradId() != null) {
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
     * Hides the overlay when Utils.checkTimeB returns true and shows it otherwise. setLastTimeB is
     * recorded when the Google banner takes the user out of the app.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity as Context).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as checkDisplayOverlayBannerG, using Utils.checkTimeBf. setLastTimeBf is recorded
     * when the Facebook banner is clicked.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity as Context).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of showHideG with Facebook first. Each network's failure listener calls the other
     * method, so a failing network hands over to the other one. Example: Google fails (appFailed
     * 1), Facebook is tried and fails (2), Google is tried and fails (3); after that neither
     * method changes anything.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity as Context).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            } else if (Utils(activity as Context).bId() != null) {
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
     * Destroys any Facebook banner and empties bannerContainer, then adds a new banner of the
     * BANNER_HEIGHT_50 size. A load error counts toward appFailed and hands over to showHideG. A
     * click shows the overlay and records the time with setLastTimeBf.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = com.facebook.ads.AdView(activity as Context, Utils(activity as Context).fbbanneradId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView!!)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {
            }

            override fun onError(ad: Ad, error: AdError) {
                appFailed += 1
                showHideG()
            }

            override fun onAdClicked(ad: Ad) {
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity as Context).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

        })
        bannerAdView!!.loadAd()
    }

    /**
     * Empties adContainer and adds a new standard-size Google banner with the unit id from
     * Utils.bId; the request carries two registered test devices. A failure counts toward
     * appFailed and hands over to showHideF. Leaving the app through the banner shows the overlay
     * and records the time with setLastTimeB.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }

        mAdView = com.google.android.gms.ads.AdView(activity as Context)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity as Context).bId()
        adContainer.addView(mAdView!!)
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(error: Int) {
                super.onAdFailedToLoad(error)
                appFailed += 1
                showHideF()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity as Context).setLastTimeB()
            }

            override fun onAdClosed() {
                super.onAdClosed()

            }

            override fun onAdLoaded() {
                super.onAdLoaded()

            }
        }
    }

    /**
     * Gets the shared rewarded-video instance and registers this activity as its listener through
     * the RewardedVideoAdListener callbacks below. It then starts the first load.
     */
    private fun fillVideoAdgoogle() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()

    }

    /**
     * Requests a rewarded video with the Utils.rId unit id, but only while appFailed is 2 or less.
     * Each failure callback increments appFailed and calls this method again, so retries end once
     * the counter passes 2.
     */
    private fun loadRewardedVideoAd() {

        if (appFailed <= 2) {
            mRewardedVideoAd!!.loadAd(Utils(this as Context).rId(), AdRequest.Builder().build())
        }
    }

    /**
     * Cleared at every start, so a reward from an earlier video does not count for this one.
     */
    override fun onRewardedVideoStarted() {
        aBoolean = false
    }

    /**
     * Plays the rewarded video when one is loaded; the hint is then granted in onRewarded and the
     * timer restarted in onRewardedVideoAdClosed. When no video is ready, the hint is granted at
     * once, a loading message is shown and the timer restarts here.
     */
    fun videoAdShow() {

        if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded) {
            mRewardedVideoAd!!.show()
        } else {
            queston = userCountRech
            heighlightAns("Free")
            val adMSg = getString(R.string.video_loading)
            showDialogV(adMSg)
            // The hint tap stopped the timer; it runs on from the seconds shown, as after a video.
            myCountDownTimer = MyCountDownTimer((textViewTime.text.toString().toInt() * 1000).toLong(), 10L)
            myCountDownTimer!!.start()
        }
    }

    /**
     * Runs on the UI thread because it updates views and starts a timer. A close without a reward
     * shows the watch-full-video message. The timer restarts from the seconds on screen, and only
     * when a timer object already exists; for example, the text "13" gives a new 13000 ms
     * countdown. Another video is requested if none is loaded.
     */
    override fun onRewardedVideoAdClosed() {
        runOnUiThread {
            if (!aBoolean) {
                showDialogV(getString(R.string.watch_full_vdo))
            }

            val textViewValue = textViewTime.text.toString().toInt()
            textViewValue.let {
                // Restart the countdown from the time still shown on screen
                if (myCountDownTimer != null) {
                    myCountDownTimer = MyCountDownTimer((it * 1000).toLong(), 10L)
                    if (!activity.isFinishing())
                        myCountDownTimer!!.start()
                }
            }
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * Grants the hint: it marks the reward for the close callback, counts one more used hint, and
     * outlines a target that has not been found. It then requests the next video.
     */
    override fun onRewarded(rewardItem: RewardItem) {
        runOnUiThread {
            aBoolean = true
            queston = userCountRech
            heighlightAns("Free")
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * The failure is counted before the retry, so repeated failures end the retry loop through the
     * appFailed limit in loadRewardedVideoAd.
     */
    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        appFailed++
        runOnUiThread {
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * Handles a tap on cell 1; onclickImage2 to onclickImage20 repeat the same steps for their own
     * cells. A match resets that target to its sentinel, empties the cell and the target view, and
     * counts the find. The second find in a round adds one to rightAnsCount and deals the next
     * round. A tap on any other cell does nothing.
     */
    fun onclickImage1() {
        if (finalObjectPosition1 == positin1) {
            finalObjectPosition1 = -1
            imag1.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            imag1.background = null
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin1) {
            finalObjectPosition2 = -2
            imag1.background = null
            imag1.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    /**
     * Same steps as onclickImage1, with cell 2 and positin2.
     */
    fun onclickImage2() {
        if (finalObjectPosition1 == positin2) {
            imag2.background = null
            finalObjectPosition1 = -1
            imag2.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin2) {
            imag2.background = null
            finalObjectPosition2 = -2
            imag2.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage3() {
        if (finalObjectPosition1 == positin3) {
            imag3.background = null
            finalObjectPosition1 = -1
            imag3.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin3) {
            imag3.background = null
            finalObjectPosition2 = -2
            imag3.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage4() {
        if (finalObjectPosition1 == positin4) {
            imag4.background = null
            finalObjectPosition1 = -1
            imag4.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin4) {
            imag4.background = null
            finalObjectPosition2 = -2
            imag4.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }

    }

    fun onclickImage5() {
        if (finalObjectPosition1 == positin5) {
            imag5.background = null
            finalObjectPosition1 = -1
            imag5.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin5) {
            imag5.background = null
            finalObjectPosition2 = -2
            imag5.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage6() {
        if (finalObjectPosition1 == positin6) {
            imag6.background = null
            finalObjectPosition1 = -1
            imag6.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin6) {
            imag6.background = null
            finalObjectPosition2 = -2
            imag6.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage7() {
        if (finalObjectPosition1 == positin7) {
            imag7.background = null
            finalObjectPosition1 = -1
            imag7.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin7) {
            imag7.background = null
            finalObjectPosition2 = -2
            imag7.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage8() {
        if (finalObjectPosition1 == positin8) {
            imag8.background = null
            finalObjectPosition1 = -1
            imag8.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin8) {
            imag8.background = null
            finalObjectPosition2 = -2
            imag8.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage9() {
        if (finalObjectPosition1 == positin9) {
            imag9.background = null
            finalObjectPosition1 = -1
            imag9.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin9) {
            imag9.background = null
            finalObjectPosition2 = -2
            imag9.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage10() {
        if (finalObjectPosition1 == positin10) {
            imag10.background = null
            finalObjectPosition1 = -1
            imag10.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin10) {
            imag10.background = null
            finalObjectPosition2 = -2
            imag10.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    /**
     * Target 1 is drawn from cells 1 to 10, and every dealt value is different. So cells 11 to 20
     * can only match target 2, even though both branches are kept here.
     */
    fun onclickImage11() {

        if (finalObjectPosition1 == positin11) {
            imag11.background = null
            finalObjectPosition1 = -1
            imag11.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            // The prefix increment counts the find and tests for the round's second find in one
            // step.
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin11) {
            imag11.background = null
            finalObjectPosition2 = -2
            imag11.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage12() {

        if (finalObjectPosition1 == positin12) {
            imag12.background = null
            finalObjectPosition1 = -1
            imag12.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        } else if (finalObjectPosition2 == positin12) {
            imag12.background = null
            finalObjectPosition2 = -2
            imag12.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage13() {

        if (finalObjectPosition1 == positin13) {
            imag13.background = null
            finalObjectPosition1 = -1
            imag13.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin13) {
            imag13.background = null
            finalObjectPosition2 = -2
            imag13.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage14() {

        if (finalObjectPosition1 == positin14) {
            imag14.background = null
            finalObjectPosition1 = -1
            imag14.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin14) {
            imag14.background = null
            finalObjectPosition2 = -2
            imag14.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage15() {

        if (finalObjectPosition1 == positin15) {
            imag15.background = null
            finalObjectPosition1 = -1
            imag15.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin15) {
            imag15.background = null
            finalObjectPosition2 = -2
            imag15.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage16() {

        if (finalObjectPosition1 == positin16) {
            imag16.background = null
            finalObjectPosition1 = -1
            imag16.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin16) {
            imag16.background = null
            finalObjectPosition2 = -2
            imag16.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage17() {

        if (finalObjectPosition1 == positin17) {
            imag17.background = null
            finalObjectPosition1 = -1
            imag17.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin17) {
            imag17.background = null
            finalObjectPosition2 = -2
            imag17.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage18() {

        if (finalObjectPosition1 == positin18) {
            imag18.background = null
            finalObjectPosition1 = -1
            imag18.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin18) {
            imag18.background = null
            finalObjectPosition2 = -2
            imag18.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage19() {

        if (finalObjectPosition1 == positin19) {
            imag19.background = null
            finalObjectPosition1 = -1
            imag19.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin19) {
            imag19.background = null
            finalObjectPosition2 = -2
            imag19.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage20() {

        if (finalObjectPosition1 == positin20) {
            imag20.background = null
            finalObjectPosition1 = -1
            imag20.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin20) {
            imag20.background = null
            finalObjectPosition2 = -2
            imag20.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    // Pauses the timer and asks for confirmation; "ok" goes to the video, "no" resumes the timer.
    private fun displayFreeAns() {

        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
        val dialog = Dialog(this)
        dialog.setContentView(com.peltevex.app.R.layout.hidden_object_layout_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = com.peltevex.app.R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tv = dialog.findViewById<AppCompatTextView>(com.peltevex.app.R.id.taxtMessage)
        tv.setText(getString(com.peltevex.app.R.string.r_u_sure))
        dialog.show()
        val tvOk = dialog.findViewById<TextViewOutline>(com.peltevex.app.R.id.txtOk)
        val tvNo = dialog.findViewById<TextViewOutline>(com.peltevex.app.R.id.txtNo)
        tvNo.visibility = View.VISIBLE
        tvOk.setOnClickListener(object :View.OnClickListener{

            override fun onClick(view: View?) {

                //playing sound
                ClickSound(activity).playSound()

                // The same preference used by the hint button decides whether the video plays
                // directly or the watch-video dialog comes first.
                if (sharedPreferences.getBoolean("showvideoagain", false)) {
                    videoAdShow()
                } else {
                    watchVideo()
                }
                dialog.dismiss()
            }
        })
        tvNo.setOnClickListener(object :View.OnClickListener {

            override fun onClick(view: View?) {

                //playing sound
                ClickSound(activity).playSound()

                // Restarts from the seconds on screen, like the other cancel paths, but only when
                // a timer object exists.
                val nTime = (textViewTime.getText() as String).toInt()

                if (myCountDownTimer != null) {
                    myCountDownTimer = MyCountDownTimer((nTime * 1000).toLong(), 10)
                    myCountDownTimer!!.start()
                }
                dialog.dismiss()
            }
        })

    }

    /**
     * Asks whether the user wants to watch a video for a hint. The dialog closes only through its
     * buttons. Cancel restarts the timer that the hint tap stopped. Watch hands over to
     * videoAdShow, which either restarts the timer itself or leaves that to the video callbacks.
     */
    fun watchVideo() {
        val dialog = Dialog(this)
        // hide the default title of the Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_video)

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER

        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        val txtCancel = dialog.findViewById<AppCompatTextView>(R.id.dont)
        val txtVideos = dialog.findViewById<AppCompatTextView>(R.id.watch)
        val message = dialog.findViewById<AppCompatTextView>(R.id.hint1_txt)

        message.text = getString(R.string.pls_watch_vdo_to_hint)

        txtCancel.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
            // The hint tap stopped the timer; it runs on from the seconds shown, as after a video.
            myCountDownTimer = MyCountDownTimer((textViewTime.text.toString().toInt() * 1000).toLong(), 10L)
            myCountDownTimer!!.start()
        }

        txtVideos.setOnClickListener {
            ClickSound(activity).playSound()
            videoAdShow()
            dialog.dismiss()
        }
    }

    /**
     * Ends the current round and deals the next one. It stops the running timer and then does one
     * of two things. If userCountRech has reached level, it shows the result. Otherwise it counts
     * a new round and starts a fresh 20-second timer that ticks every 10 ms. The grid and targets
     * are dealt in both cases. With level 5, the call from onCreate starts round 1/5 and the sixth
     * call opens the result.
     */
    private fun setValueObject() {
        val key = userCountRech
        val r = Random()
        // Picks one of three background images for the object panel, once per round.
        val result = r.nextInt(3)
        if (result == 0) {
            layoutObect.background = resources.getDrawable(R.drawable.a1)
        } else if (result == 1) {
            layoutObect.background = resources.getDrawable(R.drawable.a2)
        } else if (result == 2) {
            layoutObect.background = resources.getDrawable(R.drawable.a3)
        }

        if (userCountRech >= level) {
            // finish the game and show the result screen
            myCountDownTimer?.cancel()
            showResultScreen()
        } else {
            myCountDownTimer?.cancel()
            // Counted before the label and the timer are set, so the label shows the round that is
            // starting, for example "3/5".
            userCountRech++
            txtOutOf.text = "$userCountRech/$level"
            myCountDownTimer =  MyCountDownTimer(
                20000,
                10
            ).apply {
                start()
            }
           }

        // Resets the find count, the cell values and the outlines before the new deal, so no
        // highlight or match from the last round carries over.
        asignValue()
        var rendomNum: Int
        var rendomNum10: Int
        val array = IntArray(20)
        // 199 distinct random numbers between 1 and 199
        val list = ArrayList<Int>()
        var counter = 0
        // Keeps drawing until all 199 values are present, so list ends up as a shuffled order of 1
        // to 199. Only its first 20 entries are used, which gives 20 distinct images per round.
        while (counter < 199) {
            // Math.random() stays below 1, so this value runs from 1 to 199 and 0 never comes up.
            val randomIndex = (Math.random() * 199).toInt() + 1
            if (!list.contains(randomIndex)) {
                list.add(randomIndex)
                counter++
            }
        }
        var set: Int = 0
        // Cell n (imag1 to imag20) gets list[n-1]. Its asset index is stored in the matching
        // positin field, and its image comes from drawables.
        while (set <= 19) {
            array[set] = list[set]

            if (set == 0) {
                positin1 = array[set]
                imag1.setImageDrawable(drawables[array[set]])
            } else if (set == 1) {
                positin2 = array[set]
                imag2.setImageDrawable(drawables[array[set]])
            } else if (set == 2) {
                positin3 = array[set]
                imag3.setImageDrawable(drawables[array[set]])
            } else if (set == 3) {
                positin4 = array[set]
                imag4.setImageDrawable(drawables[array[set]])
            } else if (set == 4) {
                positin5 = array[set]
                imag5.setImageDrawable(drawables[array[set]])
            } else if (set == 5) {
                positin6 = array[set]
                imag6.setImageDrawable(drawables[array[set]])
            } else if (set == 6) {
                positin7 = array[set]
                imag7.setImageDrawable(drawables[array[set]])
            } else if (set == 7) {
                positin8 = array[set]
                imag8.setImageDrawable(drawables[array[set]])
            } else if (set == 8) {
                positin9 = array[set]
                imag9.setImageDrawable(drawables[array[set]])
            } else if (set == 9) {
                positin10 = array[set]
                imag10.setImageDrawable(drawables[array[set]])
            } else if (set == 10) {
                positin11 = array[set]
                imag11.setImageDrawable(drawables[array[set]])
            } else if (set == 11) {
                positin12 = array[set]
                imag12.setImageDrawable(drawables[array[set]])
            } else if (set == 12) {
                positin13 = array[set]
                imag13.setImageDrawable(drawables[array[set]])
            } else if (set == 13) {
                positin14 = array[set]
                imag14.setImageDrawable(drawables[array[set]])
            } else if (set == 14) {
                positin15 = array[set]
                imag15.setImageDrawable(drawables[array[set]])
            } else if (set == 15) {
                positin16 = array[set]
                imag16.setImageDrawable(drawables[array[set]])
            } else if (set == 16) {
                positin17 = array[set]
                imag17.setImageDrawable(drawables[array[set]])
            } else if (set == 17) {
                positin18 = array[set]
                imag18.setImageDrawable(drawables[array[set]])
            } else if (set == 18) {
                positin19 = array[set]
                imag19.setImageDrawable(drawables[array[set]])
            } else if (set == 19) {
                positin20 = array[set]
                imag20.setImageDrawable(drawables[array[set]])
            }

            set++
        }
            val random = Random()
            // one target among the first ten images, one among the last ten
            rendomNum = random.nextInt((9 - 0) + 1) + 0
            rendomNum10 = random.nextInt((19 - 10) + 1) + 10

        // Targets are stored as asset indices, not cell numbers. The click and highlight methods
        // find the matching cell by comparing against the positin fields.
        finalObjectPosition1 = array[rendomNum]
        finalObjectPosition2 = array[rendomNum10]

        imgObject1.setImageDrawable(drawables1[finalObjectPosition1])
        imgObject2.setImageDrawable(drawables1[finalObjectPosition2])

        // SRC_IN with white keeps only each target's shape, so the target views show white
        // silhouettes.
        imgObject1.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)
        imgObject2.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)

    }

    // Sends the found-object score for the current level; the screen closes when the server accepts it
    private fun loadJSON(score: Int?) {
        // The progress dialog is closed on every outcome below, including the offline branch.
        showProgressbar()
        if (cd.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                jRequest.put("count", score)
                // The level comes from the "curentlv" intent extra, or 0 when it is absent. If
                // regIdVdo is not a number, the exception is caught and the regId field is left
                // out.
                jRequest.put("level", intent.getIntExtra("curentlv",0))
                jRequest.put("regId", Utils(activity).regIdVdo.toInt())
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var request_body_key:RequestBody?=null
            try {
                // The JSON text is encrypted with Crypto.Encrypt and sent as a plain-text body; if
                // encryption throws, the body stays null.
                request_body_key= RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), this)
                )
            } catch (e: Exception) {

            }
            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // views and show dialogs directly.
            call = mAPIService!!.addCoinsFindObject(request_body_key)
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    when {
                        // A SUCCESS response is decrypted with Crypto.Decrypt. A status of true
                        // stops the timer and closes the screen. A status of false shows the
                        // server's message, and that dialog's OK button also closes the screen.
                        // Response text that is not valid JSON is ignored.
                        response.code() == resources.getInteger(R.integer.SUCCESS) -> {
                            val fullResponse: String? = response.body()

                            try {
                                val jResponse = JSONObject(Crypto.Decrypt(fullResponse, this@HiddenobectActivity))
                                if (jResponse.getBoolean("status")) {
                                    if (myCountDownTimer!=null){
                                        myCountDownTimer!!.cancel()
                                    }
                                    finish()
                                } else {
                                    showDialog(jResponse.getString("message"))
                                }
                            } catch (e: JSONException) {

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            hideprogressbar()
                        }
                        // A 404, any other failure code and a network failure all end in
                        // showDialog, so the screen closes once the user taps OK. For other codes,
                        // the message comes from the error body JSON when it has one.
                        response.code() == resources.getInteger(R.integer.SERVER_404) -> {
                            hideprogressbar()
                            showDialog(getString(R.string.common_error))
                        }
                        else -> {
                            hideprogressbar()
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                showDialog(jObjError.getString("message"))
                            } catch (e: JSONException) {
                                showDialog(getString(R.string.common_error))
                            } catch (e: Exception) {
                                showDialog(getString(R.string.common_error))
                            }

                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbar()
                    showDialog(getString(R.string.common_error))
                }
            })
        } else {
            hideprogressbar()
            showDialog(getString(R.string.internet_error))
        }
    }

    /**
     * Message dialog that can only be closed with its OK button, which dismisses it and also
     * finishes the activity.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val textView = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)
        textView.text = message
        txt_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                ClickSound(activity).playSound()
                dialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Same layout and window setup as showDialog, but OK only dismisses the dialog, so play goes
     * on. It carries the video messages.
     */
    fun showDialogV(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val textView = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)

        textView.text = message
        txt_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                ClickSound(activity).playSound()
                dialog.dismiss()

            }
        })
    }

    /**
     * The final dialog; it cannot be cancelled. The score is copied into finalPoint when the
     * dialog is built. OK dismisses the dialog and posts that score through loadJSON.
     */
    private fun showResultScreen() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.hidden_object_layout_dialog_puzzel)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val finalPoint=rightAnsCount
        dialog.findViewById<MyGameFontSpin>(R.id.taxtTotalQuestion).setText("" + getString(R.string.you_found_total_ob, rightAnsCount.toString()))
        // Skipped when the activity is already finishing, so no dialog is shown on a closing
        // window.
        if (!activity.isFinishing) {
            dialog.show()
        }
        (dialog.findViewById(R.id.txtOk) as ImageView).setOnClickListener({
            ClickSound(activity).playSound()
            dialog.dismiss()
            loadJSON(finalPoint)
        })
    }

    /**
     * Thin wrappers over the BaseActivity progress dialog that loadJSON uses.
     */
    fun showProgressbar() {
        showProgressDialog()
    }

    fun hideprogressbar() {
        hideProgressDialog()
    }

    /**
     * Resets round state before a deal. count goes to 0, every cell value to -8 and both targets
     * to their found sentinels, and every cell outline is cleared. -8 matches neither sentinel, so
     * no tap can score until the new values are set.
     */
    private fun asignValue() {
        count = 0
        positin1 = -8
        positin2 = -8
        positin3 = -8
        positin4 = -8
        positin5 = -8
        positin6 = -8
        positin7 = -8
        positin8 = -8
        positin9 = -8
        positin10 = -8
        positin11 = -8
        positin12 = -8
        positin13 = -8
        positin14= -8
        positin15 = -8
        positin16 = -8
        positin17 = -8
        positin18 = -8
        positin19 = -8
        positin20 = -8
        finalObjectPosition1 = -1
        finalObjectPosition2 = -2

        imag1.setBackgroundDrawable(null)
        imag2.setBackgroundDrawable(null)
        imag3.setBackgroundDrawable(null)
        imag4.setBackgroundDrawable(null)
        imag5.setBackgroundDrawable(null)
        imag6.setBackgroundDrawable(null)
        imag7.setBackgroundDrawable(null)
        imag8.setBackgroundDrawable(null)
        imag9.setBackgroundDrawable(null)
        imag10.setBackgroundDrawable(null)
        imag11.setBackgroundDrawable(null)
        imag12.setBackgroundDrawable(null)
        imag13.setBackgroundDrawable(null)
        imag14.setBackgroundDrawable(null)
        imag15.setBackgroundDrawable(null)
        imag16.setBackgroundDrawable(null)
        imag17.setBackgroundDrawable(null)
        imag18.setBackgroundDrawable(null)
        imag19.setBackgroundDrawable(null)
        imag20.setBackgroundDrawable(null)
    }

    /**
     * Shows hidden_object_hint minus tempHiddenObjectHint from the app preferences; for example, 3
     * and 1 show "2". When the difference is 0, or the used count is larger, the text stays as it
     * was.
     */
    private fun updateHint() {
        if (AppController.preferences.gethidden_object_hint() >= AppController.preferences.gettempHiddenObjectHint()) {
            val hint = AppController.preferences.gethidden_object_hint() - AppController.preferences.gettempHiddenObjectHint()
            if (hint == 0) {
                return
            }
            txtHintCount.setText("" + hint)
        }
    }

    /**
     * "Free", compared case-insensitively, counts one more used hint in tempHiddenObjectHint; any
     * other string only stops the timer. It then outlines target 1 if it is still unfound,
     * otherwise target 2. When both are found, nothing is outlined.
     */
    private fun heighlightAns(str: String) {
        if (str.equals("Free",true)){
            AppController.preferences.settempHiddenObjectHint(AppController.preferences.gettempHiddenObjectHint() +1)
        }else{
            if (myCountDownTimer!=null){
                myCountDownTimer!!.cancel()
            }
        }
        updateHint()
        if (finalObjectPosition1 != -1) {
            drawboarder1Circle()

        } else if (finalObjectPosition2 != -2) {

            drawboarder2Circle()

        }

    }

    /**
     * Countdown for a round. Each tick writes the whole seconds left, so 12345 ms shows "12". The
     * restart code reads that text back, which makes the display the stored remaining time. On
     * finish the round ends without a score: after the last round the result opens, otherwise
     * setValueObject deals the next round.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {

            textViewTime.setText(("" + millisUntilFinished / 1000).trim { it <= ' ' })
        }

        override fun onFinish() {

            textViewTime.setText("" + 0)
            if (userCountRech >= level) {
                showResultScreen()
            } else {
                setValueObject()
            }
        }
    }

    /**
     * Finds the cell whose value equals target 1, pulses it and gives it the white circle
     * background. The outline stays until the click on that cell clears it or asignValue resets
     * all cells.
     */
    private fun drawboarder1Circle() {
        if (finalObjectPosition1 == positin1) {
            anim(imag1)
            imag1.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin2) {
            anim(imag2)
            imag2.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin3) {
            anim(imag3)
            imag3.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin4) {
            anim(imag4)
            imag4.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin5) {
            anim(imag5)
            imag5.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin6) {
            anim(imag6)
            imag6.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin7) {
            anim(imag7)
            imag7.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin8) {
            anim(imag8)
            imag8.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin9) {
            anim(imag9)
            imag9.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin10) {
            anim(imag10)
            imag10.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin11) {
            anim(imag11)
            imag11.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin12) {
            anim(imag12)
            imag12.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin13) {
            anim(imag13)
            imag13.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin14) {
            anim(imag14)
            imag14.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin15) {
            anim(imag15)
            imag15.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin16) {
            anim(imag16)
            imag16.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin17) {
            anim(imag17)
            imag17.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin18) {
            anim(imag18)
            imag18.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin19) {
            anim(imag19)
            imag19.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin20) {
            anim(imag20)
            imag20.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        }
    }

    /**
     * After a 200 ms delay, scales the view up to 1.2 over 200 ms, then back to 1 over another 200
     * ms.
     */
    private fun anim(view: View) {
        Handler().postDelayed({
            // pulse the highlighted object
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200)
                .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(200).start() }
                .start()
        }, 200)
    }

    /**
     * Same as drawboarder1Circle, for target 2.
     */
    private fun drawboarder2Circle() {
        if (finalObjectPosition2 == positin1) {
            anim(imag1)
            imag1.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin2) {
            anim(imag2)
            imag2.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin3) {
            anim(imag3)
            imag3.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin4) {
            anim(imag4)
            imag4.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin5) {
            anim(imag5)
            imag5.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin6) {
            anim(imag6)
            imag6.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin7) {
            anim(imag7)
            imag7.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin8) {
            anim(imag8)
            imag8.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin9) {
            anim(imag9)
            imag9.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin10) {
            anim(imag10)
            imag10.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin11) {
            anim(imag11)
            imag11.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin12) {
            anim(imag12)
            imag12.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin13) {
            anim(imag13)
            imag13.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin14) {
            anim(imag14)
            imag14.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin15) {
            anim(imag15)
            imag15.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin16) {
            anim(imag16)
            imag16.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin17) {
            anim(imag17)
            imag17.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin18) {
            anim(imag18)
            imag18.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin19) {
            anim(imag19)
            imag19.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin20) {
            anim(imag20)
            imag20.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The countdown is not paused here, so it keeps running while the activity is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * Stops the countdown so onFinish cannot deal rounds or open dialogs after the activity is
     * gone, and releases the interstitial.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) myCountDownTimer!!.cancel()
        if (interstitialAdFB != null) interstitialAdFB!!.destroy()
    }

    /**
     * These empty methods are required by RewardedVideoAdListener; the load, open, complete and
     * leave events need no action here.
     */
    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onRewardedVideoAdLeftApplication() {

    }
}

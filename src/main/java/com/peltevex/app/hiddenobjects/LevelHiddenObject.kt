/*
 * Shows the hidden-object level picker: a two-column grid of levels that is filled after a server
 * call, with banner and interstitial ads around it. onCreate reads ad settings from shared
 * preferences, sets up the banners and maybe an interstitial, then calls initView, which wires the
 * grid and starts the first load. getLevels sends the request, decrypts and parses the reply,
 * rebuilds levelList and scrolls toward the current level. Errors go to showDialog, whose OK
 * button closes the activity. The two banner paths, showHideG and showHideF, fall back to each
 * other on load failures until appFailed goes above 2.
 */
package com.peltevex.app.hiddenobjects

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.Level_hidden_object_adapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.model.Level
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing SwipeRefreshLayout.OnRefreshListener lets a pull-down gesture reach onRefresh,
 * which reruns getLevels.
 */
class LevelHiddenObject : androidx.appcompat.app.AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener {

    internal lateinit var activity: AppCompatActivity
    /**
     * The adapter is given this same instance in initView, so clearing and refilling it, then
     * calling notify on the adapter, is how the grid gets new data.
     */
    internal var levelList: ArrayList<Any> = ArrayList()
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    internal lateinit var adapter: Level_hidden_object_adapter
    internal lateinit var manager: GridLayoutManager
    internal var pref_name = Common.pref_name
    /**
     * Holds the most recent request only, since each getLevels call replaces it; onDestroy checks
     * isInitialized before cancelling because this is lateinit.
     */
    internal lateinit var call: Call<String>
    internal var wait: Boolean? = false
    /**
     * Read from preferences with a default of 1: 1 runs showHideG, 2 runs showHideF, and any other
     * value runs both, one after the other.
     */
    internal var displayad: Int = 0
    /**
     * Counts banner load failures from both providers together; once it reaches 3, showHideG and
     * showHideF return without doing anything, which ends the back-and-forth fallback between
     * them.
     */
    private var appFailed = 0

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAPIService: ApiInterface? = null
    private var llListview: LinearLayoutCompat? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null

    /////////////ADS/////////////////
    private var interstitialAdFB: InterstitialAd? = null
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal lateinit var adContainer: LinearLayout
    private var bannerAdView: com.facebook.ads.AdView? = null
    private var bannerContainer: LinearLayout? = null
    internal var whichAdFirst = 0
    /**
     * The listener with an empty body makes the overlay clickable, so taps on it are consumed and
     * do nothing while it is visible.
     */
    private var ImageOverlayadview: ImageView? = null

    /**
     * Built once by setAdShowDialog in onCreate; it must exist before loadInterstitialFB runs,
     * because showAdDailog uses it without a check.
     */
    lateinit var adShowDiloag: AdShowingDialog

    internal lateinit var cd: ConnectionDetector


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.level_hidden_object_activity)
        activity = this
        cd = ConnectionDetector(activity)
        intent.action = "Already created"
        mAPIService = ApiUtils.getAPIService(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)

        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById<LinearLayout>(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.banner_holder_fb)

        ImageOverlayadview = findViewById(R.id.imageOverlayAdview)
        ImageOverlayadview!!.setOnClickListener { view: View? -> }

        setAdShowDialog()
        Utils(activity).setFirstTimeFindObject()

        // Example: with displayad = 3, showHideG runs and then showHideF, so the second call
        // destroys the first call's banner and the final layout is the one showHideF chose.
        if (displayad == 1) {
            showHideG()
        } else if (displayad == 2) {
            showHideF()
        } else {
            showHideG()
            showHideF()
        }
        // The interstitial loads only when an id is set and checkLastTimeShow passes;
        // showInterstitial checks checkLastTimeShow again before showing.
        if (Utils(activity).fbadIdGame() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
        // Runs last, so the ad setup and the loading dialog are in place before the first level
        // request starts.
        initView()
    }

    /**
     * Prefers the Google banner when bId is non-null, else the com.facebook.ads banner, else hides
     * both containers. It destroys the other provider's banner before switching, so only one
     * banner is live at a time.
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
     * The overlay is hidden only when checkTimeB returns true; onAdLeftApplication shows it and
     * records setLastTimeB, so after a click the overlay covers the banner until checkTimeB
     * passes.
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
     * Mirrors showHideG with the opposite priority: the com.facebook.ads banner first, then the
     * Google one.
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
     * Each call builds a new banner: any previous one is destroyed and the container is emptied,
     * so the container never holds more than one ad view.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = com.facebook.ads.AdView(
            activity,
            Utils(activity).fbbanneradId(),
            AdSize.BANNER_HEIGHT_50
        )
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        // Add the ad view to your activity layout
        bannerContainer!!.addView(bannerAdView)

        // onError counts the failure and hands over to showHideG. Example: the first failure makes
        // appFailed 1, and showHideG switches to the Google banner if bId is set; after three
        // failures in total, appFailed is 3 and showHideG does nothing.
        bannerAdView!!.adListener = object : AdListener {
            override fun onError(ad: Ad, error: AdError) {
                appFailed++
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                // Showing the overlay and recording the click time keeps
                // checkDisplayOverlayBannerFB showing it until checkTimeBf returns true.
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {
            }

        }
        bannerAdView!!.loadAd()
    }

    /**
     * Like addBannerLodingFB, it clears adContainer and creates a fresh AdView on every call,
     * using the unit id from bId.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity).bId()
        adContainer.addView(mAdView)
        val adRequest: com.google.android.gms.ads.AdRequest = com.google.android.gms.ads.AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()
        mAdView!!.loadAd(adRequest)

        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {

            // A failed load counts toward appFailed and switches to showHideF, which tries the
            // other provider first.
            override fun onAdFailedToLoad(i: Int) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(i)
                appFailed++
                showHideF()
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed()
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
            }

            // Leaving the app through the banner shows the overlay and records the time that
            // checkDisplayOverlayBannerG later compares against.
            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        }
    }

    /**
     * The waiting dialog goes up before loading starts and is closed by showInterstitial, by
     * onError or by onInterstitialDismissed, whichever comes first.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdGame())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                dismisAdDialog()
                Log.e("FBERERER", adError.errorMessage)
            }

            // Showing straight from onAdLoaded means the ad appears as soon as it is ready, while
            // the waiting dialog is still up.
            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        })

        // load ad
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the ad only if it is loaded and checkLastTimeShow still passes; setLastTimeShow then
     * records the show time. Every path closes the waiting dialog. The isFinishing and isDestroyed
     * check keeps show from running on an activity that is closing.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            val adIsLoaded = interstitialAdFB!!.isAdLoaded
            if (adIsLoaded) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    if (!isFinishing() && !isDestroyed()) {
                        interstitialAdFB!!.show()
                    }
                    return
                }
            }
        }
        dismisAdDialog()
    }

    /**
     * The dialog has no title, a transparent window background, and ignores taps outside it, so it
     * stays until code cancels it.
     */
    fun setAdShowDialog() {
        val text = getString(R.string.showingad)
        adShowDiloag = AdShowingDialog(activity, text)
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * dismisAdDialog checks isShowing, so calling it again after the dialog has closed does
     * nothing.
     */
    fun showAdDailog() {
        if (!isFinishing()) {
            adShowDiloag.show()
        }
    }

    fun dismisAdDialog() {
        if (!isFinishing()) {
            if (adShowDiloag.isShowing()) adShowDiloag.cancel()
        }
    }

    private fun initView() {

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        llListview = findViewById(R.id.ll_listview)
        recyclerView = findViewById(R.id.levelrecycler)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.no_data_txt)

        // SNAP_TO_START aligns the target item with the top of the list instead of scrolling only
        // until it is just visible.
        smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        adapter = Level_hidden_object_adapter(activity, levelList)
        // Two columns, vertical, not reversed: the level at list position p sits in row p / 2.
        manager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setLayoutManager(manager)
        recyclerView!!.setAdapter(adapter)


        swipeRefreshLayout!!.setOnRefreshListener(this)
        // post defers the spinner and the first load until the layout has been attached, so
        // setRefreshing takes effect on screen.
        swipeRefreshLayout!!.post {
            swipeRefreshLayout!!.setRefreshing(true)
            getLevels()
        }
    }

    /**
     * Each successful response clears levelList before adding, so it rebuilds the list rather
     * than appending to it, even when two loads overlap. This method runs from initView, from
     * onResume and from pull-to-refresh.
     */
    private fun getLevels() {
        showProgressbar()

        // Writes animationOn = true to the shared preferences at the start of every load.
        val editor = sharedPreferences.edit()
        editor.putBoolean("animationOn", true)
        editor.apply()

        call = mAPIService!!.getFindObjectList(Utils(activity).getRegIdVdo()!!)


        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A reply that arrives after the activity is destroyed is dropped, so no views or
                // dialogs are touched.
                if (isDestroyed) return
                // The body is encrypted, so it goes through Crypto.Decrypt before it is parsed as
                // JSON. A JSONException or any other exception shows the generic error dialog.
                if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                    val inn = response.body()
                    try {
                        val obj = JSONObject(Crypto.Decrypt(inn, activity))
                        if (obj.getBoolean("status")) {
                            // Taken from the reply and used only to pick the scroll target below.
                            val currentLevel = obj.getInt("currentLevel")

                            levelList.clear()
                            // The grid always gets 30 entries, levels 1 to 30, each with
                            // currentLevel equal to its own number and statusValue 1; nothing else
                            // from the reply goes into the list.
                            for (i in 1..30) {
                                val level = Level()
                                level.level = i
                                level.currentLevel = i
                                level.statusValue = 1
                                levelList.add(level)
                            }

                            if (levelList.size > 0) {
                                llListview!!.visibility = View.VISIBLE
                                recyclerView!!.visibility = View.VISIBLE
                                llNodata!!.visibility = View.GONE
                                recyclerView!!.recycledViewPool.clear()
                                // Level n sits at position n - 1. Example: currentLevel 4 gives
                                // target 3, which is level 4's own cell in row 1; currentLevel 5
                                // gives target 5, which is level 6, in row 2 next to level 5.
                                // Either way the target is in the same row as the current level.
                                if (currentLevel % 2 == 0) {
                                    smoothScroller.targetPosition = currentLevel - 1
                                } else {
                                    smoothScroller.targetPosition = currentLevel
                                }
                                manager.startSmoothScroll(smoothScroller)
                                // notifyItemRangeInserted covers all positions from 0 to the list
                                // size, which is 30 here.
                                adapter.notifyDataSetChanged()
                                adapter.notifyItemRangeInserted(0, levelList.size)
                                hideprogressbar()
                            } else {
                                llListview!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                // language_index 2 selects messageHindi; 1 and every other value,
                                // including a missing key (default 1), use message.
                                if (sharedPreferences.getInt(
                                        "language_index",
                                        1
                                    ) == 1
                                ) {
                                    nodata!!.text = obj.getString("message")
                                } else if (sharedPreferences.getInt(
                                        "language_index",
                                        1
                                    ) == 2
                                ) {
                                    nodata!!.text = obj.getString("messageHindi")
                                } else {
                                    nodata!!.text = obj.getString("message")
                                }
                                hideprogressbar()
                            }
                        } else {
                            hideprogressbar()
                            if (sharedPreferences.getInt(
                                    "language_index",
                                    1
                                ) == 1
                            ) {
                                showDialog(obj.getString("message"))
                            } else if (sharedPreferences.getInt(
                                    "language_index",
                                    1
                                ) == 2
                            ) {
                                showDialog(obj.getString("messageHindi"))
                            } else {
                                showDialog(obj.getString("message"))
                            }
                        }
                    } catch (e: JSONException) {
                        hideprogressbar()
                        showDialog(getString(R.string.something_wrong))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideprogressbar()
                        showDialog(getString(R.string.something_wrong))
                    }
                } else {
                    hideprogressbar()
                    showDialog(getString(R.string.something_wrong))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A call cancelled by onDestroy, or one that fails after the activity is
                // destroyed, returns without showing anything.
                if (call.isCanceled || isDestroyed) return
                hideprogressbar()
                showDialog(getString(R.string.something_wrong))
            }
        })

    }

    /**
     * Builds a fresh dialog on each call. Its OK button plays the click sound, dismisses the
     * dialog and finishes the activity, so every error shown here ends with leaving the level
     * screen.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)

        //set layout params to dialog
        val layoutParams = WindowManager.LayoutParams()
        // copyFrom starts from the window's current attributes, so only width, height and gravity
        // are changed: full width, content height, centred.
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams

        //set animation and transparent background
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //show dialog on screen
        dialog.show()

        val msg = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)

        //now set content on your dialog elements
        msg.text = message


        //Now click listener to your dialog button
        txt_okay.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
            finish()
        }
    }

    override fun onRefresh() {
        getLevels()
    }

    /**
     * The grid is hidden while the spinner runs; hideprogressbar shows it again. Every success and
     * error branch in getLevels calls hideprogressbar.
     */
    fun showProgressbar() {
        swipeRefreshLayout!!.isRefreshing=true
        recyclerView!!.visibility = View.GONE
    }

    fun hideprogressbar() {
        recyclerView!!.visibility = View.VISIBLE
        swipeRefreshLayout!!.isRefreshing=false
    }

    /**
     * getLevels runs before super.onResume(), on the first resume as well as later ones, so the
     * first screen can start two overlapping requests.
     */
    override fun onResume() {
        getLevels()
        super.onResume()
    }

    override fun onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        // Only the latest request can be cancelled here; its onFailure sees isCanceled and returns
        // early.
        if (::call.isInitialized) {
            call.cancel()
        }
        super.onDestroy()
    }
}

/*
 * Shows a two-column grid of levels, fetches the player's current level from the server and
 * scrolls to it, and runs banner and interstitial ads around it. onCreate reads the ad
 * preferences, may start a Facebook interstitial behind a waiting dialog, picks which banner
 * network to try, and then builds the grid. onResume and pull-to-refresh reload the list through
 * getLevels. Banner load failures bounce between the AdMob and Facebook setups and are counted in
 * appFailed. Server replies are decrypted and parsed as JSON, and any failure shows a dialog whose
 * OK button closes the activity.
 */
package com.peltevex.app.coloredpipes

import android.content.Context
import android.app.Dialog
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
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest

import java.util.ArrayList
import java.util.Objects

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LevelsColoredActivity: AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Counts banner load failures from either network. showHideG and showHideF do nothing once it
     * is above 2, so no banner is requested after the third failure.
     */
    private var appFailed: Int = 0
    private var bannerAdView: AdView? = null
    private var bannerContainer: LinearLayout? = null
    private var llListview: LinearLayoutCompat? = null
    private var recyclerView: RecyclerView? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    private var interstitialAdFB: InterstitialAd? = null
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal lateinit var cd: ConnectionDetector
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from the "displayad" preference, defaulting to 1. A value of 1 tries AdMob first, 2
     * tries Facebook first, and any other value runs both setups in turn.
     */
    internal var displayad:Int = 0
    internal var whichAdFirst:Int = 0
    lateinit var adShowDiloag: AdShowingDialog
    internal lateinit var adContainer: LinearLayout
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal lateinit var adapter: Coloredpipest_adapter
    internal var wait: Boolean? = false
    internal lateinit var manager: GridLayoutManager
    /**
     * The level-list request most recently started. Each getLevels call replaces it. It is
     * lateinit, so onDestroy checks isInitialized before cancelling it.
     */
    internal lateinit var call: Call<String>
    private var mAPIService: ApiInterface? = null
    /**
     * getLevels clears and refills this same list, then notifies the adapter that was built over
     * it in initView.
     */
    internal var levelList = ArrayList<Any>()
    internal var pref_name = Common.pref_name
    internal lateinit var activity: androidx.appcompat.app.AppCompatActivity
    /**
     * Overlay placed over the banner area. Its visibility is set by the checkDisplayOverlay
     * methods and by the banner click callbacks.
     */
    private var ImageOverlayadview: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levels_coloredpipes)

        // Stores the display width and height in pixels in DataHandler before the views and the
        // adapter are created.
        getScreenDimen()
        activity = this

        val href = intent
        // Overwrites the action of the launching intent, so later reads of intent.action in this
        // activity see this value.
        href.action = "Already created"
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.banner_containerr)
        ImageOverlayadview = findViewById(R.id.img_ad_overlay_gmaps)
        // An empty listener still makes the overlay clickable, so taps on it are consumed by the
        // overlay.
        ImageOverlayadview!!.setOnClickListener {
        }
        // Must run before loadInterstitialFB, which shows adShowDiloag, a lateinit field that is
        // only set here.
        setAdShowDialog()
        Utils(activity).setFirstTimejoinPoint()
        // The interstitial is requested only when a Facebook ad id is configured and
        // checkLastTimeShow allows it. showInterstitial repeats that time check once the ad
        // arrives.
        if (Utils(activity).fbadIdGame()!=null) {
            if(Utils(activity).checkLastTimeShow())
            {   loadInterstitialFB()
            }
        }

        // When displayad is neither 1 nor 2, showHideG runs first and showHideF second, so the
        // final container visibility comes from showHideF.
        if(displayad==1){
            showHideG()
        }else if(displayad==2){
            showHideF()
        }else{
            showHideG()
            showHideF()
        }

        // The grid is set up last, after the ad views. Its first load is posted from initView.
        initView()
    }

    private fun getScreenDimen() {
        val resources = this.resources
        val dm = resources.displayMetrics
        DataHandler.setDevice_width(dm.widthPixels)
        DataHandler.setDevice_height(dm.heightPixels)
    }

    /**
     * Shows the waiting dialog, then loads a Facebook interstitial. Both onError and onAdLoaded
     * (through showInterstitial) dismiss the dialog, so it stays up only while the load is
     * pending.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        val adIdFB = Utils(activity).fbadIdGame()
        interstitialAdFB = InterstitialAd(activity, adIdFB)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        // Set listeners for the Interstitial Ad
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("FBERERER",adError.errorMessage)
                dismisAdDialog()
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()

            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {

            }


        })

        interstitialAdFB!!.loadAd()

    }
    /**
     * Every branch dismisses the waiting dialog. The ad is shown only if it has loaded,
     * checkLastTimeShow still passes, and the activity is neither finishing nor destroyed.
     * setLastTimeShow records the time before that last check, so the time gate applies to the
     * next attempt even when showing is skipped.
     */
    fun showInterstitial(){

        if (interstitialAdFB != null) {
            if (interstitialAdFB!!.isAdLoaded) {
                if(Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    if (!isFinishing && !isDestroyed()) {
                        interstitialAdFB!!.show()
                    }
                }else{
                    dismisAdDialog()
                  }
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Builds the reusable waiting dialog with no title bar and a transparent window background.
     * Taps outside it do not close it. requireNonNull throws if the dialog has no window.
     */
    fun setAdShowDialog(){
        val text = this.getString(R.string.showingad)

        adShowDiloag = AdShowingDialog(activity, text)

        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)

        Objects.requireNonNull(adShowDiloag.window)!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    fun showAdDailog() {
        if (!isFinishing) {
            adShowDiloag.show()
        }
    }

    /**
     * Cancels the dialog only if it is showing and the activity is not finishing. Calling it when
     * the dialog is already closed does nothing.
     */
    fun dismisAdDialog(){
        if (!isFinishing) {
            if (adShowDiloag.isShowing) {
                adShowDiloag.cancel()
            }
        }
    }
    /**
     * Prefers the AdMob banner when bId is set and falls back to Facebook when only fbbanneradId
     * is set. If neither is set, both containers are hidden. The other network's existing view is
     * destroyed first, and only the chosen container is made visible.
     */
    internal fun showHideG() {
        if (appFailed<=2) {
            if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()

                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            }else if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                    mAdView = null
                }
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
                checkDisplayOverlayBannerFB()
            }else{
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the overlay when checkTimeB passes and shows it otherwise. onAdLeftApplication shows
     * it and records the time with setLastTimeB, so after a click the next call here hides it only
     * if checkTimeB passes.
     */
    internal fun checkDisplayOverlayBannerG(){
        if(Utils(activity).checkTimeB()){
            ImageOverlayadview!!.visibility = View.GONE
        }else{
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }
    /**
     * Same rule as checkDisplayOverlayBannerG, but for the Facebook banner, using checkTimeBf and
     * the time recorded by setLastTimeBf.
     */
    internal fun checkDisplayOverlayBannerFB(){
        if(Utils(activity).checkTimeBf()){
            ImageOverlayadview!!.visibility = View.GONE
        }else{
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }
    /**
     * Mirror of showHideG that prefers Facebook and falls back to AdMob. Here the overlay check
     * runs before the banner is built.
     */
    internal fun showHideF() {
        if (appFailed<=2) {
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            }else if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()

                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
            }else{
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }
    /**
     * Replaces any Facebook banner in bannerContainer with a new one of height 50 and requests an
     * ad. On error it counts the failure and calls showHideG. For example, with displayad 2 and
     * both ids set: Facebook fails (appFailed 1), then AdMob fails (2), then Facebook fails (3),
     * and the next showHideG call returns without doing anything.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }

        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        val adId = Utils(activity).fbbanneradId()
        bannerAdView = AdView(activity, adId, AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        // Add the ad view to your activity layout
        bannerContainer!!.addView(bannerAdView)



        // Set an ad listener
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                bannerAdView
                // Ad failed to load
                // Check the error message for details
                appFailed++
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
                bannerAdView
            }

            // A click shows the overlay and records the time, so checkDisplayOverlayBannerFB keeps
            // the overlay up until checkTimeBf passes.
            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })

        // Request an ad
        bannerAdView!!.loadAd()

    }

    /**
     * Empties adContainer, adds a new AdMob banner using the bId unit, and requests an ad. On load
     * failure it counts the failure and calls showHideF, which tries Facebook first, so failures
     * alternate between the two networks.
     */
    fun addBannerLoding() {


        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }

        // Create an ad view object
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity).bId()
        adContainer.addView(mAdView)


        // Request an ad
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()


        mAdView!!.loadAd(adRequest)
        // Set an AdListener on the AdView to respond to lifecycle events!
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()

            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                appFailed++
                showHideF()
            }


            // Treated as a click that left the app. It shows the overlay and records the time with
            // setLastTimeB.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }


            override fun onAdLoaded() {
                super.onAdLoaded()

            }

        }

    }


    /**
     * Binds the list views, sets up a two-column vertical grid over levelList, and registers this
     * activity for pull-to-refresh. The first load is posted to the view's queue, so it runs after
     * onCreate returns, with the refresh indicator switched on.
     */
    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_container)
        llListview = findViewById(R.id.ll_listview)
        recyclerView = findViewById(R.id.listView)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.txt_nodata)
        // SNAP_TO_START brings the target item's row to the top of the grid when the smooth scroll
        // ends.
        smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }


        adapter = Coloredpipest_adapter(activity, levelList)
        manager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = manager

        recyclerView!!.adapter = adapter

        swipeRefreshLayout!!.setOnRefreshListener(this)

        swipeRefreshLayout!!.post {
            swipeRefreshLayout!!.isRefreshing = true
            getLevels()
        }

    }

    /**
     * Shows the refresh indicator, sets animationOn to true in preferences, empties the grid, then
     * requests the list for regIdVdo. It is called from initView, onRefresh and onResume, so
     * returning to the screen reloads the list. If regIdVdo is null, the !! throws before any
     * request is made.
     */
    private fun getLevels() {
        showProgressbar()
        sharedPreferences.edit().apply {
            putBoolean("animationOn", true)
            apply()
        }
        levelList.clear()
        // Tells the adapter the list is empty now, before the asynchronous reply refills it.
        adapter.notifyDataSetChanged()

        call = mAPIService!!.getjoinPointsList(Utils(activity).regIdVdo!!)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Replies that arrive after cancellation or destruction are dropped, so no view or
                // dialog is touched on a dead activity.
                if (call.isCanceled || isDestroyed) return

                // Only the code stored in R.integer.SUCCESS counts as success. Any other code
                // leads to the generic error dialog.
                if (response.code() == resources.getInteger(R.integer.SUCCESS)) {

                    val code = response.body()
                    try {
                        // The body is decrypted before JSON parsing. A JSONException or any
                        // other exception here shows the generic error dialog.
                        val jsonObject = JSONObject(Crypto.Decrypt(code, activity))

                        // When "status" is false, the server message is shown in a dialog and the
                        // grid stays empty.
                        if (jsonObject.getBoolean("status")) {
                            var currentlevle:Int = 0

                                // Only currentLevel is read from the reply. The 150 entries below
                                // are built locally, each with level and current level set to its
                                // 1-based number and a status value of 1.
                                currentlevle = jsonObject.getInt("currentLevel")
                                levelList.clear()
                                for (l in 1..150){
                                    val level =  Level()
                                    level.setLevel(l)
                                    level.setCurrentLevel(l)
                                    level.setStatusValue(1)
                                    levelList.add(level)
                                }


                            if (levelList.size > 0) {
                                llListview!!.visibility = View.VISIBLE
                                recyclerView!!.visibility = View.VISIBLE
                                llNodata!!.visibility = View.GONE
                                recyclerView!!.recycledViewPool.clear()
                                // Picks a target in the grid row that holds this level's item,
                                // which sits at index level−1. For level 8 (index 7) the target is
                                // 7. For level 7 (index 6) the target is also 7, and index 6 and
                                // index 7 share a row.
                                if(currentlevle%2==0){
                                    smoothScroller.targetPosition = currentlevle-1
                                }else{
                                    smoothScroller.targetPosition = currentlevle
                                }
                                manager.startSmoothScroll(smoothScroller)
                                adapter.notifyDataSetChanged()          // data set changed
                                adapter.notifyItemRangeInserted(0, levelList.size)
                                hideprogressbar()


                            } else {
                                llListview!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                // A language_index of 2 picks messageHindi. A value of 1 or any
                                // other value picks message.
                                if (sharedPreferences.getInt("language_index", 1) == 1) {
                                    nodata!!.text = jsonObject.getString("message")
                                } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                    nodata!!.text = jsonObject.getString("messageHindi")
                                } else {
                                    nodata!!.text = jsonObject.getString("message")
                                }
                                hideprogressbar()

                            }
                        } else {
                            hideprogressbar()
                            // Uses the same language rule as above to choose the text for the
                            // error dialog.
                            if (sharedPreferences.getInt("language_index", 1) == 1) {
                                val msx = jsonObject.getString("message")
                                showDialog(msx)
                            } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                val msx = jsonObject.getString("messageHindi")
                                showDialog(msx)
                            } else {
                                val msx = jsonObject.getString("message")
                                showDialog(msx)
                            }
                        }
                    } catch (e: JSONException) {
                        // A missing or mistyped JSON field ends here. Anything else thrown while
                        // decrypting or parsing falls to the next catch, which shows the same
                        // message.
                        hideprogressbar()
                        val msx = getString(R.string.something_wrong)
                        showDialog(msx)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideprogressbar()
                        showDialog(getString(R.string.something_wrong))
                    }

                } else {
                    hideprogressbar()
                    val msx = getString(R.string.something_wrong)
                    showDialog(msx)
                }
            }

            // Network or conversion failures follow the same path as a bad reply, unless the call
            // was cancelled or the activity is gone.
            override fun onFailure(call: Call<String>, t: Throwable) {
                if (call.isCanceled || isDestroyed) return
                hideprogressbar()
                val msx = getString(R.string.something_wrong)
                showDialog(msx)

            }
        })


    }
    /**
     * Shows a full-width, centred dialog with a transparent background, containing the message and
     * an OK button. OK plays a click sound, dismisses the dialog and finishes the activity, so
     * every error path in getLevels closes this screen once acknowledged.
     */
    fun showDialog(msx: String) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialogpic)
        val params = WindowManager.LayoutParams()
        val window = dialog.window
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val txt = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)
        txt.text = msx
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
     * Hides the grid while loading. hideprogressbar makes it visible again on every outcome,
     * including the no-data and error paths.
     */
    fun showProgressbar() {
        swipeRefreshLayout!!.isRefreshing = true
        recyclerView!!.visibility = View.GONE
    }

    fun hideprogressbar() {
        recyclerView!!.visibility = View.VISIBLE

        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Reloads the level list each time the activity resumes, before calling super.
     */
    override fun onResume() {
        getLevels()
        super.onResume()
    }

    /**
     * Releases the interstitial and cancels the pending list request. A cancelled request's
     * callbacks then return early.
     */
    override fun onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        if (::call.isInitialized) {
            call.cancel()
        }
        super.onDestroy()
    }
    companion object {
        var packName = "5x5"

    }
}

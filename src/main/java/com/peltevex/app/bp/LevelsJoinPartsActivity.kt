/*
 * Shows a two-column grid of join-parts levels fetched from the server, with banner and
 * interstitial ads around it. onCreate reads the ad settings and starts the ad flow, then initView
 * builds the grid and posts the first load; onResume and swipe-to-refresh load the list again.
 * getLevels sends a Retrofit request, decrypts the reply with Crypto.Decrypt, parses it as JSON
 * and fills levelList, or shows an error dialog whose OK button closes the activity. The two
 * banner loaders hand off to each other when an ad fails to load, and they share the appFailed
 * counter, which stops all ad attempts after three failures.
 */
package com.peltevex.app.bp

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import com.peltevex.app.coloredpipes.DataHandler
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
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as the SwipeRefreshLayout listener, so a pull-down gesture reaches onRefresh and
 * reloads the list.
 */
class LevelsJoinPartsActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list shared with Joinparts_adapter; it is typed Any but getLevels only adds Level
     * objects, and the adapter sees changes only through the notify calls made after each edit.
     */
    internal var levelList = ArrayList<Any>()

    internal lateinit var activity: AppCompatActivity
    internal lateinit var adapter:Joinparts_adapter
    private var mAPIService: ApiInterface? = null
    internal lateinit var call: Call<String>
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var llListview: LinearLayoutCompat? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    internal lateinit var manager: GridLayoutManager
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    internal lateinit var cd: ConnectionDetector
    internal var wait:Boolean? = false
    lateinit var adShowDiloag: AdShowingDialog
    private var interstitialAdFB: InterstitialAd? = null
    internal lateinit var adContainer: LinearLayout

    private var bannerContainer: LinearLayout? = null

    internal var whichAdFirst: Int=0
    /**
     * Chooses the banner order in onCreate: 1 tries Google first through showHideG, 2 tries the
     * Facebook view first through showHideF, and any other value runs both in that order.
     */
    internal var displayad: Int = 0

    internal var mAdView: com.google.android.gms.ads.AdView? = null
    private var bannerAdView: com.facebook.ads.AdView? = null
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    private var ImageOverlayadview: ImageView? = null
    /**
     * Counts ad load failures across the interstitial and both banner types; every ad entry point
     * requires appFailed <= 2, so the third failure ends all ad attempts for this activity
     * instance.
     */
    private var appFailed = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.levels_coloredpipes)
        // Writes the screen size in pixels into DataHandler before any view work, so the values
        // are stored from the first frame on.
        getScreenDimen()
        activity = this
        val i = intent
        i.action = "Already created"
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // Defaults to 1 when nothing is stored, which makes the Google-first banner path the
        // default.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)

        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.FbAdViewBtmLL)
        ImageOverlayadview = findViewById(R.id.ImageOverlayadlistview)

        // This listener only plays a click sound, so taps that land on the overlay image go no
        // further while it is visible.
        ImageOverlayadview!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                ClickSound(activity).playSound()
            }

        })

        // The dialog must exist before loadInterstitialFB, because that method shows it right
        // away.
        setAdShowDialog()
        Utils(activity).setFirstTimeJoinParts()

        // An interstitial is requested only when a Facebook ad id exists and the Utils time check
        // allows a new show; appFailed is still 0 at this point.
        if (Utils(activity).fbadIdGame()!=null && Utils(activity).checkLastTimeShow() && appFailed<=2){
            loadInterstitialFB()
        }

        // Example with both ids set and displayad 3: showHideG loads the Google banner, then
        // showHideF destroys it and loads the Facebook banner, so the Facebook container is the
        // one left visible.
        if (displayad == 1) {
            showHideG()
        } else if (displayad == 2) {
            showHideF()
        } else {
            showHideG()
            showHideF()
        }

        initView()
    }

    private fun getScreenDimen() {
        val dm = this.resources.displayMetrics
        DataHandler.setDevice_width (dm.widthPixels)
        DataHandler.setDevice_height (dm.heightPixels)
    }

    /**
     * Shows the "showing ad" dialog while the interstitial loads; the listener closes it on error,
     * and showInterstitial closes it once the ad has loaded.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdGame())

        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(ad: Ad) {
                // The ad is shown as soon as it finishes loading, so the user sees it straight
                // after the loading dialog.
                showInterstitial()
            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {

            }

            // A failed interstitial counts toward the shared appFailed limit, which also stops
            // later banner attempts.
            override fun onError(ad: Ad, adError: AdError) {
                appFailed += 1
                dismisAdDialog()
            }

            // A click records a separate timestamp through Utils, apart from the show time stored
            // in showInterstitial.
            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })
        interstitialAdFB!!.loadAd()

    }

    /**
     * The time check runs again here because loading takes time; if it no longer passes, the ad is
     * dropped and only the dialog is closed.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded() && Utils(activity).checkLastTimeShow()) {
            // The show time is saved before show() is called, so a later load attempt is held back
            // even if the activity is finishing and show() is skipped.
            Utils(activity).setLastTimeShow()
            dismisAdDialog()
            if ( !isFinishing() && !isDestroyed())
            interstitialAdFB!!.show()
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Builds the shared loading dialog once per onCreate with no title, a transparent window and
     * no cancel on outside touch, so a stray tap cannot close it while the ad loads.
     */
    public fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if(!isFinishing() && adShowDiloag!=null){
            adShowDiloag.show()
        }
    }

    /**
     * Uses cancel() and only acts while the dialog is showing, so it can be called from both the
     * error and the show paths without harm.
     */
    fun dismisAdDialog() {
        if (!isFinishing() && adShowDiloag!=null && adShowDiloag.isShowing ){
            adShowDiloag!!.cancel()
        }
    }


    /**
     * Google-first banner choice: with a Google unit id it drops any Facebook banner and shows
     * adContainer; otherwise it falls back to the Facebook banner; with neither id both containers
     * are hidden.
     */
    internal fun showHideG() {
        if (appFailed<=2){
            if (Utils(activity).bId()!=null) {
                bannerAdView?.destroy()
                bannerAdView = null

                addBannerLoding()

                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE

                // The overlay check runs after the banner is created, using the Google timestamp
                // that onAdLeftApplication records.
                checkDisplayOverlayBannerG()

            } else if (Utils(activity).fbbanneradId()!=null) {

                mAdView?.destroy()
                mAdView = null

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
     * The overlay is hidden when Utils.checkTimeB() returns true and shown otherwise;
     * onAdLeftApplication shows it again after a banner click.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as the Google check, but it reads the timestamp stored when a Facebook banner is
     * clicked.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of showHideG with Facebook tried first; each type's failure listener calls the other
     * method, so the two keep swapping until appFailed passes 2.
     */
    internal fun showHideF() {
        if (appFailed<=2){
            if (Utils(activity).fbbanneradId()!=null) {

                mAdView?.destroy()

                checkDisplayOverlayBannerFB()
                addBannerLodingFB()


                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE

            } else if (Utils(activity).bId()!=null) {

                bannerAdView?.destroy()
                bannerAdView = null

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
     * Always tears down the previous Facebook banner and empties its container first, so repeated
     * calls from the failover loop never stack two ad views.
     */
    private fun addBannerLodingFB() {

        if (bannerAdView!=null){
            bannerAdView?.destroy()
            bannerAdView = null
        }

        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }

        // BANNER_HEIGHT_50 requests a 50dp-tall banner sized to the container width.
        bannerAdView = com.facebook.ads.AdView(
            activity,
            Utils(activity).fbbanneradId(),
            com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )

        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        // Add the ad view to your activity layout
        bannerContainer!!.addView(bannerAdView)


        bannerAdView!!.setAdListener(object : AdListener {
            // A load error counts one failure and falls back to the Google path. Example: Facebook
            // fails (1), Google fails (2), Facebook fails (3), and then showHideG does nothing.
            override fun onError(ad: Ad, adError: AdError) {
                bannerAdView
                appFailed += 1
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
                bannerAdView

            }

            // A click shows the overlay and stores the click time, which
            // checkDisplayOverlayBannerFB compares against on later screens.
            override fun onAdClicked(ad: Ad) {
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })

        // Initiate a request to load an ad.
        bannerAdView!!.loadAd()


    }


    /**
     * Builds a new Google banner each call after clearing adContainer; the ad size and unit id are
     * set before the view is added and loaded.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }

        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        mAdView!!.adUnitId = Utils(activity).bId()
        adContainer.addView(mAdView)

        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()

        mAdView!!.loadAd(adRequest)

        mAdView!!.setAdListener(object : com.google.android.gms.ads.AdListener() {
            // A failed load counts one failure and hands over to the Facebook-first path, the
            // reverse of the Facebook listener.
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                appFailed += 1
                showHideF()
            }

            override fun onAdClosed() {
                super.onAdClosed()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            // This fires when a banner tap takes the user out of the app; it shows the overlay and
            // stores the time that checkDisplayOverlayBannerG reads.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE

                Utils(activity).setLastTimeB()
            }
        })

    }

    /**
     * Must run after setContentView, because every view field here is looked up from that layout,
     * and the later methods unwrap them with !!.
     */
    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        llListview = findViewById(R.id.ll_listview)
        recyclerView = findViewById(R.id.recycler_view)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.nodata)

        // Snaps the target item to the top of the list, so the current level's row scrolls to the
        // top of the screen.
        smoothScroller = object : LinearSmoothScroller(
            activity
        ) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        adapter = Joinparts_adapter(activity, levelList)
        // Two vertical columns; the scroll target in getLevels assumes this column count.
        manager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setLayoutManager(manager)
        recyclerView!!.setAdapter(adapter)

        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Posting defers the first load until the layout is attached, so the refresh spinner can
        // be shown on it.
        swipeRefreshLayout!!.post(object : Runnable {
            override fun run() {
                swipeRefreshLayout!!.isRefreshing = true
                getLevels()
            }
        })
    }

    /**
     * Every reload clears the grid and sends a new request; all error paths end in showDialog,
     * whose OK button closes the activity.
     */
    private fun getLevels() {
        showProgressbar()

        // Sets the stored animationOn flag to true on every reload; this method does not read it
        // back.
        sharedPreferences.edit().putBoolean("animationOn", true).apply()

        // Empties the grid right away, so old entries are not visible while the request is
        // running.
        levelList.clear()
        adapter.notifyDataSetChanged()

        // The !! throws if Utils has no stored registration id; the reply arrives on the main
        // thread, so the views can be changed inside the callback.
        call = mAPIService!!.getjoinPartsList(Utils(activity).getRegIdVdo()!!)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Success means the HTTP code equals the SUCCESS integer resource; any other code
                // gets the generic error dialog.
                if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                    try {
                        val res = response.body()
                        // The body is encrypted text; it is decrypted first and only then parsed
                        // as JSON, so bad ciphertext ends in one of the catch blocks below.
                        val `object` = JSONObject(Crypto.Decrypt(res, activity))
                        if (`object`.getBoolean("status")) {

                            // The server's currentLevel is used only to pick the scroll target;
                            // the list itself always holds levels 1 to 35.
                            val jsonCurrentLevel = `object`.getInt("currentLevel")
                            levelList.clear()
                            // Each entry sets level and currentLevel to its own number and
                            // statusValue to 1.
                            for (i in 1..35) {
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
                                // Clearing the pool makes the adapter bind fresh holders instead
                                // of reusing views from the previous load.
                                recyclerView!!.recycledViewPool.clear()

                                // Two columns: scroll to the row holding the current level
                                if (jsonCurrentLevel % 2 == 0) {
                                    // Example: currentLevel 4 gives position 3, which is level 4
                                    // in row 2; currentLevel 5 gives position 5, which is level 6,
                                    // and level 5 sits in the same row.
                                    smoothScroller.setTargetPosition(jsonCurrentLevel -1)
                                }else{
                                    smoothScroller.setTargetPosition(jsonCurrentLevel)
                                }
                                manager.startSmoothScroll(smoothScroller)

                                adapter.notifyDataSetChanged()
                                adapter.notifyItemRangeInserted(0, levelList.size)

                                hideprogressbar()
                            } else {
                                llListview!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE

                                // language_index 2 selects the messageHindi field; 1 or any other
                                // value uses message.
                                if (sharedPreferences.getInt("language_index", 1) == 1) {
                                    nodata!!.text = `object`.getString("message")
                                } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                    nodata!!.text = `object`.getString("messageHindi")
                                } else {
                                    nodata!!.text = `object`.getString("message")
                                }

                                hideprogressbar()
                            }
                        } else {
                            hideprogressbar()

                            if (sharedPreferences.getInt("language_index", 1) == 1) {
                                showDialog(`object`.getString("message"))
                            } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                showDialog(`object`.getString("messageHindi"))
                            } else {
                                showDialog(`object`.getString("message"))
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
                    // A non-success HTTP code is handled the same way as a network failure: the
                    // spinner stops and the generic dialog appears.
                    hideprogressbar()
                    showDialog(getString(R.string.something_wrong))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideprogressbar()
                showDialog(getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Builds a centered, full-width dialog; its OK button dismisses it and finishes the activity,
     * so every error shown here leaves the level screen.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The show is skipped while the activity is finishing, but the views below are still
        // looked up and set up on the unshown dialog.
        if (!activity.isFinishing) {
            dialog.show()
        }

        val txt = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)
        txt.text = message
        // finish() runs right after dismiss, so the user returns to the previous screen.
        txt_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ClickSound(activity).playSound()
                dialog.dismiss()
                finish()
            }

        })

    }

    override fun onRefresh() {
        getLevels()
    }

    /**
     * Hides the grid while the spinner runs; hideprogressbar undoes both changes, and each path
     * through getLevels calls it once.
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
     * Reloads on every return to the foreground, including the first resume after onCreate, when
     * the posted load from initView also runs.
     */
    override fun onResume() {
        getLevels()
        super.onResume()
    }

    /**
     * Releases the interstitial if one was created; the banner views are not destroyed here.
     */
    override fun onDestroy() {
        if (interstitialAdFB!=null)
        interstitialAdFB!!.destroy()
        super.onDestroy()
    }
}

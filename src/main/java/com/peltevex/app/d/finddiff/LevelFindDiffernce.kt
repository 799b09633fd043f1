/*
 * Shows a two-column grid of find-the-difference levels, with banner and interstitial ads around
 * it. onCreate reads the ad preferences and may load a Facebook interstitial behind a waiting
 * dialog. It then chooses which banner network to try first, and initView wires the RecyclerView
 * and starts the first load through the SwipeRefreshLayout. getLevels calls the API, decrypts the
 * reply with Crypto, and on a true status fills levelList with 63 locally built Level entries;
 * error paths show a dialog whose OK button closes the activity. The two banner loaders fall back
 * to each other on errors and share the appFailed counter that ends the back-and-forth.
 */
package com.peltevex.app.d.finddiff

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

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LevelFindDiffernce : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list handed to the adapter in initView. getLevels clears and refills this same
     * instance, so the adapter learns of changes only through the notify calls.
     */
    internal var levelList: ArrayList<Any> = ArrayList()
    internal lateinit var activity: AppCompatActivity
    internal lateinit var adapter: Level_find_diff_adapter
    internal lateinit var call: Call<String>
    internal lateinit var cd: ConnectionDetector
    private var mAPIService: ApiInterface? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var nodata: TextView? = null
    private var llListview: LinearLayoutCompat? = null
    private var llNodata: LinearLayoutCompat? = null
    internal lateinit var manager: GridLayoutManager
    internal var pref_name: String = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    internal var wait: Boolean? = false

    internal var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Read from the preference key displayad, default 1. A value of 1 tries the Google banner
     * first, 2 tries Facebook first, and any other value runs showHideG and then showHideF.
     */
    internal var displayad = 0
    internal var whichAdFirst = 0
    internal lateinit var adContainer: LinearLayout
    private var bannerContainer: LinearLayout? = null
    lateinit var adShowDiloag: AdShowingDialog
    private var interstitialAdFB: InterstitialAd? = null
    private var bannerAdView: AdView? = null
    /**
     * Counts failed banner loads from either network. The showHide methods do nothing once it
     * exceeds 2: after failures 1 and 2 a fallback load is started, and after the third failure no
     * further banner is requested.
     */
    private var appFailed = 0
    /**
     * The empty click listener makes this view consume taps that land on it while it is visible.
     */
    private var ImageOverlayadview: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.level_hidden_object_activity)
        activity = this
        val intent = intent
        intent.action = "Already created"
        mAPIService = ApiUtils.getAPIService(activity as Context)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences!!.getInt("displayad", 1)
        whichAdFirst = sharedPreferences!!.getInt("whichAdFirst", 1)
        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.banner_container)
        ImageOverlayadview = findViewById(R.id.ImageOverlayadview)
        ImageOverlayadview!!.setOnClickListener { }
        setAdShowDialog()
        // The interstitial is tried only when a Facebook game ad id exists and checkLastTimeShow
        // passes; showInterstitial checks the same time gate again before displaying.
        if (Utils(activity).fbadIdGame() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
        Utils(activity).setFirstTimeFindDifference()
        if (displayad == 1) {
            showHideG()
        } else if (displayad == 2) {
            showHideF()
        } else {
            // Both run in order. If a Facebook banner id exists, showHideF destroys the Google
            // view and hides adContainer, so the Facebook banner is the one left visible.
            showHideG()
            showHideF()
        }

        // initView runs after the ad setup and triggers the first getLevels through its posted
        // runnable.
        initView()
    }
    internal fun loadInterstitialFB() {
        // The waiting dialog goes up before the request. onError dismisses it, and onAdLoaded goes
        // to showInterstitial, which dismisses it on every branch.
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdGame())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("FBERERER", adError.errorMessage)
                dismisAdDialog()
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    fun showInterstitial() {
        // Rechecks load state and the time gate because this method is public. setLastTimeShow is
        // stamped before show, so the stamp is written even when show is skipped because the
        // activity is finishing or destroyed.
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded) {
            if (Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                dismisAdDialog()
                if (!isFinishing && !isDestroyed) {
                    interstitialAdFB!!.show()
                }
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }

    fun setAdShowDialog() {
        // Built once in onCreate before any loader runs. adShowDiloag is lateinit, so showAdDailog
        // and dismisAdDialog depend on this call coming first.
        adShowDiloag = AdShowingDialog(activity, getString(R.string.showingad))
        adShowDiloag!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag!!.setCanceledOnTouchOutside(false)
        adShowDiloag!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        // Skips the dialog while the activity is finishing, so it is not attached to a window that
        // is being torn down.
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag!!.show()
            }
        }
    }

    fun dismisAdDialog() {
        // Cancels only a dialog that is currently showing. Extra calls from several listener paths
        // are therefore harmless.
        if (!isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag!!.isShowing) {
                    adShowDiloag!!.cancel()
                }
            }
        }
    }

    internal fun showHideG() {
        // Prefers the Google banner when bId is set, then Facebook, and otherwise hides both
        // containers. Only the container of the banner just built is made visible, and the overlay
        // check runs after the load has started.
        if (appFailed <= 2) {
            if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer!!.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            } else if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                    mAdView = null
                }
                addBannerLodingFB()
                adContainer!!.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
                checkDisplayOverlayBannerFB()
            } else {
                adContainer!!.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    internal fun checkDisplayOverlayBannerG() {
        // The Google listener shows the overlay and stamps setLastTimeB when its banner is
        // clicked. On each later setup, checkTimeB decides whether the overlay is hidden again;
        // false keeps it over the banner.
        if (Utils(activity as Context).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    internal fun checkDisplayOverlayBannerFB() {
        // The same rule for the Facebook banner, paired with the setLastTimeBf stamp written in
        // its click callback.
        if (Utils(activity as Context).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of showHideG with Facebook preferred. Here the overlay check runs before the banner
     * is built rather than after.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer!!.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            } else if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer!!.visibility = View.VISIBLE
            } else {
                adContainer!!.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    private fun addBannerLodingFB() {
        // Destroys any previous Facebook banner and empties the container, so only one Facebook
        // AdView lives in it at a time.
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        // A fixed 50dp-high Facebook banner created with the id from Utils.
        bannerAdView = AdView(activity, Utils(activity).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView)
        bannerAdView!!.setAdListener(object : AdListener {
            // A failed load bumps appFailed and hands over to showHideG, which tries Google if bId
            // is set. If only a Facebook id exists, it rebuilds this same banner, until appFailed
            // reaches 3.
            override fun onError(ad: Ad, error: AdError) {
                appFailed = appFailed + 1
                showHideG()
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                // A click covers the banner with the overlay right away and records the click time
                // that checkDisplayOverlayBannerFB later consults.
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        bannerAdView!!.loadAd()
    }

    fun addBannerLoding() {
        // Clears the container so the new Google AdView is its only child.
        if (adContainer!!.childCount > 0) {
            adContainer!!.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity).bId()
        adContainer!!.addView(mAdView)
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            // The Google counterpart of the Facebook onError: it counts the failure and falls back
            // through showHideF, which is again bounded by appFailed.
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

            // Fires when a banner click leaves the app. It covers the banner and stamps the time
            // that checkDisplayOverlayBannerG reads.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        }
    }

    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        llListview = findViewById(R.id.ll_listview)
        recyclerView = findViewById(R.id.recyclerView)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.nodata)
        // When used with the layout manager's startSmoothScroll, it stops with the target row
        // aligned to the list's top edge.
        smoothScroller = object : LinearSmoothScroller(activity as Context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        adapter = Level_find_diff_adapter(activity!!, levelList)
        // Two columns in a vertical grid, so 63 levels fill 32 rows with a single item in the
        // last.
        manager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setLayoutManager(manager)
        recyclerView!!.setAdapter(adapter)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Posting defers the spinner and the first load until the view has been attached and laid
        // out.
        swipeRefreshLayout!!.post {
            swipeRefreshLayout!!.isRefreshing = true
            getLevels()
        }
    }

    private fun getLevels() {
        // Every load hides the grid behind the spinner, sets the animationOn preference to true
        // and empties the list before the request. Old levels therefore disappear while it runs.
        showProgressbar()
        var editor = sharedPreferences!!.edit()
        editor.putBoolean("animationOn", true)
        editor.apply()
        levelList.clear()
        adapter!!.notifyDataSetChanged()
        // regIdVdo is force-unwrapped, so a null registration id throws here before any request is
        // sent.
        call = mAPIService!!.getFindDiffList(Utils(activity).regIdVdo!!)
        call!!.enqueue(object : Callback<String> {
            public override fun onResponse(callback: Call<String>, response: Response<String>) {
                // Success means the status code equals the SUCCESS integer resource. Any other
                // code goes straight to the generic error dialog.
                if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                    val jsonResponse = response.body()
                    try {
                        // The body is decrypted with Crypto before parsing. Anything thrown by
                        // decryption or by JSONObject lands in one of the two catch blocks below.
                        val jsonObject = JSONObject(Crypto.Decrypt(jsonResponse, activity))
                        val status = jsonObject.getBoolean("status")
                        if (status) {
                            // The grid is built locally. For each i from 1 to 63, level and
                            // currentLevel are both set to i and statusValue to 1; for example,
                            // the tenth entry gets level 10 and currentLevel 10.
                            val semi_dummy_levels_final = 63
                            jsonObject.getInt("currentLevel")
                            levelList.clear()
                            for (i in 1..semi_dummy_levels_final) {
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
                                // Drops view holders bound to the previous list before the full
                                // refresh, so no stale level views are reused.
                                recyclerView!!.recycledViewPool.clear()
                                adapter!!.notifyDataSetChanged()
                                adapter!!.notifyItemRangeInserted(0, levelList.size)
                                hideprogressbar()
                            } else {
                                llListview!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                // A language_index of 2 picks the messageHindi key; 1 and every
                                // other value use message.
                                if (sharedPreferences!!.getInt("language_index", 1) == 1) {
                                    nodata!!.text = jsonObject.getString("message")
                                } else if (sharedPreferences!!.getInt("language_index", 1) == 2) {
                                    nodata!!.text = jsonObject.getString("messageHindi")
                                } else {
                                    nodata!!.text = jsonObject.getString("message")
                                }
                                hideprogressbar()
                            }
                        } else {
                            // A false status shows the server's message in the dialog, chosen by
                            // the same language_index rule.
                            hideprogressbar()
                            if (sharedPreferences!!.getInt("language_index", 1) == 1) {
                                showDialog(jsonObject.getString("message"))
                            } else if (sharedPreferences!!.getInt("language_index", 1) == 2) {
                                showDialog(jsonObject.getString("messageHindi"))
                            } else {
                                showDialog(jsonObject.getString("message"))
                            }
                        }
                    } catch (e: JSONException) {
                        // Covers missing keys or text that is not valid JSON after decryption.
                        // Other exceptions get a stack trace as well as the same dialog.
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

            // A network or conversion failure gets the same generic message as a bad status code.
            public override fun onFailure(call: Call<String>, t: Throwable) {
                hideprogressbar()
                showDialog(getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Builds a full-width, centered, untitled dialog with a transparent background. It is shown
     * only while the activity is not finishing; the views are then looked up and filled.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity!!.isFinishing) {
            dialog.show()
        }
        var txt: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.txt)
        var title: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)
        txt.text = message
        // OK plays the click sound, dismisses the dialog and finishes the activity, so tapping it
        // on any error leaves this screen.
        txt_okay.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
            finish()
        }
    }

    /**
     * Pull-to-refresh reruns the full load, including clearing the list first.
     */
    override fun onRefresh() {
        getLevels()
    }

    /**
     * The spinner and a hidden grid form the loading state, and hideprogressbar reverses both.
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
     * Reloads whenever the activity resumes, so the grid is fetched again each time this screen
     * comes back to the foreground.
     */
    override fun onResume() {
        getLevels()
        super.onResume()
    }

    override fun onDestroy() {
        // Only the interstitial is released here; it may still be null if no Facebook game ad id
        // was configured.
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }
}

/*
 * Shows a two-column grid of level tiles with banner and interstitial ads around it. getLevels
 * runs on the first posted load, on every resume and on pull-to-refresh. It asks the API service
 * for the level list, decrypts the reply with Crypto and, on a true status, fills levelList from
 * the local DatabaseHandler's levels; the inner LevelAdapter binds that list, and the grid scrolls
 * toward the reported current level. Banners switch between the Google and Facebook networks, with
 * each load failure passed to the other network until appFailed passes 2. Tapping an active tile
 * stores levelNo and opens GameActivity.
 */
package com.peltevex.app.d.guessword

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.model.Level
import com.peltevex.app.model.Notificationm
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

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LevelActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to this in onCreate and passed to every helper that needs a Context.
     */
    internal lateinit var activity: AppCompatActivity
    private var recyclerView: RecyclerView? = null
    /**
     * Shared with LevelAdapter by reference, so getLevels refills this same list in place and then
     * notifies the adapter rather than handing it a new list.
     */
    internal var levelList = ArrayList<Any>()
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var llListview: LinearLayoutCompat? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    private var adapter: LevelAdapter? = null
    internal lateinit var manager: GridLayoutManager
    internal lateinit var call: Call<String>
    internal lateinit var cd: ConnectionDetector
    private var mAPIService: ApiInterface? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    /**
     * Read from preferences in onCreate: 1 sets up the Google banner first, 2 the Facebook banner
     * first, any other value runs both setups in that order, so the later one decides which
     * container stays visible.
     */
    internal var displayad = 0
    internal var whichAdFirst = 0
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * Lies over the banner area; its empty click listener makes it consume taps, so while it is
     * visible the banner beneath cannot be pressed.
     */
    private var ImageOverlayadview: ImageView? = null
    private var bannerAdView: AdView? = null
    /**
     * Reused for each load; getLevels sets a new target position before every startSmoothScroll.
     */
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    lateinit var adShowDiloag: AdShowingDialog
    internal lateinit var db: DatabaseHandler
    /**
     * Counts banner load failures across both networks; showHideG and showHideF do nothing once it
     * exceeds 2, which ends the fallback between the two networks.
     */
    private var appFailed = 0
    internal lateinit var adContainer: LinearLayout
    private var bannerContainer: LinearLayout? = null
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal var wait: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lavel)

        val intent = intent
        intent.action = "Already created"
        activity = this




        // The API service, connection detector and preferences are created before initView,
        // because the posted first load in initView uses them.
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = activity.getSharedPreferences(pref_name, MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)

        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.banner_container)


        ImageOverlayadview = findViewById(R.id.image_overlay)
        ImageOverlayadview!!.setOnClickListener { }

        // Must run before loadInterstitialFB, because showAdDailog and dismisAdDialog use the
        // lateinit dialog it creates.
        setAdShowDialog()

        // The interstitial is only requested when a game ad id exists and Utils' last-show time
        // check passes; showInterstitial checks the time again before it shows the ad.
        if (Utils(activity).fbadIdGame() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }

        Utils(activity).setFirstTimeGuessWord()

        // Example: displayad 2 calls only showHideF, so the Facebook banner is tried first and the
        // Google banner only after it fails.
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


    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipe)
        llListview = findViewById(R.id.ll_listview)
        recyclerView = findViewById(R.id.rv_days)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.nodata)

        // SNAP_TO_START puts the target item at the top edge of the list instead of scrolling only
        // until it becomes visible.
        smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        adapter = LevelAdapter(activity, levelList)
        // Two vertical columns, so the tile at position p sits in row p / 2 (integer division) and
        // column p % 2.
        manager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = adapter
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Posted to the view's message queue, so the refresh spinner and the first load run after
        // the layout has been attached.
        swipeRefreshLayout!!.post {
            swipeRefreshLayout!!.isRefreshing = true
            getLevels()
        }

    }

    private fun getLevels() {
        // A new DatabaseHandler is made on each load, so each load reads the current db.level.
        db= DatabaseHandler(applicationContext)
        showProgressbar()
        // Requires Utils' regIdVdo to be non-null; the !! throws before any request is sent when
        // it is null.
        call = mAPIService!!.getGuessCelebList(Utils(activity).regIdVdo!!)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Only the code stored in R.integer.SUCCESS is treated as success; every other
                // HTTP code shows the generic error dialog.
                if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                    val encrptedToken = response.body()
                    try {
                        // The body arrives encrypted; a failed decrypt or a missing JSON field is
                        // caught below and shows the same generic error dialog.
                        val obj = JSONObject(Crypto.Decrypt(encrptedToken, activity))
                        if (obj.getBoolean("status")) {
                            // currentLevel is used only to pick the scroll target; each tile's own
                            // state comes from the loop below.
                            val curentlv = obj.getInt("currentLevel")
                            var levels: Level?
                            val localDatabese = db.level

                            // One tile per row in db.level, numbered from 1; the server's list is
                            // not used here, only its status, currentLevel and message fields. An
                            // empty table leaves levelList empty and shows the no-data view.
                            // Cleared here rather than before the request, so the posted
                            // first load and onResume's load do not both append their tiles.
                            levelList.clear()
                            // Each tile gets statusValue 1, so every level shows as active and
                            // opens the game, and currentLevel equals the tile's number. That
                            // number is passed to GameActivity.
                            for (i in 1..localDatabese.size) {
                                levels = Level()
                                levels.level = i
                                levels.currentLevel = i
                                levels.statusValue = 1
                                levelList.add(levels)
                            }



                            if(levelList.size>0){
                                hideprogressbar()
                                llListview!!.visibility = View.VISIBLE
                                recyclerView!!.visibility = View.VISIBLE
                                llNodata!!.visibility = View.GONE
                                // Clears the recycled holders so that no old view is reused
                                // without being bound again to the refilled list.
                                recyclerView!!.recycledViewPool.clear()

                                // Aims at the right-hand cell of the current level's row. Tile n
                                // is at position n - 1. For curentlv 4 the target is 3, which is
                                // tile 4, right of tile 3. For curentlv 5 the target is 5, which
                                // is tile 6, in the same row as tile 5.
                                if (curentlv % 2 == 0) {
                                    smoothScroller.targetPosition = curentlv - 1
                                }else{
                                    smoothScroller.targetPosition = curentlv
                                }

                                manager.startSmoothScroll(smoothScroller)
                                adapter!!.notifyDataSetChanged()
                                adapter!!.notifyItemRangeInserted(0, levelList.size)
                                hideprogressbar()
                            }else{
                                llListview!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                // language_index 2 selects messageHindi; 1 and every other value
                                // use message.
                                if (sharedPreferences.getInt("language_index", 1) == 1) {
                                    nodata!!.text = obj.getString("message")
                                } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                    nodata!!.text = obj.getString("messageHindi")
                                } else {
                                    nodata!!.text = obj.getString("message")
                                }
                                hideprogressbar()
                            }
                        } else {
                            // A false status shows the server's message in a dialog whose OK
                            // button closes this screen.
                            hideprogressbar()
                            if (sharedPreferences.getInt("language_index", 1) == 1) {
                                showDialog(obj.getString("message"))
                            } else if (sharedPreferences.getInt("language_index", 1) == 2) {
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

            // A network or conversion failure reaches here instead of onResponse and closes the
            // screen through showDialog's OK.
            override fun onFailure(call: Call<String>, t: Throwable) {
                hideprogressbar()
                showDialog(getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Prefers the Google banner when its id exists and falls back to the Facebook banner; with
     * neither id set, both containers are hidden. It first destroys the old view of the network it
     * is about to load.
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
     * The overlay stays hidden while Utils' checkTimeB passes, which is driven by setLastTimeB
     * when a Google banner click leaves the app.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Same overlay rule as above, but timed by checkTimeBf, which the Facebook banner's click
     * handler records through setLastTimeBf.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * The reverse of showHideG: tries the Facebook banner first and uses the Google banner only
     * when no Facebook banner id exists.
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
            } else
            {
                if (Utils(activity).bId() != null) {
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
    }

    /**
     * Destroys any earlier Facebook banner and empties its container, so that only one banner view
     * is ever attached there.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = AdView(activity, Utils(activity).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        // Registers a fixed device id with AdSettings for test ads, the same value
        // loadInterstitialFB registers.
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView)
        bannerAdView!!.setAdListener(object : AdListener {
            // Fallback trace from displayad 1: Google fails, so appFailed becomes 1 and the
            // Facebook banner loads. Facebook fails, so it becomes 2 and Google loads again.
            // Google fails, so it becomes 3 and showHideF returns at once.
            override fun onError(ad: Ad, adError: AdError) {
                bannerAdView
                appFailed = appFailed + 1
                showHideG()

            }

            override fun onAdLoaded(ad: Ad) {
                bannerAdView
            }

            // After a click the overlay covers the banner, and the click time is stored for
            // checkDisplayOverlayBannerFB to compare on a later setup.
            override fun onAdClicked(ad: Ad) {
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        bannerAdView!!.loadAd()
    }

    /**
     * Builds a new Google banner in adContainer each call, after removing any view left from an
     * earlier setup.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        mAdView!!.setAdUnitId(Utils(activity).bId())
        adContainer.addView(mAdView)
        // The listed ids are registered as test devices for this request.
        val adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
                .build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            // Counts the failure and hands over to showHideF, the Facebook-first path; the limit
            // in appFailed stops the alternation.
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

            // Leaving the app through the banner counts as a click: the overlay is shown and the
            // time is stored for checkTimeB.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        }
    }

    /**
     * Shows the blocking "showing ad" dialog before loading; onAdLoaded hands over to
     * showInterstitial, and onError only dismisses the dialog and logs the error.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdGame())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                Log.e("FBERERER", adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the ad only when it has loaded and the time check still passes, and records the show
     * time first. The activity state check keeps show from running on a screen that is closing.
     * Every path dismisses the wait dialog.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB!!.isAdLoaded) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    if (!isFinishing && !isDestroyed){
                        interstitialAdFB!!.show()
                    }
                    return
                }
            }
        }
        dismisAdDialog()
    }

    /**
     * The dialog has no title, a transparent window and cannot be closed by an outside touch, so
     * it stays until dismisAdDialog cancels it.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * Cancels only a showing dialog, and only while the activity is not finishing.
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
     * Pull-to-refresh runs the same full reload as onResume.
     */
    override fun onRefresh() {
        getLevels()
    }

    /**
     * Hides the grid while a load is in progress; hideprogressbar shows it again on every result
     * path.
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
     * Error dialog with a single OK button that cannot be dismissed by Back or by an outside
     * touch. OK also finishes the activity, and that includes dialogs opened from a tile tap.
     */
    fun showDialog(message: String) {
        val myDialog = Dialog(activity)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.dialogpic)
        myDialog.setCanceledOnTouchOutside(false)
        myDialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(myDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        myDialog.window!!.attributes = lp
        myDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        myDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // The views are looked up and filled even when the dialog was not shown because the
        // activity is finishing.
        if (!activity.isFinishing) {
            myDialog.show()
        }
        val dialogText = myDialog.findViewById<AppCompatTextView>(R.id.txt)
        val divider_two = myDialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = myDialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = activity.getString(R.string.ok)
        dialogText.text = message
        txt_okay.setOnClickListener {
            ClickSound(activity).playSound()
            myDialog.dismiss()
            finish()
        }
    }

    /**
     * Same layout and settings as showDialog, but OK only closes the dialog and leaves the
     * activity running.
     */
    fun showDialogM(message: String) {
        val myDialog = Dialog(activity)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.dialogpic)
        myDialog.setCanceledOnTouchOutside(false)
        myDialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(myDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        myDialog.window!!.attributes = lp
        myDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        myDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        if (!activity.isFinishing) {
            myDialog.show()
        }
        val dialogText = myDialog.findViewById<AppCompatTextView>(R.id.txt)
        val divider_two = myDialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = myDialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = activity.getString(R.string.ok)
        dialogText.text = message
        txt_okay.setOnClickListener {
            ClickSound(activity).playSound()
            myDialog.dismiss()
        }
    }

    override fun onResume() {
        // Runs on the first start as well, so the level list loads both here and from the call
        // posted in initView.
        getLevels()
        super.onResume()
    }

    public override fun onDestroy() {
        // Releases the interstitial, if one was created, before the activity is destroyed.
        if (interstitialAdFB != null) interstitialAdFB!!.destroy()

        super.onDestroy()
    }

    /**
     * Binds the activity's levelList, which it holds by reference, to level_item cards. It uses
     * one layout for every row and reads the same preference file as the activity.
     */
    inner class LevelAdapter(private val activity: AppCompatActivity, data: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val MENU_ITEM_VIEW_TYPE: Int
        private val data: ArrayList<Any>
        internal var scrolldone = false
        internal var pref_name = Common.pref_name
        internal var sharedPreferences: SharedPreferences = activity.getSharedPreferences(pref_name, MODE_PRIVATE)
        internal var lastItemPosition = -1
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            //Inflate the layout (Giving a look to our rows)
            val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.level_item, viewGroup, false)
            return ViewHolder(menuItemLayoutView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            getItemViewType(position)
            val holder = viewHolder as ViewHolder
            // The holder's adapter position is used to read the list; the click handler below uses
            // the bound position for levelNo.
            val pos = holder.getAdapterPosition()


            // The cast requires every entry in the list to be a Level; getLevels adds nothing
            // else.
            val level = data[pos] as Level
            // statusValue 0 shows the tile as locked, 1 as active, and any other value as
            // completed. The colour, label and badge icon follow from that value.
            if (level.statusValue == 0) {
                holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_locked))
                holder.levelTitle.setText(level.level.toString() + "\n" + activity.getString(R.string.level_locked))
                holder.text_status_locked.visibility = View.VISIBLE
                holder.textStatus.visibility = View.GONE
            } else if (level.statusValue == 1) {
                holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_active))
                holder.levelTitle.setText(level.level.toString() + "\n" + activity.getString(R.string.level_active))
                holder.text_status_locked.visibility = View.GONE
                holder.textStatus.visibility = View.VISIBLE
            } else {
                holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_complete))
                holder.levelTitle.setText(level.level.toString() + "\n" + activity.getString(R.string.level_completed))
                holder.text_status_locked.visibility = View.GONE
                holder.textStatus.visibility = View.GONE
            }
            holder.cardView.setOnClickListener {
                ClickSound(activity).playSound()
                // Only active tiles open the game; locked and completed tiles show a message
                // through the activity's showDialog.
                if (level.statusValue == 1) {
                    val gameIntent = Intent(this@LevelActivity, GameActivity::class.java)
                    val e = sharedPreferences.edit()
                    // position + 1 equals the tile's level number, because getLevels numbers the
                    // tiles from 1 in list order. It is committed before GameActivity starts.
                    e.putInt("levelNo", position + 1)
                    e.commit()
                    gameIntent.putExtra("curentlv", level.currentLevel)
                    startActivity(gameIntent)
                } else if (level.statusValue == 0) {
                    showDialog(activity.getString(R.string.complete_previous_level))
                } else {
                    showDialog(activity.getString(R.string.level_completeed))
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Returns 0 for a Notificationm entry and -1 otherwise. onCreateViewHolder ignores the
         * type and always inflates level_item.
         */
        override fun getItemViewType(position: Int): Int {
            val `object` = data[position]
            return if (`object` is Notificationm) MENU_ITEM_VIEW_TYPE else -1
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            (holder as ViewHolder).clearAnimation()
        }

        //class used to hold reference for row views
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Views looked up once per inflated row and reused on each bind.
             */
            val cardView: CardView = v.findViewById(R.id.mainLinear)
            val relativeLayout: RelativeLayout = v.findViewById(R.id.relativeLayout)
            val levelTitle: TextView = v.findViewById(R.id.level_title)
            val textStatus: ImageView = v.findViewById(R.id.text_status)
            val text_status_locked: ImageView = v.findViewById(R.id.text_status_locked)

            /**
             * Called from onViewDetachedFromWindow, so a row that leaves the window does not keep
             * an unfinished animation on its card.
             */
            internal fun clearAnimation() {
                cardView.clearAnimation()
            }

        }

        //adapter constructor
        init {
            // MENU_ITEM_VIEW_TYPE is a val and is assigned here, once, when the adapter is built.
            this.data = data
            MENU_ITEM_VIEW_TYPE = 0
        }
    }

}

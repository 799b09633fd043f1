/*
 * Shows a feed of videos that the user swipes through vertically in a ViewPager2. The feed starts
 * from a list and a position passed in the intent, then grows page by page from an encrypted
 * filter request. initView builds the adapter over getVideoList, and every load appends to that
 * list, leaving out ids already present. getCategory restarts from page 1 and controls the no-data
 * view; loadMore fetches later pages when scrolling reaches the end, when connectivity returns, or
 * from goToNextMedium. The flags loadingMore, checkLoadstatus and reloadOnResume tie the requests
 * to the lifecycle. Around the feed it runs a Facebook interstitial after a count of loaded pages,
 * plus Google and Facebook banners that fall back to each other and share appFailed as one failure
 * count.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.sdownloader.viewpager.MyPagerAdapter
import com.peltevex.app.sdownloader.viewpager.ViewPagerFragment
import com.peltevex.app.sdownloader.viewpager.transformers.SimpleTransformation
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
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.gms.ads.AdRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the pages' FragmentListener: the fragments call back here to move the pager or to ask
 * whether a slideshow is running.
 */
class FullVideoActivity : AppCompatActivity(), ViewPagerFragment.FragmentListener {

    /**
     * Root layout of the screen, bound in initView.
     */
    private lateinit var mainLinear: RelativeLayout
    /**
     * Shown in place of the pager whenever a load leaves nothing to show or fails; nodata holds
     * the text.
     */
    private lateinit var llNodata: LinearLayoutCompat
    /**
     * Checked before every request. When it reports no connection, getCategory shows the internet
     * error and loadMore marks its page for a retry.
     */
    internal lateinit var cd: ConnectionDetector
    lateinit var pagerAdapter: MyPagerAdapter
    /**
     * Opened in onCreate under Common.pref_name; initView reads two ad settings from it.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name: String = Common.pref_name

    /**
     * Holds the Google banner. showHideG and showHideF keep only one of the two banner containers
     * visible at a time.
     */
    internal lateinit var adContainer: LinearLayout
    /**
     * Holds the Facebook banner built by addBannerLodingFB.
     */
    private lateinit var bannerContainer: LinearLayout

    lateinit var adShowDiloag: AdShowingDialog
    private lateinit var nodata: TextView
    /**
     * Overlay over the banner area. A banner click makes it visible, and the checkDisplayOverlay
     * methods hide it when their Utils check returns true.
     */
    private lateinit var ImageOverlayadview: ImageView

    internal var whichAdFirst: Int = 0
    /**
     * Counts non-empty pages returned by loadMore since the last reset. It goes back to 0 on
     * interstitial dismissal, onStop and onDestroy.
     */
    internal var adShowUp: Int = 0
    /**
     * Null until loadInterstitialFB runs; each reload replaces it with a new instance.
     */
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * The current Facebook banner. Its listener compares by identity, so only this instance
     * changes the layout.
     */
    private var bannerAdView: AdView? = null

    /**
     * Handed to the fragments through videoEnded.
     */
    private var mIsSlideshowActive: Boolean = false
    /**
     * When true, swipeToNextMedium steps back instead of forward.
     */
    private var mSlideshowMoveBackwards: Boolean = false

    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity, the
     * main thread. initView uses it to delay the first filter call.
     */
    private val animHandler = Handler()
    /**
     * Only ever cleared, in scheduleSwipe.
     */
    private var mSlideshowHandler = Handler()

    /**
     * The Google banner built by addBannerLoding. showHideG and showHideF destroy it before
     * switching to the Facebook banner.
     */
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Holds only the most recent request. getCategory and loadMore both overwrite it, so onStop
     * can cancel only that one.
     */
    internal var call: Call<String>? = null
    /**
     * True when a loadMore could not run because the device was offline or its call was cancelled.
     * While it is true, scroll callbacks start no new page, and each connectivity event seen in
     * onResume calls loadMore again. loadMore clears it as soon as it finds a connection.
     */
    private var checkLoadstatus: Boolean = false
    /**
     * Set when a getCategory call ends cancelled, as happens after onStop; onResume then restarts
     * from page 1 through setLanguage.
     */
    private var reloadOnResume = false
    // No next page is asked for before the first one (getCategory) has come in.
    private var loadingMore = true
    /**
     * One failure count shared by interstitial errors and both banner types. Interstitial reloads
     * and banner fallbacks stop once it exceeds 2, so from 0 only three failures in total are
     * acted on.
     */
    private var appFailed: Int = 0

    private lateinit var mAPIService: ApiInterface
    /**
     * Created in onResume and disposed in onPause.
     */
    private var internetDisposable: Disposable? = null
    /**
     * Last page number requested. setLanguage resets it to 1, and it is incremented just before
     * each loadMore, so the scroll path asks for pages 2, 3, 4 in turn.
     */
    internal var index = 1
    /**
     * Context handed to Utils, the API service, the dialog and the ad views.
     */
    internal lateinit var activity:AppCompatActivity

    /**
     * The order matters: activity, mAPIService, cd and sharedPreferences must be set before
     * initView. initView reads the preferences and, when the intent carries no list, calls filter
     * and so getCategory straight away. The interstitial is preloaded only when a placement id
     * exists and checkLastTimeShow allows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_video)
        activity = this@FullVideoActivity

        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        initView()
        setAdShowDialog()
        if (Utils(activity).fbadIdLoadMore() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
    }
    /**
     * Binds the views, sets up the vertical pager and its scroll-driven paging, turns the intent's
     * list into the first pages, and schedules the first server load.
     */
    private fun initView() {
        mainLinear = findViewById<View>(R.id.main_linear) as RelativeLayout
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager2
        llNodata = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
        nodata = findViewById<View>(R.id.nodata) as TextView
        // Both settings default to 1 when their keys are missing.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById<View>(R.id.adView) as LinearLayout
        bannerContainer = findViewById<View>(R.id.bannerContainer) as LinearLayout
        ImageOverlayadview = findViewById<View>(R.id.ImageOverlayad) as ImageView
        // The empty listener makes the overlay clickable, so while it is visible it takes the taps
        // on the area it covers.
        ImageOverlayadview.setOnClickListener {
        }
        // getVideoList is the list handed to the adapter, so items appended later appear after
        // notifyDataSetChanged.
        getVideoList = ArrayList<ActionHelp>()
        getVideoListTEmp = ArrayList<ActionHelp>()
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps two pages on each side of the current one built, so neighbouring videos are ready
        // before a swipe.
        viewPager.offscreenPageLimit = 2
        viewPager.setClipToPadding(false)
        val transformer = SimpleTransformation()
        viewPager.setPageTransformer(transformer)
        // The guard covers only the callback registration that follows, not the rest of initView.
        if (!isDestroyed)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Reads currentItem rather than position and only logs. With currentItem 3,
            // newPosition is 4 and (4 + 1) % 5 is 0, so items 3, 8, 13 and so on are logged.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val oldPosition = viewPager.currentItem
                val newPosition = oldPosition + 1
                if ((newPosition + 1) % 5 == 0) {
                    Log.e("oldPosition----", oldPosition.toString())
                    Log.e("newPosition----", newPosition.toString())
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // currentItem + 1 is never -1 for a valid item, so only the upper bound matters.
                // Once the current item is the last one, a scroll callback asks for the next page;
                // none while a page is still loading, as scroll events repeat during a drag.
                val isMoveToLeft = viewPager.currentItem + 1
                if ((isMoveToLeft == -1 || isMoveToLeft > viewPager.adapter!!.itemCount - 1) && !loadingMore && !checkLoadstatus) {
                    // index is raised before the request. A page that fails while offline is
                    // therefore retried under the same number by the connectivity observer.
                    index++

                    loadMore(index)
                }
            }
        })


        // Resets the action type to 0; filter later replaces it with 3 before any request is
        // built.
        Utils(activity).setActionTypeCode(0)

        var position1 = 1
        var getMoreData: ArrayList<ActionHelp> = ArrayList<ActionHelp>()
        // posVideo is 1-based with a default of 1: posVideo 3 becomes item 2, and a missing extra
        // gives item 0.
        position1 = intent.getIntExtra("posVideo", 1)
        position1--
        if (intent.hasExtra("list")) {
            // Without this extra the list stays empty and the pager starts with no pages.
            getMoreData = intent.getSerializableExtra("list") as ArrayList<ActionHelp>
        }
        val size = getMoreData.size
        // Marks every fifth item after the first as a native ad slot. With 12 items, indices 5 and
        // 10 get nativeAd and the rest get status. An empty list skips the loop, since 0..-1 is
        // empty.
        for (i in 0..size - 1) {
            val videoHelper = getMoreData[i]
            if (i != 0) {
                if (i % 5 == 0) {
                    videoHelper.adType = "nativeAd"
                } else {
                    videoHelper.adType = "status"
                }
            } else {
                videoHelper.adType = "status"
            }
            getVideoList.add(videoHelper)
        }

        val pos = position1

        val fragmentManager = supportFragmentManager
        // Defaults to 1 and is passed on to the adapter unchanged.
        val whereFrom = getIntent().getIntExtra("whereFrom", 1)
        pagerAdapter = MyPagerAdapter(this, fragmentManager, getVideoList, whereFrom, viewPager)
        // With no items, the first server page is requested at once. Otherwise the pager first
        // jumps to the chosen item without animation, and the request waits 500 ms.
        if (getVideoList.isEmpty()) {
            viewPager.adapter = pagerAdapter
            filter(3)
        } else {
            viewPager.adapter = pagerAdapter
            viewPager.setCurrentItem(pos, false)
            // Rebinds the pages after the jump so they reflect the marked list.
            pagerAdapter.notifyDataSetChanged()
            val delay = 500L

            // filter sets the action type to 3 and restarts from page 1. The response is appended
            // to getVideoList, which already holds the intent items; videos already in it are
            // left out.
            animHandler.postDelayed({ filter(3) }, delay)
        }
        (findViewById<View>(R.id.btn_tryagain) as TextView).setOnClickListener { setLanguage() }
    }


    internal lateinit var viewPager: ViewPager2
    /**
     * The adapter's backing list: intent items first, then server items in arrival order. A server
     * item is added only if its id is not already present.
     */
    internal lateinit var getVideoList: ArrayList<ActionHelp>

    internal var displayad: Int = 0
    /**
     * In getCurrentMedia, true selects getVideoList and false selects getVideoListTEmp.
     */
    private var mAreSlideShowMediaVisible: Boolean = false
    internal lateinit var getVideoListTEmp: ArrayList<ActionHelp>
    /**
     * -1 means no current medium, and getCurrentMedium then returns null.
     */
    private var mPos = -1

    /**
     * Clamps mPos to the last index: with mPos 7 and 5 items it returns item 4. An empty list or
     * mPos -1 gives null.
     */
    private fun getCurrentMedium() = if (getCurrentMedia().isEmpty() || mPos == -1) null else getCurrentMedia()[Math.min(mPos, getCurrentMedia().size - 1)]

    private fun getCurrentMedia() = if (mAreSlideShowMediaVisible) getVideoList else getVideoListTEmp

    /**
     * Falls back to an empty string when there is no current medium.
     */
    private fun getCurrentPath() = getCurrentMedium()?.data ?: ""



    /**
     * Tells the fragment whether a slideshow is running.
     */
    override fun videoEnded(): Boolean {
        return mIsSlideshowActive
    }

    /**
     * Moves one page forward or back. A target past either end (-1, or one equal to the item
     * count) asks for the next server page instead of moving. With 40 items and currentItem 39,
     * forward gives 40, which is above 39, so page index + 1 is loaded.
     */
    private fun goToNextMedium(forward: Boolean) {

        val position = if (forward) viewPager.currentItem + 1 else viewPager.currentItem - 1
        if (position == -1 || position > viewPager.adapter!!.itemCount - 1) {
            index++
            loadMore(index)
        } else {
            viewPager.setCurrentItem(position, false)
        }
    }

    /**
     * Removes every pending callback and message on mSlideshowHandler; nothing new is posted here.
     */
    private fun scheduleSwipe() {
        mSlideshowHandler.removeCallbacksAndMessages(null)
    }

    /**
     * mSlideshowMoveBackwards false means forward.
     */
    private fun swipeToNextMedium() {
        val forward = !mSlideshowMoveBackwards
        goToNextMedium(forward)
    }

    /**
     * ViewPager2 clamps the target into range, so on the first page this stays on page 0.
     */
    override fun goToPrevItem() {
        viewPager.setCurrentItem(viewPager.currentItem - 1, false)
    }

    /**
     * On the last page the clamped target keeps the pager where it is and, unlike goToNextMedium,
     * starts no load.
     */
    override fun goToNextItem() {
        viewPager.setCurrentItem(viewPager.currentItem + 1, false)

    }

    override fun fragmentClicked() {

    }

    override fun launchViewVideoIntent(path: String) {
    }

    /**
     * Stores the action type through Utils before setLanguage, so getCategory puts it into the
     * request.
     */
    fun filter(action_Type: Int) {
        Utils(activity).setActionTypeCode(action_Type)
        setLanguage()
    }

    /**
     * Restarts paging from page 1. Used by filter, the try-again button and the reload in
     * onResume.
     */
    fun setLanguage() {

        index = 1
        getCategory(index)
    }

    /**
     * Requests page index and appends the results to getVideoList. Unlike loadMore, it shows the
     * no-data view on an empty or failed result and sets an error text.
     */
    private fun getCategory(index: Int) {
        showProgressbar()
        // Refreshes the pager before the request so it matches getVideoList as it stands.
        pagerAdapter.notifyDataSetChanged()

        // Offline, no request is made and the internet error text replaces the pager.
        if (cd.isConnectingToInternet) {
            val jsonObj = JSONObject()
            try {
                // Intent extras that are missing are sent as 0.
                jsonObj.put("tagId", getIntent().getIntExtra("tagId", 0))
                jsonObj.put("categoryId", getIntent().getIntExtra("categoryId", 0))
                jsonObj.put("actionType", Utils(activity).getActionTypeCode())
                jsonObj.put("languageId", Utils(activity).getlocalLanguageCode())
                jsonObj.put("regId", Utils(activity).getRegIdVdo())
                jsonObj.put("uploadedBy", getIntent().getIntExtra("uploadedBy", 0))
                jsonObj.put("pageStart", index)
                // Each page asks for 40 items.
                jsonObj.put("pageSize", 40)
                // With org.json, putting null removes the key, so groupId is left out of the
                // request.
                jsonObj.put("groupId", null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                // The JSON text passes through Crypto.Encrypt and is sent as the body with a JSON
                // media type. The response body is run through Crypto.Decrypt before parsing.
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jsonObj.toString(), activity)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call = mAPIService.filterInfo(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call1: Call<String>, response1: Response<String>) {
                    // Cleared on every response, so a scroll to the end can start loadMore from
                    // now on.
                    loadingMore = false
                    if (activity != null) {

                        if (response1.code() == 200) {
                            // The body is read only for a 200 response.
                            val newMobileApiV2Model: String = response1.body()!!
                            try {
                                var response: JSONObject? = null
                                // A decrypt or parse failure leaves response null, which is
                                // handled like a false status.
                                try { response = JSONObject(Crypto.Decrypt(newMobileApiV2Model, activity)) } catch (e: Exception) { }

                                val getMoreData = ArrayList<ActionHelp>()

                                // A response without a status key throws JSONException, which the
                                // outer catch handles with only hideprogressbar.
                                if (response != null && response.getBoolean("status")) {
                                    val job: JSONArray = response.getJSONArray("generalInformations")
                                    val size: Int = job.length()
                                    for (i in 0..size - 1) {
                                        val obj: JSONObject = job.getJSONObject(i)
                                        val id = obj.getInt("id")
                                        val groupId = obj.getInt("groupId")
                                        val actionType = obj.getInt("actionType")
                                        val languageId = obj.getInt("languageId")
                                        val uploadedBy = obj.getInt("uploadedBy")
                                        val userName = obj.getString("userName")
                                        val userStatus = obj.getString("userStatus")
                                        val userImage = obj.getString("userImage")
                                        val data = obj.getString("data")
                                        val height = obj.getInt("height")
                                        val width = obj.getInt("width")
                                        val blurImage = obj.getString("blurImage")
                                        val videoThumb = obj.getString("thumb")
                                        val capLike = obj.getInt("like")
                                        val capComment = obj.getInt("comment")
                                        val capShare = obj.getInt("share")
                                        val status = obj.getBoolean("status")
                                        val statusb = obj.getBoolean("isComment")
                                        val isFollow = obj.getBoolean("isFollow")
                                        val isLike = obj.getBoolean("isLike")
                                        val caption = obj.getString("caption").trim()
                                        val tags: String = obj.getString("tags")
                                        val Tags: ArrayList<Tags> = ArrayList()
                                        // Tags arrive as id,name pairs separated by semicolons.
                                        // 12,Funny;7,Love; splits into three pieces, the trailing
                                        // empty one is dropped, and two Tags result with ids 12
                                        // and 7. An empty string yields no tags.
                                        val extensions = tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        for (i in extensions.indices) {
                                            val helper = Tags()
                                            helper.tagId = Integer.parseInt(extensions[i].split(",".toRegex())[0])
                                            helper.tagName = extensions[i].split(",".toRegex())[1]
                                            Tags.add(helper)
                                        }
                                        val videoHelper = ActionHelp("status")
                                        videoHelper.caption=caption
                                        videoHelper.id=id
                                        videoHelper.groupId=groupId
                                        videoHelper.action=actionType
                                        videoHelper.languageId=languageId
                                        videoHelper.uploadedBy=uploadedBy
                                        videoHelper.userName=userName
                                        videoHelper.userStatus=userStatus
                                        videoHelper.userImage=userImage
                                        videoHelper.height=height
                                        videoHelper.width=width
                                        videoHelper.blurImage=blurImage
                                        videoHelper.data=data
                                        // A dataWatermark that is absent, empty, or the text null
                                        // falls back to the plain data value. The text null is
                                        // what getString returns for a JSON null.
                                        if (obj.has("dataWatermark")) {
                                            val dataWatermark = obj.getString("dataWatermark")
                                            if (dataWatermark.isNotEmpty() && dataWatermark != "null") {
                                                videoHelper.dataWatermark=dataWatermark
                                            } else {
                                                videoHelper.dataWatermark=data
                                            }
                                        } else {
                                            videoHelper.dataWatermark=data
                                        }
                                        videoHelper.videoThumb=videoThumb
                                        videoHelper.like=capLike
                                        videoHelper.comment=capComment
                                        videoHelper.share=capShare
                                        videoHelper.status=status
                                        videoHelper.isLike=isLike
                                        videoHelper.isFollow=isFollow
                                        videoHelper.setCommentb(statusb)
                                        videoHelper.setTagList(Tags)
                                        // Here i is the outer index again, because the tag loop's
                                        // i exists only inside that loop. Slots are counted within
                                        // this page, so the first item of every page is a status
                                        // item.
                                        if (i != 0) {
                                            if (i % 5 == 0) {
                                                videoHelper.setAdType("nativeAd")
                                            } else {
                                                videoHelper.setAdType("status")
                                            }
                                        } else {
                                            videoHelper.setAdType("status")
                                        }
                                        // A skipped item still uses up its index, so native slots
                                        // follow the position in the page, not in the list. An id
                                        // already in the list, for example one from the intent, is
                                        // not added again.
                                        if (getVideoList.none { it.id == id }) getVideoList.add(videoHelper)
                                    }

                                    // Checks the whole list, so items from the intent keep the
                                    // pager visible even when this page adds nothing.
                                    if (getVideoList.isEmpty()) {
                                        viewPager.visibility = View.GONE
                                        llNodata.visibility = View.VISIBLE
                                        hideprogressbar()
                                    } else {
                                        viewPager.visibility = View.VISIBLE
                                        llNodata.visibility = View.GONE
                                        pagerAdapter.notifyDataSetChanged()
                                        hideprogressbar()
                                    }
                                } else {
                                    // A false or unreadable status hides the pager even when it
                                    // already holds items.
                                    viewPager.visibility = View.GONE
                                    llNodata.visibility = View.VISIBLE
                                    hideprogressbar()
                                }
                            } catch (e: JSONException) {
                                hideprogressbar()
                            }

                        } else if (response1.code() == 404) {
                            // A 404 shows the common error text instead of the pager.
                            hideprogressbar()
                            viewPager.visibility = View.GONE
                            llNodata.visibility = View.VISIBLE
                            nodata.text = getString(R.string.common_error)

                        } else {
                            hideprogressbar()
                            try {
                                // Other codes show the message field of the JSON error body. Any
                                // failure to read it falls back to the common error text.
                                val errorResponse = response1.errorBody()!!.string()
                                val errorObject = JSONObject(errorResponse)
                                viewPager.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = errorObject.getString("message")
                            } catch (e: JSONException) {
                                viewPager.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = getString(R.string.common_error)
                            } catch (e: Exception) {
                                viewPager.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = getString(R.string.common_error)
                            }

                        }

                    }
                }

                // A cancelled call, such as the one onStop cancels, shows no error and sets
                // reloadOnResume so onResume reloads from page 1. Any other failure shows the
                // common error.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    loadingMore = false
                    hideprogressbar()
                    if (call.isCanceled) {
                        reloadOnResume = true
                        return
                    }
                    viewPager.visibility = View.GONE
                    llNodata.visibility = View.VISIBLE
                    nodata.text = getString(R.string.common_error)

                }
            })
        } else {
            hideprogressbar()
            viewPager.visibility = View.GONE
            llNodata.visibility = View.VISIBLE
            nodata.text = getString(R.string.internet_error)
        }
    }

    /**
     * Fetches page position and appends it to getVideoList without touching the no-data view.
     * Apart from the flags, its failures are silent.
     */
    private fun loadMore(position: Int) {
        if (cd.isConnectingToInternet) {
            // Cleared as soon as a connection is found, so the connectivity observer stops calling
            // loadMore.
            checkLoadstatus = false
            val jsonObj = JSONObject()
            try {
                jsonObj.put("tagId", getIntent().getIntExtra("tagId", 0))
                jsonObj.put("categoryId", getIntent().getIntExtra("categoryId", 0))
                jsonObj.put("actionType", Utils(activity).getActionTypeCode())
                jsonObj.put("languageId", Utils(activity).getlocalLanguageCode())
                jsonObj.put("regId", Utils(activity).getRegIdVdo())
                jsonObj.put("uploadedBy", getIntent().getIntExtra("uploadedBy", 0))
                jsonObj.put("pageStart", position)
                jsonObj.put("pageSize", 40)
                jsonObj.put("groupId", null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Ahi to nathi avtu ne", "-<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            var body: RequestBody? = null
            try {
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jsonObj.toString(), activity))
            } catch (e: Exception) {
            }

            // Set before enqueueing so scroll callbacks start no second request meanwhile; both
            // callbacks clear it.
            loadingMore = true
            call = mAPIService.filterInfo(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response1: Response<String>) {
                    loadingMore = false
                    if (response1.code() == 200) {
                        val newMobileApiV2Model: String = response1.body()!!
                        try {
                            var response: JSONObject? = null
                            try { response = JSONObject(Crypto.Decrypt(newMobileApiV2Model, activity))
                            } catch (e: Exception) { }
                            if (response != null && response.getBoolean("status")) {
                                val job: JSONArray = response.getJSONArray("generalInformations")
                                val totalcount: Int = job.length()

                                // Only pages that carry items count toward the interstitial.
                                if (totalcount > 0) {
                                    adShowUp++
                                    Log.e("adShowUp->>>>>>>", adShowUp.toString())
                                    if (Utils(activity).fbadIdLoadMore() != null) {
                                        // With interstitialAdShowUpCount 2, the third non-empty
                                        // page (adShowUp 3) is the first to reach
                                        // showInterstitial. Later pages keep passing this check
                                        // until the count is reset.
                                        if (adShowUp > Utils(activity).interstitialAdShowUpCount()) {
                                            if (Utils(activity).checkLastTimeShow()) {
                                                Log.e("PPPPPPPPPP", "☻♥?♣♠☺☻•◘☻♥?♣♠☺☻•◘○☻♥?♣♠☺☻•◘○○")
                                                showInterstitial()
                                            }
                                        }
                                    }

                                    val getMoreData = ArrayList<ActionHelp>()
                                    for (i in 0..totalcount - 1) {
                                        val obj: JSONObject = job.getJSONObject(i)
                                        val id = obj.getInt("id")
                                        val groupId = obj.getInt("groupId")
                                        val actionType = obj.getInt("actionType")
                                        val languageId = obj.getInt("languageId")
                                        val uploadedBy = obj.getInt("uploadedBy")
                                        val userName = obj.getString("userName")
                                        val userStatus = obj.getString("userStatus")
                                        val userImage = obj.getString("userImage")
                                        val data = obj.getString("data")
                                        val height = obj.getInt("height")
                                        val width = obj.getInt("width")
                                        val blurImage = obj.getString("blurImage")
                                        val videoThumb = obj.getString("thumb")
                                        val capLike = obj.getInt("like")
                                        val capComment = obj.getInt("comment")
                                        val capShare = obj.getInt("share")
                                        val status = obj.getBoolean("status")
                                        val statusb = obj.getBoolean("isComment")
                                        val isLike = obj.getBoolean("isLike")
                                        val caption = obj.getString("caption").trim()
                                        val isFollow = obj.getBoolean("isFollow")

                                        val tags: String = obj.getString("tags")
                                        val Tags: ArrayList<Tags> = ArrayList()
                                        val extensions = tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        for (i in extensions.indices) {
                                            val helper = Tags()
                                            helper.tagId = Integer.parseInt(extensions[i].split(",".toRegex())[0])
                                            helper.tagName = extensions[i].split(",".toRegex())[1]
                                            Tags.add(helper)
                                        }
                                        val videoHelper = ActionHelp("status")
                                        videoHelper.id=id
                                        videoHelper.groupId=groupId
                                        videoHelper.action=actionType
                                        videoHelper.languageId=languageId
                                        videoHelper.uploadedBy=uploadedBy
                                        videoHelper.userName=userName
                                        videoHelper.userStatus=userStatus
                                        videoHelper.userImage=userImage
                                        videoHelper.height=height
                                        videoHelper.width=width
                                        videoHelper.blurImage=blurImage
                                        videoHelper.data=data
                                        if (obj.has("dataWatermark")) {
                                            val dataWatermark = obj.getString("dataWatermark")
                                            if (dataWatermark.isNotEmpty() && dataWatermark != "null") {
                                                videoHelper.dataWatermark=dataWatermark
                                            } else {
                                                videoHelper.dataWatermark=data
                                            }
                                        } else {
                                            videoHelper.dataWatermark=data
                                        }
                                        videoHelper.videoThumb=videoThumb
                                        videoHelper.like=capLike
                                        videoHelper.comment=capComment
                                        videoHelper.share=capShare
                                        videoHelper.status=status
                                        videoHelper.isLike=isLike
                                        videoHelper.setCommentb(statusb)
                                        videoHelper.isFollow=isFollow
                                        videoHelper.setTagList(Tags)
                                        videoHelper.caption=caption
                                        if (i != 0) {
                                            if (i % 5 == 0) {
                                                videoHelper.setAdType("nativeAd")
                                            } else {
                                                videoHelper.setAdType("status")
                                            }
                                        } else {
                                            videoHelper.setAdType("status")
                                        }
                                        // Same rule as in getCategory: an id already in the list
                                        // is skipped, and its index still counts for the ad slots.
                                        if (getVideoList.none { it.id == id }) getVideoList.add(videoHelper)
                                    }
                                }
                                // Runs for any response with status true, including an empty page.
                                // The pager is refreshed, but the no-data view is never shown from
                                // here.
                                pagerAdapter.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {

                        }
                    }
                }

                // A failed load is silent. Only going offline or a cancelled call sets
                // checkLoadstatus for the automatic retry.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    loadingMore = false
                    if (call.isCanceled) checkLoadstatus = true
                }
            })
        } else {
            // Offline, no request is made; the flag lets the connectivity observer in onResume
            // retry page index later.
            checkLoadstatus = true
        }
    }
    // --------------------------------------- Destroy,Pause,resume ----------------------------
    override  fun onStop() {
        // Resets the page count for the interstitial and destroys the current interstitial. The
        // latest call is cancelled after super.onStop.
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onStop()
        if (call != null) {
            // isExecuted is true once enqueued, so only a call that has started gets cancelled.
            // Cancelling makes Retrofit deliver onFailure, and the load is repeated on resume.
            if (call!!.isExecuted()) call!!.cancel()
        }
    }
    /**
     * Repeats the interstitial reset and destroy done in onStop.
     */
    override fun onDestroy() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Refreshes the pager, restarts from page 1 if a getCategory call was cancelled, and
     * subscribes to connectivity events.
     */
    override fun onResume() {
        super.onResume()

        pagerAdapter.notifyDataSetChanged()
        if (reloadOnResume) {
            reloadOnResume = false
            setLanguage()
        }

        // Each emission retries loadMore(index) while checkLoadstatus is set, whatever value it
        // carries. If the device is still offline, loadMore sets the flag again and the next
        // emission tries once more. Connectivity is checked on the io scheduler, and results
        // arrive on the main thread.
        internetDisposable = ReactiveNetwork.observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { isConnectedToInternet ->
                if (checkLoadstatus) {
                    loadMore(index)
                }
            })

    }

    /**
     * Ends the subscription made in onResume, so retries happen only while the activity is in
     * front.
     */
    override fun onPause() {
        super.onPause()
        safelyDispose(internetDisposable)

    }

    /**
     * With the backRedirect action, clears the action and opens MainActivitys without a transition
     * before finishing; otherwise the activity just finishes.
     */
    override fun onBackPressed() {
        val actionfromfullscreen = intent.action
        if (actionfromfullscreen != null && actionfromfullscreen == "backRedirect") {
            intent.action = null
            startActivity(Intent(this@FullVideoActivity, MainActivitys::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Disposes only a subscription that exists and is still live; null does nothing.
     */
    private fun safelyDispose(disposables: Disposable?) {
        if (disposables != null && !disposables.isDisposed)
            disposables.dispose()
    }

    /**
     * The home button takes the same path as the back key, so backRedirect applies to it too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a new interstitial for the placement from fbadIdLoadMore and starts loading it. The
     * listener reloads after each dismissal and after each of the first two errors, both only
     * while checkLastTimeShow allows.
     */
    internal fun loadInterstitialFB() {
        Log.e("loadInterstitialFB", "yes")
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        // Registers a device as a test device so that it receives test ads.
        AdSettings.addTestDevice("7d8a3b0c-bf5b-4e6b-b8ef-ff4964775de4")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                dismisAdDialog()
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFB()
                    }
                }
            }

            // appFailed is shared. Starting from 0, the first and second errors reload and the
            // third does not, and banner failures use up the same count.
            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                appFailed++
                if (appFailed <= 2) {
                    if (Utils(activity).fbadIdLoadMore() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadInterstitialFB()
                        }
                    }
                }
            }

            override fun onLoggingImpression(ad:Ad) {

            }

            override fun onAdLoaded(ad:Ad) {

            }

            // Only a click is recorded, through setLastTimef.
            override fun onAdClicked(ad:Ad) {
                Utils(activity).setLastTimef()
            }



            override fun onInterstitialDisplayed(ad:Ad) {}
        })

        interstitialAdFB!!.loadAd()
    }
    /**
     * Shows the waiting dialog for 500 ms, then shows the ad only if it has finished loading and
     * checkLastTimeShow still allows it, recording the show time first. An ad that is not yet
     * loaded leaves only the brief dialog.
     */
    fun showInterstitial() {
        showAdDailog()

        val handler = Handler()
        handler.postDelayed({
            dismisAdDialog()

            if (interstitialAdFB != null) {
                if (interstitialAdFB!!.isAdLoaded) {
                    if (Utils(activity).checkLastTimeShow()) {
                        Utils(activity).setLastTimeShow()
                        interstitialAdFB!!.show()
                    }
                }
            }
        }, 500)
    }

    /**
     * Built once in onCreate. showAdDailog and dismisAdDialog use this lateinit field and need it
     * to have run. The transparent window background leaves only the dialog's own content visible.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
    /**
     * Nothing is shown once the activity is finishing.
     */
    fun showAdDailog() {
        if (!isFinishing) adShowDiloag.show()
    }

    /**
     * Cancels only a dialog that is showing, and not while the activity is finishing.
     */
    fun dismisAdDialog() {
        if (!isFinishing) { if (adShowDiloag.isShowing) adShowDiloag.cancel() }
    }

    fun showProgressbar() {
    }

    fun hideprogressbar() {
    }
    /**
     * Prefers the Google banner when bId exists, then the Facebook one, and otherwise hides both
     * containers. Each path destroys the other network's banner first and shows only the matching
     * container. Does nothing once appFailed exceeds 2.
     */
    internal fun showHideG() {
        if (appFailed <= 2) {
            if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            } else if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                    mAdView = null
                }
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerFB()
            } else {
                adContainer.visibility = View.GONE
                bannerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The overlay is hidden when checkTimeB returns true and shown otherwise.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity).checkTimeB()) {
            ImageOverlayadview.visibility = View.GONE
        } else {
            ImageOverlayadview.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as checkDisplayOverlayBannerG, using checkTimeBf.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview.visibility = View.GONE
        } else {
            ImageOverlayadview.visibility = View.VISIBLE
        }
    }
    /**
     * Mirrors showHideG with the Facebook banner first, and the two alternate on failure. With
     * both ids set, a Google failure calls showHideF (appFailed 1, Facebook), a Facebook failure
     * calls showHideG (2, Google), and the next failure (3) makes both do nothing.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) { mAdView!!.destroy() }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer.visibility = View.VISIBLE
            } else if (Utils(activity).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()
                bannerContainer.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
            } else {
                adContainer.visibility = View.GONE
                bannerContainer.visibility = View.GONE
            }
        }
    }


    /**
     * Replaces any Facebook banner in bannerContainer with a new one, 50 dp high, for fbbanneradId
     * and loads it.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }

        if (bannerContainer.childCount > 0) {
            bannerContainer.removeAllViews()
        }
        // The old banner is destroyed and the container emptied above, so only this view is left
        // in it.
        val adView = AdView(activity, Utils(activity).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        bannerAdView = adView
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb") // fb test
        bannerContainer.addView(adView)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad:Ad, error: AdError) {

                // The identity check limits the layout change to the current banner. appFailed and
                // the fallback below run for an error from any banner.
                if (ad === bannerAdView) {
                    val adLAyout = findViewById<View>(R.id.adLAyout) as RelativeLayout
                    adLAyout.visibility = View.VISIBLE
                }
                // Falls back through showHideG, which uses the Google banner when bId exists and
                // otherwise builds a new Facebook one.
                appFailed += 1
                showHideG()
            }

            override fun onAdLoaded(ad:Ad) {
                if (ad === bannerAdView) {
                    val adLAyout = findViewById<RelativeLayout>(R.id.adLAyout)
                    adLAyout.visibility = View.VISIBLE
                }
            }

            // A click shows the overlay and stores the time through setLastTimeBf.
            // checkDisplayOverlayBannerFB hides the overlay again once checkTimeBf returns true.
            override fun onAdClicked(ad:Ad) {
                ImageOverlayadview.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad:Ad) {}
        })

        bannerAdView!!.loadAd()
    }



    /**
     * Replaces whatever is in adContainer with a new Google banner for bId and loads it, with two
     * test devices registered.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        // A new view on every call; the previous one is only destroyed by showHideG or showHideF.
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity).bId()
        adContainer.addView(mAdView)
        val adRequestBuilder = AdRequest.Builder()
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        adRequestBuilder.addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
        mAdView!!.loadAd(adRequestBuilder.build())
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {

            // Each load failure adds to appFailed and hands over to showHideF, which picks the
            // Facebook banner when its id exists.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                appFailed += 1
                // adLAyout is made visible on failure as well as on success.
                val adLAyout = findViewById<View>(R.id.adLAyout) as RelativeLayout
                adLAyout.visibility = View.VISIBLE
                showHideF()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                val adLAyout = findViewById<View>(R.id.adLAyout) as RelativeLayout
                adLAyout.visibility = View.VISIBLE
            }

            // Leaving the app through the banner shows the overlay and records the time through
            // setLastTimeB.
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
            }
        }
    }

}

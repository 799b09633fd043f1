/*
 * Shows a full-screen, vertically swiped pager of videos passed in through the starting intent,
 * and fetches more videos from the server 40 at a time once the user reaches the last page. The
 * intent's "list" extra is tagged with an ad type at every fifth position and handed to
 * MyPagerAdapterVideoOnly. getCategory starts again from page 1, while loadMore appends later
 * pages; both post an encrypted JSON request and decrypt the reply. The fields index, loading,
 * checkLoadstatus and reloadOnResume coordinate these requests across scrolling, connectivity
 * changes and the stop/resume cycle. The activity also runs a Google banner, a Facebook banner
 * path, a click overlay over the banner and a Facebook interstitial, all sharing one failure
 * counter, appFailed.
 */
package com.peltevex.app.sdownloader.videoonly

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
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
import com.peltevex.app.sdownloader.model.VideoOnly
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
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ViewPager2's host side of ViewPagerFragment.FragmentListener, so the page fragments
 * can move the pager, ask whether the slideshow is active and report clicks through the overrides
 * below.
 */
class FullVideoActivityVideoOnly : AppCompatActivity(),ViewPagerFragment.FragmentListener {
    /**
     * Set to true only when loadMore finds no connection. The connectivity subscription in
     * onResume retries loadMore while it is true, and a connected loadMore resets it.
     */
    private var checkLoadstatus = false
    /**
     * Set when getCategory's call fails because it was cancelled, which is what onStop does to an
     * in-flight call. onResume then clears the flag and reloads from page 1.
     */
    private var reloadOnResume = false
    /**
     * True while a loadMore request is in flight, and left true after an empty page. The scroll
     * callback requests nothing while it is true.
     */
    private var loading = false
    /**
     * The server page last requested, with pageSize 40. setLanguage resets it to 1, initView
     * derives it from the intent list, and loadMore's onFailure steps it back by one.
     */
    internal var index  = 1
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    /**
     * Counts pages loaded by loadMore that returned at least one video. It is compared with
     * interstitialAdShowUpCount and reset to 0 on interstitial dismissal, onStop and onDestroy.
     */
    internal var adShowUp = 0
    private var interstitialAdFB: InterstitialAd? = null
    private var  mainLinear: RelativeLayout? = null
    private var mIsSlideshowActive = false
    private var mSlideshowMoveBackwards = false
    private var mAreSlideShowMediaVisible = false
    /**
     * Main-thread handler used only to let nothing pile up: scheduleSwipe clears it, and nothing
     * else in this class posts to it.
     */
    private val animHandler = Handler()
    internal lateinit var cd: ConnectionDetector
    private var mAPIService: ApiInterface? = null
    internal var call: Call<String>? = null
    internal var activity: AppCompatActivity? = null
    /**
     * Main-thread handler used only to let nothing pile up: scheduleSwipe clears it, and nothing
     * else in this class posts to it.
     */
    private var mSlideshowHandler = Handler()
    private var bannerAdView: AdView? = null
    private var bannerContainer:LinearLayout? = null
    internal var mAdView: com.google.android.gms.ads.AdView?= null
    private  var ImageOverlayadview: ImageView?=null
    internal var whichAdFirst = 0
    internal lateinit var adContainer: LinearLayout
    /**
     * Counts ad failures from the interstitial, the Facebook banner and the Google banner
     * together. Once it passes 2, showHideG and showHideF stop reloading banners, and interstitial
     * retries stop at 3.
     */
    private var appFailed = 0
    private var internetDisposable: Disposable? = null
    /**
     * Position used by currentMedium; -1 makes currentMedium return null.
     */
    private var mPos = -1
    internal lateinit var sharedPreferences: SharedPreferences
    lateinit var adShowDiloag: AdShowingDialog
    internal var displayad = 0
    internal var pref_name = Common.pref_name
    lateinit var pagerAdapter: MyPagerAdapterVideoOnly
    /**
     * Second list chosen by currentMedia when mAreSlideShowMediaVisible is false. initView creates
     * it empty.
     */
    internal lateinit var getVideoListTEmp: ArrayList<VideoOnly.Video>

    /**
     * Jumps to the next page without a scroll animation, in answer to a call from a page fragment.
     */
    override fun goToNextItem() {
        viewPager.setCurrentItem(viewPager.currentItem + 1, false)
    }
    /**
     * Jumps to the previous page without a scroll animation, in answer to a call from a page
     * fragment.
     */
    override fun goToPrevItem() {
        viewPager.setCurrentItem(viewPager.currentItem - 1, false)
    }

    /**
     * Order matters here: sharedPreferences must be set before initView reads the ad settings from
     * it, and the ad dialog must exist before any interstitial flow can show it. The interstitial
     * is preloaded only when an interstitial id exists and checkLastTimeShow allows it. showHideG
     * then starts the banner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_video)
        activity = this@FullVideoActivityVideoOnly
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        setAdShowDialog()

        initView()

        if (Utils(activity).fbadIdLoadMore()!= null) {
            if(Utils(activity).checkLastTimeShow())
                loadInterstitialFB()
        }
        showHideG()
    }

    /**
     * Binds the views, sets up the vertical pager, and fills getVideoList from the intent. If the
     * intent brought no videos, it falls back to a server fetch.
     */
    private fun initView() {

        mainLinear = findViewById(R.id.main_linear)
        viewPager = findViewById(R.id.view_pager)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.nodata)

        /// Ad
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)

        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.bannerContainer)
        ImageOverlayadview = findViewById(R.id.ImageOverlayad)
        // An empty click listener still makes the overlay clickable, so while it is visible, taps
        // stop at it instead of reaching the banner underneath.
        ImageOverlayadview!!.setOnClickListener { }
        // getVideoList is shared through the companion object, so assigning a fresh list here
        // replaces what any earlier instance left in it.
        getVideoList = ArrayList()
        getVideoListTEmp = ArrayList()

        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps two pages on each side of the current one attached, so neighbouring videos are
        // ready before they are swiped to.
        viewPager.offscreenPageLimit = 2
        viewPager.setClipToPadding(false)
        viewPager.setPageTransformer(SimpleTransformation());
        // The callback is registered once per onCreate; onPageScrolled fires repeatedly during
        // every drag and settle.
        if (!isDestroyed)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // With 40 items and the current item at 39, nextPos is 40, which is greater than
                // 40 - 1, so the next page is requested; at item 38, nextPos 39 is not greater, so
                // nothing happens.
                val nextPos = viewPager.getCurrentItem() + 1
                // Load the next page once there is no item after the current one
                if (nextPos == -1 || nextPos > viewPager.getAdapter()!!.getItemCount() - 1) {
                        // One request at a time: scroll callbacks repeat while the last page is current.
                    if (!loading && !checkLoadstatus) {
                        index++
                        loadMore(index)
                    }
                }
            }
        })
        // Resets the filter code before the list is built; only filter(3) below or a later filter
        // call changes it.
        Utils(activity).actionTypeCode = 0
        var getVideoList1 = ArrayList<VideoOnly.Video>()
        // Page to open first. Without the extra it defaults to 1, the second item.
        val posVideo = intent.getIntExtra("posVideo",1)
        if (intent.hasExtra("list")) {
            // The extra is cast without a check; a missing extra leaves the empty list created
            // above, which leads to the server fetch below.
            getVideoList1 = intent.getSerializableExtra("list") as ArrayList<VideoOnly.Video>
        }

        // Every fifth item after the first gets the native ad type: with ten items, positions 5
        // only; with forty, positions 5, 10, 15, 20, 25, 30 and 35. Position 0 is always a video.
        // The grid's trailing "load" row has no video.
        getVideoList1.removeAll { it.type == "load" }
        for(i in 0..getVideoList1.size-1){
            val video = getVideoList1[i]
            if (i != 0 && i % 5 == 0)
            {
                video.adType = "nativeAd"
            } else
            {
                video.adType = "video"
            }
            getVideoList.add(video)

        }

        val whereFrom= intent.getIntExtra("whereFrom",1)
        // The adapter reads getVideoList itself, so later adds to that list reach the pager
        // through notifyDataSetChanged rather than through a new adapter.
        pagerAdapter = MyPagerAdapterVideoOnly(this, supportFragmentManager, getVideoList,whereFrom,viewPager!!)
        // With no videos from the intent, the pager gets the empty adapter and filter(3) loads
        // page 1 from the server.
        if(getVideoList.isEmpty()){
            viewPager!!.adapter = pagerAdapter
            filter(3)
        }
        else{
        // The page number rounds up: 40 items give index 1 and 41 items give index 2. The scroll
        // callback's index++ then asks for the page after those already shown.
        viewPager!!.adapter = pagerAdapter
        viewPager.setCurrentItem(posVideo,false)
        pagerAdapter.notifyDataSetChanged()
        // The list holds the grid's pages of 40 already: paging goes on after them.
        index = (getVideoList.size + 39) / 40
        }

        // The try-again button on the no-data view reloads from page 1 with the current filter
        // code.
        val btnyes = findViewById<TextView>(R.id.btn_tryagain)
        btnyes.setOnClickListener {

            setLanguage()
        }
    }

    /**
     * Returns the item at mPos, clamped to the last index, for example mPos 7 in a five-item list
     * gives item 4. It returns null for an empty list or when mPos is -1.
     */
    private val currentMedium: VideoOnly.Video?
        get() = if (currentMedia.isNotEmpty() && mPos != -1) {
            currentMedia[Math.min(
                mPos,
                currentMedia.size - 1
            )]
        } else {
            null
        }


    /**
     * Picks getVideoList while slideshow media are visible, otherwise getVideoListTEmp;
     * currentMedium and currentPath read through this choice.
     */
    private val currentMedia: ArrayList<VideoOnly.Video>
        get() = if (mAreSlideShowMediaVisible) {
         getVideoList

        } else {
            getVideoListTEmp

        }

    /**
     * The empty string stands for no current item, since currentMedium can be null.
     */
    private val currentPath: String
        get() = currentMedium?.videoUrl ?: ""

    /**
     * Fragments ask this when a video ends; the answer is simply whether the slideshow flag is on.
     */
    override fun videoEnded() = mIsSlideshowActive

    /**
     * Moves one page forward or back, or requests the next server page when the target is outside
     * the adapter. From item 0 going back, newPos is -1, so a load is requested. Unlike the scroll
     * callback, it does not check loading first.
     */
    private fun goToNextMedium(forward: Boolean) {
        var newPos = if (forward) viewPager.currentItem + 1 else viewPager.currentItem - 1
        if (newPos == -1 || viewPager!!.adapter!!.itemCount - 1 < newPos) {
            index++
            loadMore(index)
        } else {
            viewPager.setCurrentItem(newPos,false)
        }
    }



    private fun scheduleSwipe() {
        // Drops every pending callback and message on the slideshow handler; nothing is posted
        // afterwards.
        mSlideshowHandler.removeCallbacksAndMessages(null)

    }

    /**
     * Moves forward unless the slideshow is set to move backwards.
     */
    private fun swipeToNextMedium() {
    goToNextMedium(!mSlideshowMoveBackwards)
    }

    /**
     * Stores the filter code in Utils, where the request code can read it, then reloads from page
     * 1.
     */
    fun filter(action: Int) {
        Utils(activity).actionTypeCode = action
        setLanguage()
    }

    /**
     * Restarts paging: index goes back to 1 and page 1 is requested through getCategory.
     */
    fun setLanguage() {
        index = 1
        getCategory(index)
    }


    /**
     * Requests one page and appends the parsed videos to getVideoList. A 200 reply with status
     * true fills the pager; status false or an empty result shows the no-data view. A 404, another
     * code or a network failure shows an error text. A cancelled call instead sets reloadOnResume.
     */
    private fun getCategory(pageIndex:Int) {

        showProgressbar()
        // Refreshes the pager from the shared list before the request goes out.
        pagerAdapter.notifyDataSetChanged()

        if (cd.isConnectingToInternet) {
            // Both request builders send the same fields; only pageStart changes between pages.
            // tagId defaults to 0 when the intent has none.
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId",0))
                jRequest.put("languageId", Utils(activity).localLanguageCode)
                val regId = Utils(activity).regIdVdo
                jRequest.put("regId", regId)
                jRequest.put("isTrending", true)
                jRequest.put("pageStart", pageIndex)
                jRequest.put("pageSize", 40)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                // The JSON is encrypted with Crypto.Encrypt before sending. If encryption throws,
                // body stays null and getVideo is still called with it.
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call = mAPIService!!.getVideo(body)



            // Retrofit runs the callbacks on the main thread, so the views below can be changed
            // directly.
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (activity != null) {
                        if (response.code() == 200) {
                            // The 200 body is expected to be the encrypted reply; it is decrypted
                            // before JSON parsing.
                            val resp = response.body()!!.toString()

                            var jobj: JSONObject? = null
                            try {
                                try {
                                    // If decryption or parsing throws, jobj stays null. The jobj!!
                                    // below then throws, and the outer catch only hides the
                                    // progress bar.
                                    val decryptResp = Crypto.Decrypt(resp, activity)
                                    jobj = JSONObject(decryptResp)
                                } catch (e: Exception) {
                                }

                                val videoList = ArrayList<VideoOnly.Video>()

                                // A missing "status" key throws JSONException, which also ends in
                                // the outer catch.
                                val status = jobj!!.getBoolean("status")
                                if (status) {
                                    val jsonArray = jobj.getJSONArray("videos")

                                    try {
                                        for (i in 0 until jsonArray.length()) {

                                            val object1 = jsonArray.getJSONObject(i)

                                            val id = object1.getInt("id")
                                            val videoUrl = object1.getString("videoUrl")
                                            val thumbUrl = object1.getString("thumbUrl")
                                            val likes = object1.getInt("likes")
                                            val comments = object1.getInt("comments")
                                            val isComment = object1.getBoolean("isComment")
                                            val isLike = object1.getBoolean("isLike")
                                            var caption = object1.getString("caption")
                                            caption = caption.trim()
                                            val uploadedBy = object1.getInt("uploadedBy")
                                            val userName = object1.getString("userName")
                                            val userImage = object1.getString("userImage")

                                            val height = object1.getInt("height")
                                            val width = object1.getInt("width")
                                            val blurImage = object1.getString("blurImage")

                                            // Each required key is read with a getter that throws
                                            // when the key is absent, so one malformed entry stops
                                            // the whole page at the inner catch. Videos added
                                            // before that entry stay in the list.
                                            val video = VideoOnly.Video("video")
                                            video.caption = caption
                                            video.id = id
                                            video.videoUrl = videoUrl
                                            // The watermark URL falls back to videoUrl when the
                                            // key is missing, empty or the literal text "null".
                                            if (object1.has("videoUrlWaterMark")) {
                                                if (object1.getString("videoUrlWaterMark") != null && object1.getString(
                                                        "videoUrlWaterMark"
                                                    ).length!= 0 && object1.getString("videoUrlWaterMark") != "null"
                                                ) {
                                                    val videoUrlWaterMark =
                                                        object1.getString("videoUrlWaterMark")
                                                    video.videoUrlWaterMark = videoUrlWaterMark
                                                } else {
                                                    video.videoUrlWaterMark = videoUrl
                                                }
                                            } else {
                                                video.videoUrlWaterMark = videoUrl
                                            }

                                            video.height = height
                                            video.width = width
                                            video.blurImage = blurImage

                                            video.thumbUrl = thumbUrl
                                            video.likes = likes
                                            video.comments = comments
                                            video.isLike = isLike
                                            video.isComment = isComment
                                            video.uploadedBy = uploadedBy
                                            video.userName = userName
                                            video.userImage = userImage

                                            // The ad tagging uses the position within this page,
                                            // not within the whole list. A page of 40 marks its
                                            // items 5, 10, …, 35, whatever is already in
                                            // getVideoList.
                                            if (i != 0 && i % 5 == 0) {
                                                video.adType = "nativeAd"
                                            }
                                            else {
                                                video.adType = "video"
                                            }

                                           getVideoList.add(video)
                                        }
                                        // The visibility check runs on the shared list, which may
                                        // already hold videos from earlier pages.
                                        if (getVideoList.isNotEmpty()) {
                                            viewPager.visibility = View.VISIBLE
                                            llNodata!!.visibility = View.GONE
                                        pagerAdapter.notifyDataSetChanged()

                                        hideprogressbar()
                                    } else {
                                    viewPager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    hideprogressbar()
                                }
                                    } catch (e: JSONException) {
                                        hideprogressbar()
                                    }
                                } else {

                                    viewPager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    hideprogressbar()
                                }

                            } catch (ex: Exception) {
                                hideprogressbar()
                            }

                        } else if (response.code() == 404) {
                            hideprogressbar()
                            viewPager.visibility = View.GONE
                            llNodata!!.visibility = View.VISIBLE
                            nodata!!.text = getString(R.string.common_error)
                        } else {

                            hideprogressbar()
                            try {
                                // For any other code, the error body is parsed as JSON and its
                                // "message" is shown. If the body is missing or not JSON, the
                                // generic error is shown instead.
                                val ee = response.errorBody()
                                val jObjError = JSONObject(ee!!.string())
                                viewPager.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = jObjError.getString("message")
                            } catch (e: JSONException) {
                                viewPager.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.common_error)
                            } catch (e: Exception) {
                                viewPager.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.common_error)
                            }

                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbar()
                    // onStop cancels the in-flight call. That cancellation lands here and is
                    // turned into a reload on the next onResume instead of an error screen.
                    if (call.isCanceled) {
                        reloadOnResume = true
                        return
                    }
                    viewPager.visibility = View.GONE
                    llNodata!!.visibility = View.VISIBLE
                    nodata!!.text = getString(R.string.common_error)
                }
            })
        } else {
            hideprogressbar()
            viewPager.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.internet_error)
        }
    }
    /**
     * Appends the next page to getVideoList, and can trigger an interstitial. Without a connection
     * it sets checkLoadstatus instead, so the connectivity subscription started in onResume
     * retries it later with the same index.
     */
    private fun loadMore(pageIndex:Int)
    {
        if (cd.isConnectingToInternet) {
            // A connected attempt clears the offline flag first, so the connectivity subscription
            // stops retrying.
            checkLoadstatus =false
            // Blocks further requests from the scroll callback until the response or failure
            // arrives.
            loading = true
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId",0))
                jRequest.put("languageId", Utils(activity).localLanguageCode)
                val regId = Utils(activity).regIdVdo
                jRequest.put("regId", regId)
                jRequest.put("isTrending", true)
                jRequest.put("pageStart", pageIndex)
                jRequest.put("pageSize", 40)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Ahi to nathi avtu ne", "-<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            } catch (e: Exception) {

            }
            // Assigning call replaces any earlier reference, so onStop cancels only the latest
            // request.
            call = mAPIService!!.getVideo(body)

            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // loading is cleared on every response. Only a 200 reply with status true can
                    // set it again, when the page is empty.
                    loading = false
                    if (response.code() == 200) {
                        val resp = response.body()!!.toString()
                        try {
                            var jobj: JSONObject? = null
                            try {
                                val decryptResp = Crypto.Decrypt(resp, activity)
                                jobj = JSONObject(decryptResp)
                            } catch (e: Exception) {
                            }

                            // As in getCategory, a failed decryption leaves jobj null. The
                            // resulting exception is swallowed by the outer catch, leaving loading
                            // false and index on the page just requested.
                            val status = jobj!!.getBoolean("status")
                            if (status) {
                                val jsonArray = jobj.getJSONArray("videos")
                                // An empty page leaves the list unchanged; the ad counter advances
                                // only when a page actually returned videos.
                                // An empty page is the end: no more requests.
                                loading = jsonArray.length() == 0
                                if (jsonArray.length() > 0) {

                                    // Counts only non-empty pages. With interstitialAdShowUpCount
                                    // of 2, for example, the third non-empty page is the first
                                    // that can show the interstitial, and only while
                                    // checkLastTimeShow allows it.
                                    adShowUp++
                                    Log.e("adShowUp->>>>>>>", adShowUp.toString())

                                    if(Utils(activity).fbadIdLoadMore()!= null ) {
                                        if (adShowUp > Utils(activity).interstitialAdShowUpCount() ) {
                                            if(Utils(activity).checkLastTimeShow()) {
                                                Log.e("PPPPPPPPPP","☻♥?♣♠☺☻•◘☻♥?♣♠☺☻•◘○☻♥?♣♠☺☻•◘○○")
                                                showInterstitial()
                                            }
                                        }
                                    }

                                    val videoList =
                                        ArrayList<VideoOnly.Video>()
                                    for (i in 0 until jsonArray.length()) {

                                        val object1 = jsonArray.getJSONObject(i)
                                        val id = object1.getInt("id")
                                        val videoUrl = object1.getString("videoUrl")
                                        val thumbUrl = object1.getString("thumbUrl")
                                        val likes = object1.getInt("likes")
                                        val comments = object1.getInt("comments")
                                        val isComment = object1.getBoolean("isComment")
                                        val isLike = object1.getBoolean("isLike")

                                        var caption = object1.getString("caption")
                                        caption = caption.trim()
                                        val uploadedBy = object1.getInt("uploadedBy")
                                        val userName = object1.getString("userName")
                                        val userImage = object1.getString("userImage")
                                        val height = object1.getInt("height")
                                        val width = object1.getInt("width")
                                        val blurImage = object1.getString("blurImage")

                                        // The same parsing and fallback rules as in getCategory
                                        // apply. An exception part-way through keeps the videos
                                        // already added, and the notify below is then skipped.
                                        val video = VideoOnly.Video("video")
                                        video.caption = caption
                                        video.id = id
                                        video.videoUrl = videoUrl
                                        if (object1.has("videoUrlWaterMark")) {
                                            if (object1.getString("videoUrlWaterMark") != null&& object1.getString(
                                                    "videoUrlWaterMark"
                                                ).length!= 0  && object1.getString("videoUrlWaterMark") != "null" ) {
                                                val videoUrlWaterMark =
                                                    object1.getString("videoUrlWaterMark")

                                                video.videoUrlWaterMark = videoUrlWaterMark
                                            } else {
                                                video.videoUrlWaterMark = videoUrl

                                            }
                                        } else {
                                            video.videoUrlWaterMark = videoUrl
                                        }

                                        video.height = height
                                        video.width = width
                                        video.blurImage = blurImage

                                        video.thumbUrl = thumbUrl
                                        video.likes = likes
                                        video.comments = comments
                                        video.isLike = isLike
                                        video.isComment = isComment
                                        video.uploadedBy = uploadedBy
                                        video.userName = userName
                                        video.userImage = userImage

                                        // i restarts at 0 for each page, so the first item of
                                        // every loaded page is always a video.
                                        if (i != 0 && i % 5 == 0)
                                        {
                                            video.adType = "nativeAd"
                                        } else
                                        {
                                            video.adType = "video"
                                        }

                                        getVideoList.add(video)
                                    }


                                }
                                // The adapter is refreshed whenever status is true, including for
                                // an empty page that added nothing.
                                pagerAdapter.notifyDataSetChanged()
                            }

                        } catch (e: Exception) {
                        }

                    }
                }

                // A failure frees the next request and steps index back, so that page is
                // requested again.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Only a network failure or cancellation rolls index back. Non-200 replies and
                    // parse errors leave index on the requested page.
                    loading = false
                    index = pageIndex - 1
                }
            })
        }else
        {
            checkLoadstatus =true
        }
    }


    /**
     * Ad state is reset and the interstitial destroyed before the in-flight request is cancelled.
     * The cancel reaches the callbacks as onFailure with isCanceled true.
     */
    public override fun onStop() {

        adShowUp =0
        if(interstitialAdFB != null)
        {
            interstitialAdFB!!.destroy()
        }
        super.onStop()
        if (call != null) {
            if(call!!.isExecuted)
                // Only an executed call is cancelled; enqueue marks a call as executed.
                call!!.cancel()
        }
    }

    /**
     * Resets the interstitial counter and destroys the loaded interstitial before the activity is
     * torn down.
     */
    override fun onDestroy() {
        adShowUp =0
        if(interstitialAdFB != null)
        {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // Refreshes the pager in case the shared getVideoList changed while the activity was
        // stopped.
        pagerAdapter.notifyDataSetChanged()
        if (reloadOnResume) {
            reloadOnResume = false
            setLanguage()
        }

        // Each resume opens a new connectivity subscription, and onPause disposes it, so only one
        // subscription is active at a time. Every emission, online or offline, retries loadMore
        // only while checkLoadstatus is set. loadMore then checks the connection itself.
        internetDisposable = ReactiveNetwork
            .observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isConnectedToInternet: Boolean ->
                if(checkLoadstatus)
                {
                    loadMore(index)

                }

            }
    }
    override fun onPause() {
        super.onPause()
        // Disposes the connectivity subscription opened in the matching onResume.
        safelyDispose(internetDisposable)


    }

    /**
     * Closes the activity without calling super. With the "backRedirect" action it first opens
     * VideoOnlyActivity without a transition. Any other action, or none, just finishes.
     */
    public override fun onBackPressed() {


        val i= intent
        val action= i.action
        if(action != null) {
            if (action == "backRedirect") {
                // Clears the action on the intent so the redirect is not applied again through
                // this intent.
                i.action = null
                val intent = Intent(this,
                    VideoOnlyActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()
            }
            else{
                finish()
            }
        }
        else{
            finish()
        }

    }

    override fun fragmentClicked() {
    }

    /**
     * Skips a null or already disposed subscription, so it can be called on every pause even if
     * onResume never subscribed.
     */
    private fun safelyDispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun hideprogressbar() {
    }

    fun showProgressbar() {
    }
    /**
     * The toolbar's home button takes the same path as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    override fun launchViewVideoIntent(path: String) {
    }



    /**
     * Creates a new interstitial for the id from fbadIdLoadMore and starts loading it. The
     * listener reloads after dismissal, retries after errors while appFailed stays below 3, and
     * records the time of a click.
     */
    internal fun loadInterstitialFB() {
        Log.e("loadInterstitialFB", "yes")
        val str = Utils(activity).fbadIdLoadMore()

        interstitialAdFB = InterstitialAd(activity, str)
        AdSettings.addTestDevice("7d8a3b0c-bf5b-4e6b-b8ef-ff4964775de4")
        // Create listeners for the Interstitial Ad
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback

            }

            // After the ad closes, the page counter starts over, and a new interstitial is loaded
            // if the id and the time check allow it.
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                adShowUp = 0
                // Interstitial dismissed callback
                if(Utils(activity).fbadIdLoadMore()!= null ) {
                    if(Utils(activity).checkLastTimeShow())
                        loadInterstitialFB()
                }

            }

            // appFailed is shared with the banners. If two banner failures have already raised it
            // to 2, a single interstitial error makes it 3 and stops further reloads.
            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback

                appFailed++
                if(appFailed < 3 ) {
                    if (Utils(activity).fbadIdLoadMore() != null) {
                        if (Utils(activity).checkLastTimeShow())
                            loadInterstitialFB()
                    }
                }

            }

            // Nothing happens on load; showInterstitial checks isAdLoaded when it is time to show.
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }

        interstitialAdFB!!.setAdListener(interstitialAdListener)
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the waiting dialog, then after 500 ms closes it and shows the interstitial. It shows
     * only if the ad has loaded and the time check still passes. The show time is stored before
     * the ad appears.
     */
    fun showInterstitial() {

        showAdDailog()
        // show Ad after a short delay
        Handler().postDelayed(Runnable {
            dismisAdDialog()
            if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded) {
                if(Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    interstitialAdFB!!.show()
                }
            }
        }, 500)
    }

    /**
     * Builds the waiting dialog once, in onCreate. The window feature must be requested before the
     * dialog is shown, and the transparent background leaves only the dialog content visible.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(this, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Skipped while the activity is finishing, so no dialog is opened for a closing screen.
     */
    fun showAdDailog() {
        if (!isFinishing) {
            adShowDiloag.show()
        }
    }

    /**
     * Cancels the dialog only when it is showing and the activity is not finishing.
     */
    fun dismisAdDialog() {
        if (!isFinishing) {
            if (adShowDiloag.isShowing)
                adShowDiloag.cancel()
        }
    }

    /**
     * Loads the Google banner when a banner id exists and appFailed is at most 2. It destroys any
     * Facebook banner first, shows adContainer, hides bannerContainer and applies the overlay
     * rule. With no id, both containers are hidden. Once appFailed is above 2, nothing changes.
     */
    internal fun showHideG()
    {
        if(appFailed <=2)
        {
            if (Utils(activity).bIdPlayer() != null)
            {
                if(bannerAdView != null){
                    bannerAdView!!.destroy()
                    bannerAdView =null
                }
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility= View.VISIBLE
                 checkDisplayOverlayBannerG()
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }
    /**
     * The overlay is hidden while checkTimeB returns true and shown otherwise, covering the Google
     * banner.
     */
    internal fun checkDisplayOverlayBannerG()
    {
        if(Utils(activity).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        }
        else
        {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }
    /**
     * The same rule as checkDisplayOverlayBannerG, using the Facebook timer checkTimeBf.
     */
    internal fun checkDisplayOverlayBannerFB()
    {
        if(Utils(activity).checkTimeBf())
        {
            ImageOverlayadview!!.visibility = View.GONE
        }
        else
        {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }
    /**
     * The Google banner's failure path. It does what showHideG does, but applies the overlay rule
     * before loading. Starting from appFailed 0, three failed loads raise it to 3, and the next
     * call then does nothing.
     */
    internal fun showHideF() {
        if(appFailed <=2) {
            if (Utils(activity).bIdPlayer() != null) {
                if (bannerAdView != null)
                {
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
     * Replaces any previous Facebook banner with a new 50-dp banner for the fbbanneradId id. If it
     * fails, the listener counts the failure and switches to the Google banner through showHideG.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null)
        {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        val str =Utils(activity).fbbanneradId()
        val adSize = AdSize.BANNER_HEIGHT_50
        bannerAdView = AdView(activity, str, adSize)

        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        // Add the ad view to your activity layout
        bannerContainer!!.addView(bannerAdView)

        // Set the listener for the ad

        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                if (ad === bannerAdView) {
                    val adLayout = findViewById<RelativeLayout>(R.id.adLAyout)
                    adLayout.visibility = View.VISIBLE
                }
                appFailed++
                showHideG()


            }

            override fun onAdLoaded(ad: Ad) {
                if (ad === bannerAdView) {
                    val adLayout = findViewById<RelativeLayout>(R.id.adLAyout)
                    adLayout.visibility = View.VISIBLE
                }
            }

            // After a click, the overlay covers the banner and setLastTimeBf records when the
            // click happened.
            override fun onAdClicked(ad: Ad) {
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()



            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        })

        // Request an ad
        bannerAdView!!.loadAd()
    }

    /**
     * Clears adContainer and adds a new Google BANNER-sized AdView for the bIdPlayer id. A failed
     * load counts toward appFailed and tries again through showHideF.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity).bIdPlayer()
        adContainer!!.addView(mAdView)

        val adRequest2 =
            AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
                .build()

        mAdView!!.loadAd(adRequest2)
        // The listener is attached right after loadAd is called, on the main thread, before any
        // result is delivered to it.
        mAdView!!.adListener= object : com.google.android.gms.ads.AdListener(){
            override fun onAdFailedToLoad(p0: Int) {
                super.onAdFailedToLoad(p0)
                appFailed++
                val adLayout = findViewById<RelativeLayout>(R.id.adLAyout)
                adLayout.visibility = View.VISIBLE
                showHideF()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                val adLayout = findViewById<RelativeLayout>(R.id.adLAyout)
                adLayout.visibility = View.VISIBLE
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                // Show the overlay over the banner once it has been clicked
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeB()
                // Remember when the banner was clicked

            }

        }

    }
    /**
     * Held in the companion object, so these two are shared by every instance of this activity and
     * can be reached from other code in the module without an instance. Each onCreate overwrites
     * both.
     */
    companion object {
        internal lateinit var viewPager: ViewPager2
        internal lateinit var getVideoList: ArrayList<VideoOnly.Video>
    }
}

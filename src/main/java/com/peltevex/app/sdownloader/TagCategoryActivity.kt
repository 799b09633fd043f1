/*
 * Shows one tag's posts as a paged, type-filtered list and mixes interstitial ads into the screen.
 * onCreate builds the "showing ad" dialog, may start an interstitial, then calls initView, which
 * wires the list, swipe refresh and type chips. Each first load, refresh, chip change or retry
 * goes through setLanguage to getCategory, which empties the list and posts an encrypted JSON
 * request handled by TagCategoryGetCategoryCallback; loadMore fetches later pages and parses them
 * itself. The list and RecyclerView live in the companion object, so whichever instance ran
 * initView or onResume last owns them. The ad dialog is opened while an ad loads and closed when
 * that ad shows, fails or closes.
 */
package com.peltevex.app.sdownloader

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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TagCategoryActivity : AppCompatActivity(), OnRefreshListener {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mainLinear: RelativeLayout
    lateinit var llNodata: LinearLayoutCompat
    lateinit var nodata: TextView
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name: String = Common.pref_name
    internal var activity: AppCompatActivity? = null
    /**
     * Page number for the list, set to 1 by setLanguage and onRefresh and lowered by one in
     * removeLoadPlaceholder when a load-more page has to be asked for again.
     */
    internal var index = 1
    /**
     * Counts non-empty pages appended by loadMore; set back to 0 on refresh, stop, destroy and
     * after the load-more interstitial is dismissed.
     */
    internal var adShowUp = 0
    internal lateinit var cd: ConnectionDetector
    internal lateinit var categoryArray: ArrayList<Tags>
    internal lateinit var layoutManager: LinearLayoutManager
    /**
     * Load-more interstitial: preloaded in onCreate and again after each dismissal, shown only
     * through showInterstitialO.
     */
    private var interstitialAdFBO: com.facebook.ads.InterstitialAd? = null
    /**
     * Google interstitial created by loadAndDisplayInterstialG and shown as soon as it loads.
     */
    private var interstitial: InterstitialAd? = null
    /**
     * Interstitial from loadInterstitialFB, shown as soon as it loads; on error the Google one is
     * tried instead.
     */
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    lateinit var adShowDiloag: AdShowingDialog
    /**
     * Error count for the load-more interstitial, never reset here. The first error makes it 1 and
     * retries, the second makes it 2 and retries, the third makes it 3 and stops, so errors
     * trigger at most two reloads.
     */
    private var appFailed = 0
    private lateinit var mAPIService: ApiInterface
    /**
     * Latest request from getCategory or loadMore; each overwrites it, and onRefresh and onStop
     * cancel whichever is stored.
     */
    internal var call: Call<String>? = null
    lateinit var videoAdapter: NEWFilterAllVideoAdapter
    /**
     * This instance's own rows: ActionHelp items typed "status" for posts and "load" for the
     * loading placeholder, hence Any.
     */
    private val videoList = ArrayList<Any>()
    internal lateinit var fbAdapter: FBNativeAdAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_category)
        categoryArray = ArrayList()
        activity = this
        // The API service and connection detector must exist before initView, because the first
        // load is posted from there and uses both.
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        setAdShowDialog()
        val tooolbarTvTitle = findViewById<TextView>(R.id.toolbar_title)
        tooolbarTvTitle.text = intent.getStringExtra("tagName")
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { onBackPressed() }
        sharedPreferences = getSharedPreferences(pref_name, MODE_PRIVATE)
        // The load-more interstitial is only preloaded here, and only when an id exists and the
        // time gate in checkLastTimeShow allows it.
        if (Utils(activity).fbadIdLoadMore() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFBO()
            }
        }
        // Google interstitial is shown only when the stored random number matches a freshly drawn one
        if (Utils(activity).isUserFirstTimeEnter && !isFinishing) {
            if (Utils(activity).showAdAtDownload) {
                if (Utils(activity!!).fIdTAgActivity() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        val tempInterval = Utils(activity!!).randomNum
                        if (tempInterval == Utils(activity!!).randomNum()) {
                            loadAndDisplayInterstialG()
                        }
                        // initView runs whether or not the numbers matched; the early return skips
                        // the flag update below, so the flag stays as it was on this path.
                        initView()
                        return
                    }
                }
            }
        }
        // Every path that did not return above sets the flag that the first condition reads.
        Utils(activity).setIsUserFirstTimeEnter(true)
        initView()
    }

    /**
     * With change animations off, notifyItemChanged (used in onResume after a like) rebinds the
     * row in place instead of cross-fading it; a non-SimpleItemAnimator leaves the safe cast null
     * and nothing changes.
     */
    fun RecyclerView.disableItemAnimator() {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * With action "backRedirect", back opens MainActivitys with no transition before finishing, so
     * the user lands on the main screen instead of whatever was below. Clearing the action first
     * makes any later call take the plain finish branch.
     */
    override fun onBackPressed() {
        val action = intent.action
        if (action != null && action == "backRedirect") {
            intent.action = null
            startActivity(Intent(this, MainActivitys::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Must run before any load, since getCategory and loadMore use the shared list, the adapter
     * and the RecyclerView set here.
     */
    private fun initView() {
        swipeRefreshLayout = findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        mainLinear = findViewById<View>(R.id.mainLinear) as RelativeLayout
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        llNodata = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
        nodata = findViewById<View>(R.id.nodata) as TextView
        // The companion list now points at this instance's videoList, so the adapter below and
        // every other user of getVideoList work on one object.
        getVideoList = videoList
        // A missing "tagId" extra reads as 0 both here and in the request bodies.
        videoAdapter = NEWFilterAllVideoAdapter(activity!!, getVideoList!!, 4, categoryArray, intent.getIntExtra("tagId", 0))
        layoutManager = LinearLayoutManager(this@TagCategoryActivity)
        recyclerView.setHasFixedSize(true)
        recyclerView.disableItemAnimator();
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        swipeRefreshLayout.setOnRefreshListener(this)
        // Posting defers the spinner and the first request until the layout has been laid out;
        // setLanguage then empties the list and fetches page 1.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = true
            setLanguage()
        }
        // Every opening starts with action type 0, the same value filter(0) stores when no chip is
        // checked, and this is written before the chip checks below read the code.
        Utils(activity).setActionTypeCode(0)
        val chipGroup = findViewById<ChipGroup>(R.id.chipGroup)
        if (Utils(activity).actionTypeCode == 1) {
            val txt = chipGroup.findViewById<Chip>(R.id.txt)
            txt.isChecked = true
        } else if (Utils(activity).actionTypeCode == 2) {
            val img = chipGroup.findViewById<Chip>(R.id.img)
            img.isChecked = true
        } else if (Utils(activity).actionTypeCode == 3) {
            val vdo = chipGroup.findViewById<Chip>(R.id.vdo)
            vdo.isChecked = true
        } else if (Utils(activity).actionTypeCode == 4) {
            val gif = chipGroup.findViewById<Chip>(R.id.gif)
            gif.isChecked = true
        }
        // The listener is set after the checks above, so checking a chip there sends no request.
        // The chip's text is compared with string resources: Text gives 1, Image 2, Video 3, Gif
        // 4. Unchecking leaves no chip for the id, which gives 0. Example: tapping Video calls
        // filter(3), and the next request sends actionType 3.
        chipGroup.setOnCheckedChangeListener { group, checkedId ->
            val chip = group.findViewById<Chip>(checkedId)
            if (chip != null) {
                if (chip.text == resources.getString(R.string.Image)) {
                    filter(2)
                } else if (chip.text == resources.getString(R.string.Gif)) {
                    filter(4)
                } else if (chip.text == resources.getString(R.string.Video)) {
                    filter(3)
                } else if (chip.text == resources.getString(R.string.Text)) {
                    filter(1)
                }
            } else {
                filter(0)
            }
        }
        // The retry button on the no-data panel reloads page 1 with the current filter.
        findViewById<View>(R.id.btn_tryagain).setOnClickListener { setLanguage() }
    }

    /**
     * The code is stored before the reload because getCategory reads actionType back from Utils,
     * not from this argument.
     */
    fun filter(code: Int) {
        Utils(activity).setActionTypeCode(code)
        setLanguage()
    }

    /**
     * Shared entry point for the first load, filters, retry and the list; it resets paging to 1
     * before fetching.
     */
    fun setLanguage() {
        index = 1
        getCategory(index)
    }

    /**
     * During a full reload the list is hidden behind the swipe spinner; hideprogressbar undoes
     * both.
     */
    fun showProgressbar() {
        swipeRefreshLayout.isRefreshing = true
        recyclerView.visibility = View.GONE
    }

    fun hideprogressbar() {
        recyclerView.visibility = View.VISIBLE
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The list is emptied and the adapter notified before anything is sent, so old rows disappear
     * even when offline or when the request fails.
     */
    private fun getCategory(index: Int) {
        showProgressbar()
        getVideoList!!.clear()
        videoAdapter.notifyDataSetChanged()
        if (cd.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                // Sends the code from filter or the chip listener; 0 means no type chip is
                // checked.
                jRequest.put("actionType", Utils(activity).actionTypeCode.toInt())
                jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                jRequest.put("regId", Utils(activity).regIdVdo.toInt())
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                jRequest.put("pageStart", index)
                // Each page asks for 40 items, starting at the page number in pageStart.
                jRequest.put("pageSize", 40)
                // On Android, putting a null value removes the key from a JSONObject, so the
                // encrypted body has no groupId field.
                jRequest.put("groupId", null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                // The JSON text is encrypted before sending; if encryption throws, the error is
                // printed, body stays null, and filterInfo is still called with it.
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            call = mAPIService.filterInfo(body)
            // The reply goes to TagCategoryGetCategoryCallback, which receives this activity.
            call!!.enqueue(TagCategoryGetCategoryCallback(this))
        } else {
            // Offline, the spinner stops and the no-data panel replaces the list with the internet
            // error text.
            hideprogressbar()
            recyclerView.visibility = View.GONE
            llNodata.visibility = View.VISIBLE
            nodata.text = getString(R.string.internet_error)
        }
    }

    // Appends a loading placeholder and requests the next page of results
    fun loadMore(index: Int) {
        // The "load" placeholder goes at the end of the list. It is removed on a readable
        // response with a true status, on an unreadable one, when the request fails, or when there
        // is no connection; in the last three cases the page is asked for again.
        val placeholder = ActionHelp("load")
        // The placeholder is added and the adapter notified before the request, so a loading row
        // appears at once at the end of the list.
        getVideoList!!.add(placeholder)
        videoAdapter.notifyItemInserted(getVideoList!!.size - 1)
        if (cd.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(activity).actionTypeCode.toInt())
                jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                jRequest.put("regId", Utils(activity).regIdVdo.toInt())
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                // Pages come from the index argument, not the field; only removeLoadPlaceholder
                // changes the field.
                jRequest.put("pageStart", index)
                jRequest.put("pageSize", 40)
                jRequest.put("groupId", null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                // Unlike getCategory, an encryption failure here is swallowed and body stays null.
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
            } catch (e: Exception) {
            }
            call = mAPIService.filterInfo(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // A non-200 reply changes nothing, so the placeholder stays in the list and
                    // isLoading keeps its value.
                    if (response.code() == 200) {
                        val resultResponse = response.body()!!.toString()
                        try {
                            var jResponse: JSONObject? = null
                            try {
                                // A reply that fails to decrypt or parse leaves jResponse null and
                                // is handled like a failed request.
                                jResponse = JSONObject(Crypto.Decrypt(resultResponse, activity))
                            } catch (e: Exception) {
                            }
                            if (jResponse == null) {
                                removeLoadPlaceholder(placeholder)
                            } else if (jResponse.getBoolean("status")) {
                                // drop the loading placeholder
                                if (getVideoList!!.size > 0) {
                                    // Removes the last row, which is the placeholder when nothing
                                    // was appended after it; a false status leaves the placeholder
                                    // in place.
                                    getVideoList!!.removeAt(getVideoList!!.size - 1)
                                }
                                val dataArray = jResponse.getJSONArray("generalInformations")
                                // An empty page tells the adapter that nothing more can be loaded,
                                // so it stops asking for pages.
                                if (dataArray.length() > 0) {
                                    adShowUp += 1
                                    for (i in 0 until dataArray.length()) {
                                        val objects = dataArray.getJSONObject(i)
                                        val id = objects.getInt("id")
                                        val groupId = objects.getInt("groupId")
                                        val action = objects.getInt("actionType")
                                        val language = objects.getInt("languageId")
                                        val uploadedBy = objects.getInt("uploadedBy")
                                        val userName = objects.getString("userName")
                                        val userStatus = objects.getString("userStatus")
                                        val userImage = objects.getString("userImage")
                                        val data = objects.getString("data")
                                        val height = objects.getInt("height")
                                        val width = objects.getInt("width")
                                        val blurimage = objects.getString("blurImage")
                                        val thumb = objects.getString("thumb")
                                        val like = objects.getInt("like")
                                        val comment = objects.getInt("comment")
                                        val share = objects.getInt("share")
                                        val status = objects.getBoolean("status")
                                        val isComment = objects.getBoolean("isComment")
                                        val isLike = objects.getBoolean("isLike")
                                        val caption = objects.getString("caption")
                                        val isFollow = objects.getBoolean("isFollow")
                                        val tags = objects.getString("tags")
                                        val tagArrayList = ArrayList<Tags>()
                                        // tags come as "id,name;id,name;..."
                                        val array = tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        for (j in array.indices) {
                                            val tagses = Tags()
                                            tagses.tagId = array[j].split(",".toRegex())[0].toInt()
                                            tagses.tagName = array[j].split(",".toRegex())[1]
                                            tagArrayList.add(tagses)
                                        }
                                        val videoInfo = ActionHelp("status")
                                        videoInfo.caption = caption.trim()
                                        videoInfo.id = id
                                        videoInfo.groupId = groupId
                                        videoInfo.action = action
                                        videoInfo.languageId = language
                                        videoInfo.uploadedBy = uploadedBy
                                        videoInfo.userName = userName
                                        videoInfo.userStatus = userStatus
                                        videoInfo.userImage = userImage
                                        videoInfo.height = height
                                        videoInfo.width = width
                                        videoInfo.blurImage = blurimage
                                        videoInfo.data = data
                                        // The watermarked URL falls back to the plain data URL
                                        // when the key is missing, empty, or the literal text
                                        // "null". Example: {"data":"a.mp4","dataWatermark":"null"}
                                        // stores a.mp4 in both fields.
                                        if (objects.has("dataWatermark")) {
                                            if (objects.getString("dataWatermark") != null && objects.getString("dataWatermark").length != 0 && objects.getString("dataWatermark") != "null") {
                                                videoInfo.dataWatermark = objects.getString("dataWatermark")
                                            } else {
                                                videoInfo.dataWatermark = data
                                            }
                                        } else {
                                            videoInfo.dataWatermark = data
                                        }
                                        videoInfo.videoThumb = thumb
                                        videoInfo.like = like
                                        videoInfo.comment = comment
                                        videoInfo.share = share
                                        videoInfo.status = status
                                        videoInfo.isLike = isLike
                                        videoInfo.isCommentb = isComment
                                        videoInfo.isFollow = isFollow
                                        videoInfo.tagList = tagArrayList
                                        getVideoList!!.add(videoInfo)
                                    }
                                } else {
                                    videoAdapter.setMoreDataAvailable(false)
                                }
                                // Cached view holders are dropped before the adapter is notified,
                                // so the rows are bound again with new holders.
                                recyclerView.recycledViewPool.clear()
                                videoAdapter.notifyDataChanged()
                            }
                        } catch (e: JSONException) {
                        }
                    }
                }

                // Also runs when onRefresh or onStop cancels this call, so a cancelled page is
                // handled like a network failure.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    removeLoadPlaceholder(placeholder)
                }
            })
        } else {
            removeLoadPlaceholder(placeholder)
        }
    }

    private fun removeLoadPlaceholder(placeholder: ActionHelp) {
        // Matched by identity, so only this request's own placeholder is removed. If getCategory
        // has emptied the list meanwhile, nothing is found and neither index nor isLoading
        // changes.
        val pos = getVideoList!!.indexOfFirst { it === placeholder }
        if (pos != -1) {
            getVideoList!!.removeAt(pos)
            videoAdapter.notifyItemRemoved(pos)
            // Lowering index and clearing isLoading lets the adapter's next load-more request the
            // same page again.
            index -= 1
            videoAdapter.isLoading = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the base class first, then to the adapter.
        videoAdapter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRefresh() {
        index = 1
        // Cancelling only an executed call leaves an unsent one untouched; getCategory then
        // replaces call with the new page-1 request.
        adShowUp = 0
        // A refresh always reloads. An earlier executed call is cancelled first so its response
        // can't mix with the new page 1.
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        getCategory(index)
    }

    /**
     * The dialog is closed before each interstitial is destroyed. The fields stay non-null, so
     * onDestroy closes and destroys them again. Cancelling the pending call after super.onStop
     * makes a pending loadMore request reach onFailure.
     */
    public override fun onStop() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }
        if (interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
    }

    override fun onDestroy() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }
        if (interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Another instance of this screen opened on top shares the list and view above; this
        // screen takes back its own.
        getVideoList = videoList
        recyclerView = findViewById(R.id.recycler_view)
        if (getVideoList != null && !getVideoList!!.isEmpty()) {
            // The last liked position is stored through Utils, with -1 meaning none; it is
            // refreshed once and then set back to -1.
            if (Utils(activity).lastLikePositionTagCategoryActivity != -1) {
                videoAdapter.notifyItemChanged(Utils(activity).lastLikePositionTagCategoryActivity)
                // The position is also passed as the count. Example: position 5 refreshes rows 5
                // to 9, and position 0 refreshes none.
                videoAdapter.notifyItemRangeChanged(Utils(activity).lastLikePositionTagCategoryActivity, Utils(activity).lastLikePositionTagCategoryActivity)
                Utils(activity).setLastLikePositionTagCategoryActivity(-1)
            }
        }
    }

    /**
     * The toolbar home arrow follows the same back logic, including the "backRedirect" case.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the load-more interstitial without showing it. Clicks record setLastTimef. Errors
     * reload within the appFailed limit, and dismissal resets adShowUp and preloads the next one
     * whenever an id exists and the time gate allows, with no count limit.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")
        interstitialAdFBO = com.facebook.ads.InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1")
        interstitialAdFBO!!.setAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                appFailed += 1
                if (appFailed <= 2) {
                    if (Utils(activity).fbadIdLoadMore() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadInterstitialFBO()
                        }
                    }
                }
            }

            override fun onInterstitialDisplayed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFBO()
                    }
                }
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFBO!!.loadAd()
    }

    /**
     * Shows the dialog, then after 500 ms closes it and shows the ad only if it has loaded and the
     * time gate still allows. setLastTimeShow is stamped before show, so the gate reflects this
     * display before it appears.
     */
    fun showInterstitialO() {
        showAdDailog()
        Handler().postDelayed({
            dismisAdDialog()
            if (interstitialAdFBO != null && interstitialAdFBO!!.isAdLoaded && Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                interstitialAdFBO!!.show()
            }
        }, 500)
    }

    /**
     * Shows the dialog for the whole load; onAdLoaded shows the ad at once. On error the Google
     * interstitial is tried under the same conditions as in onCreate, except for the first-entry
     * flag and the random-number match.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = com.facebook.ads.InterstitialAd(activity!!, Utils(activity!!).fbadId())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                if (!isFinishing) {
                    if (Utils(activity).showAdAtDownload) {
                        if (Utils(activity!!).fIdTAgActivity() != null) {
                            if (Utils(activity).checkLastTimeShow()) {
                                loadAndDisplayInterstialG()
                            }
                        }
                    }
                }
            }

            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Every branch closes the dialog. The ad appears only if it has loaded, the screen is not
     * finishing and the time gate allows, and the show time is stamped first.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded && !isFinishing) {
            if (Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                dismisAdDialog()
                interstitialAdFB!!.show()
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Shows the dialog while the Google ad loads; a loaded ad goes straight to showInterstitialG.
     * A failed load or a closed ad closes the dialog, and leaving the app records setLastTime.
     */
    private fun loadAndDisplayInterstialG() {
        showAdDailog()
        interstitial = InterstitialAd(activity)
        interstitial!!.adUnitId = Utils(activity).fIdTAgActivity()
        val adRequest = AdRequest.Builder().build()
        interstitial!!.loadAd(adRequest)
        interstitial!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                showInterstitialG()
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                dismisAdDialog()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                dismisAdDialog()
            }

            override fun onAdLeftApplication() {
                Utils(activity).setLastTime()
            }
        }
    }

    /**
     * Same gate as showInterstitial: not finishing, loaded, and checkLastTimeShow, with the show
     * time stamped before display and the dialog closed on every branch.
     */
    fun showInterstitialG() {
        if (!isFinishing && interstitial != null && interstitial!!.isLoaded) {
            if (Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                dismisAdDialog()
                interstitial!!.show()
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }



    /**
     * Must run before any show or dismiss call, because adShowDiloag is lateinit; onCreate calls
     * it before loading any ad. Taps outside do not close it, and the transparent background
     * leaves only its content visible.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity!!, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * No dialog is shown on a finishing activity, whose window may already be going away.
     */
    fun showAdDailog() {
        if (!isFinishing) {
            adShowDiloag.show()
        }
    }

    /**
     * Closes the dialog only if it is showing and the activity is not finishing; cancel also fires
     * any cancel listener set on the dialog.
     */
    fun dismisAdDialog() {
        if (!isFinishing) {
            if (adShowDiloag.isShowing) {
                adShowDiloag.cancel()
            }
        }
    }

    companion object {
        /**
         * The list and view of the screen in front, shared through the companion object with the
         * like and comment counters; each instance shares its own again in onResume. The list is
         * null until the first screen's initView runs.
         */
        internal var getVideoList: ArrayList<Any>? = null
        /**
         * Set again by initView and onResume. Reading it before the first initView throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var recyclerView: RecyclerView
    }
}

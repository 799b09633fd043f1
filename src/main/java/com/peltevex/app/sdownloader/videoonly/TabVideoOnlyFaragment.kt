/*
 * Shows a two-column staggered grid of videos for one tag, loading them page by page from an
 * encrypted API and showing interstitial ads around those loads. onViewCreated reads the tag,
 * builds the adapter and the ad-wait dialog, preloads one interstitial and calls setLanguage,
 * which resets the page counter and calls GetData for the first page. GetData clears the shared
 * list, sends an encrypted JSON request, then decrypts the reply, fills the list and attaches a
 * fresh adapter with load-more and download-ad listeners. loadMore appends later pages to the same
 * list. onRefresh, onStop and onDetach reset the counters, cancel the latest request or destroy
 * the ads.
 */
package com.peltevex.app.sdownloader.videoonly

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapterGrid
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.VideoOnly
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Swipe gestures on the refresh layout reach onRefresh through the listener interface. Build
 * instances with newInstance, because onViewCreated calls requireArguments, which throws when no
 * arguments bundle was set.
 */
class TabVideoOnlyFaragment : Fragment(R.layout.fragment_videoonly), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onViewCreated and force-unwrapped by GetData and loadMore, so neither may run before
     * the view is created.
     */
    private var mAPIService: ApiInterface? = null
    /**
     * Read from the "tagId" argument, defaulting to 0, then sent in every page request and passed
     * to each adapter built.
     */
    var tagId = 0
    /**
     * Replaced by a new adapter after every successful first-page load, so loadMore, onResume and
     * the listeners always act on whichever adapter was built most recently.
     */
    private var videoAdapter: VideoOnlyAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Assigned only when Utils returns a native ad id; in the other branch it is never set, and
     * the RecyclerView uses videoAdapter directly.
     */
    internal lateinit var fbAdapter: FBNativeAdAdapterGrid
    internal lateinit var cd: ConnectionDetector

    /**
     * Built anew each time the download listener calls loadInterstitialFB, and shown as soon as it
     * loads.
     */
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * Preloaded in onViewCreated and loaded again after each dismissal or early error; shown only
     * through showInterstitialO.
     */
    private var interstitialAdFBO: InterstitialAd? = null

    /**
     * Built once by setAdShowDialog; showAdDailog and dismisAdDialog both assume it is already
     * initialized.
     */
    lateinit var adShowDiloag: AdShowingDialog
    internal lateinit var sharedpreferences: SharedPreferences
    /**
     * Raised by one for each non-empty page that loadMore appends, and set back to 0 on refresh,
     * stop, detach and interstitial dismissal.
     */
    internal var adShowUp = 0

    internal var pref_name = Common.pref_name
    /**
     * Page number sent as pageStart; 1 for the first page and raised before each loadMore, so
     * after two load-more triggers the request asks for page 3.
     */
    internal var index = 1

    /**
     * The same list instance is handed to every adapter built, so clearing or adding here changes
     * what the adapter shows, and every change must be followed by a notify call.
     */
    lateinit var getVideoData: ArrayList<Any>
    /**
     * Counts error callbacks of the load-more interstitial; retries happen while it is 1 or 2 and
     * stop at 3. Nothing in this class resets it.
     */
    private var appFailed = 0

    /**
     * A single two-span vertical manager, created with the fragment and attached again after each
     * successful first-page load.
     */
    val staggeredGridLayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    /**
     * Holds the latest enqueued request; GetData and loadMore both overwrite it, so onRefresh and
     * onStop can cancel only the most recent call.
     */
    internal var call: Call<String>? = null

    /**
     * Order matters: preferences, API service, tag and connection check come first, the list must
     * exist before the adapter is built, and the dialog must exist before any ad path runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedpreferences =
            requireActivity().getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(activity)
        tagId = requireArguments().getInt("tagId", 0)
        cd = ConnectionDetector(activity)
        // The RecyclerView is looked up again on each access instead of being cached in a field.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
            .setHasFixedSize(true)

        // Must be created before the adapter receives it and before GetData calls clear on it.
        getVideoData = ArrayList<Any>()
        layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
            .setLayoutManager(staggeredGridLayoutManager)
        // This first adapter is never attached to the RecyclerView; GetData only notifies it after
        // clearing, and a successful response replaces it.
        videoAdapter = VideoOnlyAdapter(
            requireActivity() as Activity,
            getVideoData,
            tagId
        )

        val swipeRefreshLayout: SwipeRefreshLayout =
            requireView().findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        // Each pull-to-refresh gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this)

        // Must come before loadInterstitialFB or showInterstitialO, both of which use the dialog.
        setAdShowDialog()
        // The load-more interstitial is preloaded only when its ad id exists and Utils' time check
        // passes.
        if (Utils(activity).fbadIdLoadMore() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFBO()
            }
        }
        // Hides the main layout until a response, a failure or the offline branch calls
        // enableView.
        disableView()
        setLanguage()

        // The retry button reloads from page 1 through setLanguage.
        requireView().findViewById<TextView>(R.id.btn_tryagain)
            .setOnClickListener { setLanguage() }
    }

    /**
     * Used for the first load and the retry button; resetting index first means later load-more
     * calls count again from page 2.
     */
    fun setLanguage() {
        index = 1
        GetData(index)
    }

    /**
     * Loads the first page into an emptied list and then rebuilds the adapter. Every outcome (no
     * connection, network failure, HTTP 404, any other non-200 code, a false status or a parse
     * error) stops the refresh spinner and shows the no-data layout with a message; only a 200
     * reply with a true status and at least one video shows the grid.
     */
    fun GetData(indexx: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setRefreshing(true)
        // The list is cleared and the current adapter notified before the request, so old items
        // disappear while the new page loads.
        getVideoData.clear()
        videoAdapter!!.notifyDataSetChanged()
        // With no connection, no request is made and the no-data branch at the end shows the retry
        // text.
        if (cd.isConnectingToInternet()) {
            disableView()
            // The activity check keeps the request code from running once the fragment has lost
            // its host.
            if (activity != null) {
                var jRequest = JSONObject()
                try {
                    jRequest.put("tagId", tagId)
                    jRequest.put(
                        "languageId",
                        Utils(activity).getlocalLanguageCode()
                    )
                    jRequest.put("regId", Utils(activity).regIdVdo!!)
                    jRequest.put("isTrending", true)
                    jRequest.put("pageStart", indexx)
                    // The page size is fixed at 40; for example, page 1 is sent as tagId,
                    // languageId, regId, isTrending true, pageStart 1 and pageSize 40.
                    jRequest.put("pageSize", 40)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var body: RequestBody? = null
                try {
                    // The JSON text is encrypted with Crypto before it is sent as the request
                    // body. If Encrypt throws, the stack trace is printed, body stays null, and
                    // the null body is still passed to getVideo.
                    body = Crypto.Encrypt(
                        jRequest.toString(),
                        activity as Context
                    ).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                call = mAPIService!!.getVideo(body)
                // Retrofit runs enqueue asynchronously and, on Android, delivers the callbacks on
                // the main thread, so the view changes below run on the UI thread.
                call!!.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // The reply can arrive after the fragment has left its activity, so every
                        // branch below is skipped then.
                        if (activity != null) {
                            if (response.code() == 200) {
                                val result = response.body()!!.toString()
                                try {
                                    var jsonResponse: JSONObject? = null
                                    try {
                                        // Any decryption or parse failure is rethrown as a
                                        // JSONException, so the outer catch puts its message into
                                        // the no-data text.
                                        jsonResponse = JSONObject(
                                            Crypto.Decrypt(
                                                result,
                                                activity as Context
                                            )
                                        )
                                    } catch (e: Exception) {
                                        throw JSONException(e.message)
                                    }

                                    // A false status shows the no-data layout without changing the
                                    // list.
                                    if (jsonResponse!!.getBoolean("status")) {
                                        val videoArray = jsonResponse.getJSONArray("videos")
                                        // Any missing key here throws a JSONException that ends
                                        // the loop and shows the no-data layout with the exception
                                        // message, even if earlier videos were already added.
                                        for (i in 0 until videoArray.length()) {
                                            val video = videoArray.getJSONObject(i)
                                            val id = video.getInt("id")
                                            val videoUrl = video.getString("videoUrl")
                                            val thumbUrl = video.getString("thumbUrl")
                                            val likes = video.getInt("likes")
                                            val comments = video.getInt("comments")
                                            val isComment = video.getBoolean("isComment")
                                            val isLike = video.getBoolean("isLike")
                                            val caption =
                                                video.getString("caption").trim()
                                            val uploadedBy = video.getInt("uploadedBy")
                                            val userName = video.getString("userName")
                                            val userImage = video.getString("userImage")
                                            val height = video.getInt("height")
                                            val width = video.getInt("width")
                                            val blurImage = video.getString("blurImage")
                                            val videoOnly = VideoOnly.Video("video")
                                            videoOnly.caption = caption
                                            videoOnly.id = id
                                            videoOnly.videoUrl = videoUrl
                                            // The watermark URL is used only when the key exists,
                                            // its text is not empty and it is not the literal
                                            // "null" (which org.json getString returns for a JSON
                                            // null); in every other case videoUrl is reused, so
                                            // {"videoUrlWaterMark": null} yields the plain
                                            // videoUrl.
                                            if (video.has("videoUrlWaterMark")) {
                                                if (video.getString("videoUrlWaterMark") != null && !video.getString(
                                                        "videoUrlWaterMark"
                                                    ).isEmpty() && video.getString("videoUrlWaterMark") != "null"
                                                ) {
                                                    videoOnly.videoUrlWaterMark =
                                                        video.getString(
                                                            "videoUrlWaterMark"
                                                        )
                                                } else {
                                                    videoOnly.videoUrlWaterMark = videoUrl
                                                }
                                            } else {
                                                videoOnly.videoUrlWaterMark = videoUrl
                                            }
                                            videoOnly.height = height
                                            videoOnly.width = width
                                            videoOnly.blurImage = blurImage
                                            videoOnly.thumbUrl = thumbUrl
                                            videoOnly.likes = likes
                                            videoOnly.comments = comments
                                            videoOnly.isLike = isLike
                                            videoOnly.isComment = isComment
                                            videoOnly.uploadedBy = uploadedBy
                                            videoOnly.userName = userName
                                            videoOnly.userImage = userImage
                                            getVideoData.add(videoOnly)
                                        }
                                        // A true status with an empty videos array also ends up in
                                        // the no-data layout.
                                        if (getVideoData.isEmpty()) {
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                .visibility = View.GONE
                                            requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                                .visibility = View.VISIBLE
                                        } else {
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                .visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                                .visibility = View.GONE
                                            // The shared layout manager is reattached, up to 50
                                            // off-screen rows are kept bound, and item animations
                                            // are turned off before the new adapter arrives.
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                .layoutManager = staggeredGridLayoutManager
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                .setItemViewCacheSize(50)
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly).itemAnimator =
                                                null

                                            //Code for handle load more in recyclerview starts from here
                                            videoAdapter = VideoOnlyAdapter(
                                                activity!! as Activity,
                                                getVideoData,
                                                tagId
                                            )
                                            // With a native ad id, fbAdapter wraps videoAdapter
                                            // and is what the RecyclerView shows, while data
                                            // changes are still reported through videoAdapter.
                                            if (Utils(activity!!).fbnadId() != null) {
                                                fbAdapter =
                                                    FBNativeAdAdapterGrid.Builder.with(
                                                        Utils(activity!!).fbnadId(),
                                                        videoAdapter
                                                    )
                                                        .forceReloadAdOnBind(false)
                                                        .build()
                                                // Posting to the RecyclerView defers the page bump
                                                // and the placeholder insert in loadMore until the
                                                // current layout or scroll pass ends, since adapter
                                                // changes are not allowed during one.
                                                videoAdapter!!.setLoadMoreListener(object :
                                                    VideoOnlyAdapter.OnLoadMoreListener {
                                                    override fun onLoadMore() {
                                                        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                            .post(object : Runnable {
                                                                override fun run() {
                                                                    //add load more item

                                                                    index++
                                                                    loadMore(index)
                                                                }
                                                            })
                                                    }
                                                })
                                                // On this adapter event, the download interstitial
                                                // is loaded only when the activity is not finishing,
                                                // Utils allows ads at download, an ad id exists and
                                                // the time check passes.
                                                videoAdapter!!.setKamaoListaner(object :
                                                    VideoOnlyAdapter.KamaoListaner {
                                                    override fun kmaijLo() {
                                                        if (!activity!!.isFinishing) {
                                                            if (Utils(activity).showAdAtDownload) {
                                                                if (Utils(activity!!).fbadId() != null) {
                                                                    if (Utils(activity).checkLastTimeShow()) {
                                                                        loadInterstitialFB()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                })
                                                // The wrapper is attached so native ads are mixed
                                                // into the grid.
                                                requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                    .adapter = fbAdapter
                                                videoAdapter!!.notifyDataChanged()
                                            } else {
                                                // Without a native ad id, the same load-more and
                                                // download-ad listeners are attached to the plain
                                                // adapter.
                                                videoAdapter!!.setLoadMoreListener(object :
                                                    VideoOnlyAdapter.OnLoadMoreListener {
                                                    override fun onLoadMore() {
                                                        // Logs each time the adapter asks for more items.
                                                        Log.e("LOAAAA", "FFFFFFFFFFFF")
                                                        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                            .post(object : Runnable {
                                                                override fun run() {
                                                                    //add load more item
                                                                    index++
                                                                    loadMore(index)
                                                                }
                                                            })
                                                    }
                                                })

                                                videoAdapter!!.setKamaoListaner(object :
                                                    VideoOnlyAdapter.KamaoListaner {
                                                    override fun kmaijLo() {
                                                        if (!activity!!.isFinishing) {
                                                            if (Utils(activity).showAdAtDownload) {
                                                                if (Utils(activity!!).fbadId() != null) {
                                                                    if (Utils(activity).checkLastTimeShow()) {
                                                                        loadInterstitialFB()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                })

                                                requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                    .setHasFixedSize(true)
                                                // Here the plain adapter is attached directly, with
                                                // no native ads mixed in.
                                                requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                                    .adapter = videoAdapter
                                                videoAdapter!!.notifyDataChanged()
                                            }
                                        }
                                    } else {
                                        // A false status shows the no-data layout, leaving the
                                        // no-data text unchanged.
                                        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                            .visibility = View.GONE
                                        requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                            .visibility = View.VISIBLE
                                    }
                                } catch (mJsonException: JSONException) {
                                    // Decryption and parse errors show their own message instead
                                    // of the fixed retry text.
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                        .visibility = View.GONE
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                        .visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.nodata)
                                        .text = mJsonException.message
                                }


                                // On a 200 reply the spinner is stopped and the main layout
                                // restored, whatever the parse result was.
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                                    .setRefreshing(false)
                                enableView()
                            } else if (response.code() == 404) {
                                // A 404 gets the same retry message as a network failure.
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                                    .setRefreshing(false)
                                enableView()
                                requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                    .visibility = View.GONE
                                requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                    .visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.nodata)
                                    .text = getString(R.string.check_internet_try_later)
                            } else {
                                // For any other code, each of the three paths below shows the same
                                // retry message; the parsed error body is not read.
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                                    .setRefreshing(false)
                                enableView()

                                try {
                                    // A null error body throws a NullPointerException, which the
                                    // general Exception catch below handles.
                                    val jsonObject =
                                        JSONObject(response.errorBody()!!.string())

                                    requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                        .visibility = View.GONE
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                        .visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.nodata)
                                        .text = getString(R.string.check_internet_try_later)
                                } catch (e: JSONException) {
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                        .visibility = View.GONE
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                        .visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.nodata)
                                        .text = getString(R.string.check_internet_try_later)
                                } catch (ex: Exception) {
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                        .visibility = View.GONE
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                        .visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.nodata)
                                        .text = getString(R.string.check_internet_try_later)
                                }
                            }
                        }
                    }

                    // Both the activity and the view are checked, since requireView throws once
                    // the view is destroyed, for example when onStop cancels the call and the
                    // cancellation reaches this callback.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        if (activity != null && view != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                                .setRefreshing(false)
                            enableView()
                            requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.nodata)
                                .text = getString(R.string.check_internet_try_later)
                        }
                    }
                })
            }
        } else {
            // The no-connection branch shows the same message as a network failure.
            if (activity != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                    .setRefreshing(false)
                enableView()
                requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                    .visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.nodata)
                    .text = getString(R.string.check_internet_try_later)
            }
        }
    }

    /**
     * Appends page indexx to the current list. A placeholder item typed "load" is added first; a
     * true status removes the last item, which is that placeholder, before the new videos are
     * added. With no connection, a non-200 code, a false status, a parse error or a network
     * failure, nothing else happens, so the placeholder stays in the list.
     */
    fun loadMore(indexx:Int) {

        getVideoData.add(VideoOnly.Video("load"))
        // The insert is reported at the new last position; for example, with 40 videos the
        // placeholder goes in at position 40.
        videoAdapter!!.notifyItemInserted(getVideoData.size - 1)

        if (cd.isConnectingToInternet()) {
            if (activity != null) {
                var jRequest = JSONObject()
                try {
                    jRequest.put("tagId", tagId)
                    jRequest.put(
                        "languageId",
                        Utils(activity).getlocalLanguageCode()
                    )
                    jRequest.put("regId", Utils(activity).regIdVdo!!)
                    jRequest.put("isTrending", true)
                    jRequest.put("pageStart", indexx)
                    jRequest.put("pageSize", 40)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var body: RequestBody? = null
                try {
                    body = Crypto.Encrypt(
                        jRequest.toString(),
                        activity as Context
                    ).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                } catch (e: Exception) {
                }
                // The request body matches GetData's, except for the page number; if encryption
                // throws, the exception is dropped silently and a null body is sent.
                call = mAPIService!!.getVideo(body)
                call!!.enqueue(object : Callback<String> {
                    override fun onResponse(
                        callback: Call<String>,
                        response: Response<String>
                    ) {
                        // Replies that arrive after the activity is gone are ignored.
                        if (activity != null) {
                            if (response.code() == 200) {
                                var result = response.body()!!
                                result = result.toString()

                                try {
                                    var jsonResponse: JSONObject? = null
                                    try {
                                        jsonResponse = JSONObject(
                                            Crypto.Decrypt(
                                                result,
                                                activity as Context
                                            )
                                        )
                                    } catch (e: Exception) {
                                        // As in GetData, decryption failures become JSONException,
                                        // but here the outer catch only swallows them.
                                        throw JSONException(e.message)
                                    }
                                    if (jsonResponse!!.getBoolean("status")) {
                                        // The size check avoids removeAt on an empty list, for
                                        // example after GetData cleared the list while this
                                        // request was still in flight.
                                        if (getVideoData.size > 0) getVideoData.removeAt(getVideoData.size - 1)

                                        val videoArray = jsonResponse.getJSONArray("videos")

                                        // An empty page tells the adapter that no more data is
                                        // available, which stops further load-more requests.
                                        if (videoArray.length() > 0) {
                                            // Counts pages that actually brought videos.
                                            adShowUp += 1
                                            // A missing id, URL, count, flag, caption or user
                                            // field throws outside the inner try, which stops the
                                            // loop at the outer catch and skips the refresh below;
                                            // only height, width and blurImage errors skip just
                                            // one item.
                                            for (i in 0 until videoArray.length()) {
                                                val video = videoArray.getJSONObject(i)
                                                val id = video.getInt("id")
                                                val videoUrl = video.getString("videoUrl")
                                                val thumbUrl = video.getString("thumbUrl")
                                                val likes = video.getInt("likes")
                                                val comments = video.getInt("comments")
                                                val isComment = video.getBoolean("isComment")
                                                val isLike = video.getBoolean("isLike")
                                                val caption =
                                                    video.getString("caption").trim()
                                                val uploadedBy = video.getInt("uploadedBy")
                                                val userName = video.getString("userName")
                                                val userImage = video.getString("userImage")
                                                val videoOnly = VideoOnly.Video("video")
                                                try {
                                                    val height = video.getInt("height")
                                                    val width = video.getInt("width")
                                                    val blurImage = video.getString("blurImage")
                                                    videoOnly.caption = caption
                                                    videoOnly.id = id
                                                    videoOnly.videoUrl = videoUrl
                                                    if (video
                                                            .has("videoUrlWaterMark")
                                                    ) {
                                                        if (video.getString("videoUrlWaterMark") != null && !video.getString(
                                                                "videoUrlWaterMark"
                                                            ).isEmpty() && video.getString("videoUrlWaterMark") != "null"
                                                        ) {
                                                            videoOnly.videoUrlWaterMark =
                                                                video.getString(
                                                                    "videoUrlWaterMark"
                                                                )
                                                        } else {
                                                            videoOnly.videoUrlWaterMark =
                                                                videoUrl
                                                        }
                                                    } else {
                                                        videoOnly.videoUrlWaterMark =
                                                            videoUrl
                                                    }
                                                    videoOnly.height = height
                                                    videoOnly.width = width
                                                    videoOnly.blurImage = blurImage
                                                    videoOnly.thumbUrl = thumbUrl
                                                    videoOnly.likes = likes
                                                    videoOnly.comments = comments
                                                    videoOnly.isLike = isLike
                                                    videoOnly.isComment = isComment
                                                    videoOnly.uploadedBy = uploadedBy
                                                    videoOnly.userName = userName
                                                    videoOnly.userImage = userImage
                                                } catch (e1: JSONException) {
                                                    // A video missing height, width or blurImage is
                                                    // skipped; the rest of the page is still added.
                                                    continue
                                                }
                                                getVideoData.add(videoOnly)
                                            }
                                        } else {
                                            //  hide loading
                                            videoAdapter!!.setMoreDataAvailable(false)
                                        }

                                        // The recycled view holders are dropped before the
                                        // refresh, so rows are built again rather than reused.
                                        requireView().findViewById<RecyclerView>(R.id.recycler_view_videoonly)
                                            .recycledViewPool.clear()
                                        videoAdapter!!.notifyDataChanged()
                                    }
                                } catch (e: JSONException) {
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }
                })
            }
        }
    }


    /**
     * A swipe cancels an executed previous call before reloading; before any call has been made
     * the swipe loads the first page directly.
     */
    override fun onRefresh() {
        index = 1
        // The page counter and the loaded-page counter both start over for the new list.
        adShowUp = 0
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
                GetData(index)
            }
        } else {
            GetData(index)
        }
    }

    /**
     * Called before a first-page request; loadMore never hides the layout.
     */
    fun disableView() {
        requireView().findViewById<RelativeLayout>(R.id.mainLinear).visibility = View.GONE
    }

    /**
     * Called by every ending of GetData, both on success and on failure.
     */
    fun enableView() {
        requireView().findViewById<RelativeLayout>(R.id.mainLinear).visibility = View.VISIBLE
    }

    /**
     * Clears the counters, closes the wait dialog and destroys whichever interstitials exist
     * before the fragment detaches.
     */
    override fun onDetach() {
        index = 1
        adShowUp = 0
        if (interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }
        if (interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }
        super.onDetach()
    }

    /**
     * Cancelling the latest call sends its callback to onFailure; both interstitials are
     * destroyed, but their fields keep their references.
     */
    override fun onStop() {
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        adShowUp = 0
        if (interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }
        if (interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }
    }

    /**
     * Re-binds the row at Utils' lastLikePositionFragment, then a range that starts there and has
     * the same value as its count; for example, position 5 refreshes rows 5 through 9. Skipped
     * while the list is empty.
     */
    override fun onResume() {
        super.onResume()
        if (getVideoData.isNotEmpty()) {
            videoAdapter!!.notifyItemChanged(Utils(activity).lastLikePositionFragment)
            videoAdapter!!.notifyItemRangeChanged(
                Utils(activity).lastLikePositionFragment,
                Utils(activity).lastLikePositionFragment
            )
        }
    }

    /**
     * The dialog can be closed only through its buttons: the positive button closes it and
     * finishes the activity, the negative button does nothing, and it is shown only while the
     * activity is not finishing.
     */
    fun showAlert_Dialog(title: String, message: String) {
        var commonDialog = CommonDialog(requireActivity(), title, message, null, null, true)
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                commonDialog.dismiss()
                activity!!.finish()
            }

            override fun onNegativeButtonClick() {
            }
        })
        commonDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!requireActivity().isFinishing) commonDialog.show()
    }

    /**
     * Loads, without showing, the interstitial that showInterstitialO displays. Each dismissal
     * resets adShowUp and loads a fresh ad if the ad id and time check still allow it; a click
     * records the time through Utils.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")
        interstitialAdFBO =
            InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        interstitialAdFBO!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                // After the ad closes, the counter restarts before the next ad is requested.
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFBO()
                    }
                }
            }

            // The first and second errors each retry one load; for example, a third error raises
            // appFailed to 3 and no further load is attempted.
            override fun onError(ad: Ad, adError: AdError) {
                appFailed += 1
                if (appFailed <= 2) {
                    if (!activity!!.isFinishing) {
                        if (Utils(activity).fbadIdLoadMore() != null) {
                            if (Utils(activity).checkLastTimeShow()) {
                                loadInterstitialFBO()
                            }
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFBO!!.loadAd()
    }

    /**
     * Shows the wait dialog, then after 500 ms closes it and shows the preloaded ad only if it has
     * loaded and the time check passes. The show time is recorded before the ad is shown, so the
     * next check sees it.
     */
    fun showInterstitialO() {
        showAdDailog()
        // A Handler made with no arguments posts to the current thread's looper, which is the main
        // thread here.
        val handler = Handler()
        handler.postDelayed({
            dismisAdDialog()
            if (interstitialAdFBO != null && interstitialAdFBO!!.isAdLoaded) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    interstitialAdFBO!!.show()
                }
            }
        }, 500)
    }

    /**
     * The wait dialog is shown at once and stays up until the ad loads, fails or is dismissed.
     * Each call replaces interstitialAdFB with a new ad built from the download ad id.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(
            requireActivity(),
            Utils(requireActivity()).fbadId()
        )
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
            }

            // A loaded ad is passed straight to showInterstitial, which decides whether it is
            // really shown.
            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Every path closes the wait dialog; the ad is shown only when the activity is alive, the ad
     * has loaded and the time check passes, with the show time recorded first.
     */
    fun showInterstitial() {
        if (!requireActivity().isFinishing) {
            if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    interstitialAdFB!!.show()
                } else dismisAdDialog()
            } else dismisAdDialog()
        } else dismisAdDialog()
    }

    /**
     * Builds the wait dialog: no title bar, not closed by outside touches, and a transparent
     * window background.
     */
    fun setAdShowDialog() {
        adShowDiloag =
            AdShowingDialog(requireActivity(), getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The dialog is shown only while the host activity is not finishing.
     */
    fun showAdDailog() {
        if (!requireActivity().isFinishing) adShowDiloag.show()
    }

    /**
     * Cancels the dialog only when the activity is not finishing, the fragment is added and the
     * dialog is actually showing.
     */
    fun dismisAdDialog() {
        if (!requireActivity().isFinishing) {
            if (isAdded) {
                if (adShowDiloag.isShowing) adShowDiloag.cancel()
            }
        }
    }

    companion object {
        /**
         * Stores the tag under the "tagId" key, which onViewCreated reads back with a default of
         * 0.
         */
        fun newInstance(tagId: Int): TabVideoOnlyFaragment {
            val faragment = TabVideoOnlyFaragment()
            val args = Bundle()
            args.putInt("tagId", tagId)
            faragment.setArguments(args)
            return faragment
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of trending videos from an encrypted JSON endpoint, with
 * optional native ads in the list and interstitial ads between pages. onCreateView sets up the
 * views and calls GetData for page 1. GetData clears the list, posts an encrypted request and, on
 * a good reply, builds ActionHelp rows and chooses the adapter. The adapter's load-more callback
 * raises index and calls loadMore, which appends a placeholder row, fetches the next page and
 * appends its rows; dropLoadRow steps index back when that fetch fails. The call field holds the
 * latest request so onRefresh and onStop can cancel it, and adShowUp counts non-empty pages to
 * decide when an interstitial may show.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.AllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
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

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TabTrendingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mAPIService: ApiInterface
    internal lateinit var rootView: View
    private lateinit var videoAdapter: AllVideoAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var nodata: TextView
    /**
     * Shared backing list passed to every AllVideoAdapter built here; GetData and loadMore change
     * it in place and then notify the adapter, so old and new adapters read the same rows.
     */
    internal lateinit var getdata: ArrayList<Any>
    internal lateinit var sharedpreferences: SharedPreferences
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Latest request from GetData or loadMore; onRefresh and onStop cancel it, and dropLoadRow
     * compares against it to ignore replies from requests that have since been replaced.
     */
    internal var call: Call<String>? = null
    internal var pref_name = Common.pref_name
    /**
     * Page number sent as pageStart: it starts at 1, rises before each loadMore, falls in
     * dropLoadRow when a page fails, and returns to 1 on refresh and detach.
     */
    internal var index = 1
    internal lateinit var cd: ConnectionDetector
    private lateinit var llNodata: LinearLayoutCompat
    internal lateinit var recycler_view: RecyclerView
    internal lateinit var mainLinear: RelativeLayout

    internal lateinit var fbAdapter: FBNativeAdAdapter

    /*FaceBook InterstitialAd*/
    private var appFailed = 0
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * Non-empty pages added by loadMore since the last reset; it is reset on refresh, stop, detach
     * and interstitial dismissal.
     */
    internal var adShowUp = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.fragment_all_video, container, false)
        // activity!! assumes the fragment is attached, which holds while onCreateView runs.
        sharedpreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        /*API Call*/
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container)

        mainLinear = rootView.findViewById(R.id.mainLinear)
        llNodata = rootView.findViewById(R.id.llNodata)

        nodata = rootView.findViewById(R.id.tvNodata)

        recycler_view = rootView.findViewById(R.id.recycler_view)
        recycler_view.setHasFixedSize(true)

        getdata = ArrayList()
        layoutManager = LinearLayoutManager(activity)
        recycler_view.layoutManager = layoutManager
        // This first adapter is not attached to the RecyclerView yet; it gives GetData's
        // clear-and-notify and onResume a target before the first reply arrives.
        videoAdapter = AllVideoAdapter(activity!!, getdata)

        swipeRefreshLayout.setOnRefreshListener(this)

        if (Utils(activity).fbadId() != null) {
            loadInterstitialFB()
        }

        // The main content stays hidden until a reply, a failure or the offline branch calls
        // enableView.
        disableView()
        GetData(index)

        return rootView
    }

    fun GetData(page_index_num: Int) {
        // Rows are cleared and the spinner shown before any network check, so stale items never
        // remain under a new load.
        swipeRefreshLayout.isRefreshing = true

        getdata.clear()
        videoAdapter.notifyDataSetChanged()

        // When offline, no request is sent and the no-internet message is shown right away.
        if (cd.isConnectingToInternet) {
            disableView()

            var requestBody: RequestBody? = null

            val jRequest = JSONObject()
            try {
                // org.json removes a key when it is put with a null value, so the body carries
                // only isTrending, pageStart and pageSize (a fixed 40 per page).
                jRequest.put("categoryId", null)
                jRequest.put("isTrending", true)
                jRequest.put("pageStart", page_index_num)
                jRequest.put("pageSize", 40)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try {
                // The plain JSON is encrypted with Crypto.Encrypt before sending; if that throws,
                // requestBody stays null and the call is still made with it.
                requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call = mAPIService.Info(requestBody)
            // Retrofit's enqueue runs the request off the main thread and delivers these callbacks
            // on the Android main thread, so views may be touched here.
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(callback: Call<String>, response: Response<String>) {

                    // The reply can arrive after the fragment is detached; then activity is null
                    // and the reply is dropped without touching any view.
                    if (activity != null) {

                        if (response.code() == 200) {
                            val res = response.body()!!.toString()
                            try {
                                var obj: JSONObject? = null
                                try {
                                    val decryptedString = Crypto.Decrypt(res, activity)
                                    obj = JSONObject(decryptedString)
                                } catch (e: Exception) {
                                    // Any decrypt or parse error is rethrown as JSONException so
                                    // the outer catch shows its message in the no-data view.
                                    throw JSONException(e.message)
                                }

                                val sStatus = obj!!.getBoolean("status")

                                if (sStatus) {

                                    val mArr_year = obj.getJSONArray("videos")
                                    // Each item needs id, videoUrl, videoThumb and isLandscape; a
                                    // missing key throws JSONException, which hides the list even
                                    // if earlier items were already added.
                                    for (k in 0 until mArr_year.length()) {
                                        val c = mArr_year.getJSONObject(k)
                                        val id = c.getInt("id")
                                        val dataitem = c.getString("videoUrl")
                                        val videoThumb = c.getString("videoThumb")
                                        val isLandscape = c.getBoolean("isLandscape")

                                        // The "status" tag marks a real video row, unlike the
                                        // "load" placeholder that loadMore adds.
                                        val actionHelp = ActionHelp("status")
                                        actionHelp.setId(id)
                                        actionHelp.setData(dataitem)
                                        actionHelp.setVideoThumb(videoThumb)
                                        actionHelp.setLandscape(isLandscape)

                                        getdata.add(actionHelp)
                                    }

                                    // A true status with an empty videos array still shows the
                                    // server's message instead of an empty list.
                                    if (getdata.isEmpty()) {
                                        recycler_view.visibility = View.GONE
                                        llNodata.visibility = View.VISIBLE
                                        nodata.text = obj.getString("message")

                                    } else {

                                        recycler_view.visibility = View.VISIBLE
                                        llNodata.visibility = View.GONE

                                        // The layout manager and adapter are rebuilt on every
                                        // successful load, so a refresh replaces the earlier
                                        // adapter and its load-more listener.
                                        layoutManager = LinearLayoutManager(activity)
                                        recycler_view.layoutManager = layoutManager
                                        recycler_view.setItemViewCacheSize(50) //Number of items in cache
                                        recycler_view.itemAnimator = null

                                        videoAdapter = AllVideoAdapter(activity!!, getdata)

                                        // With a native ad id, FBNativeAdAdapter wraps
                                        // videoAdapter and becomes the RecyclerView's adapter; in
                                        // both branches the load-more listener and data stay on
                                        // videoAdapter.
                                        if (Utils(activity!!).fbnadId() != null) {
                                            fbAdapter = FBNativeAdAdapter.Builder
                                                .with(Utils(activity!!).fbnadId(), videoAdapter)
                                                .forceReloadAdOnBind(false)
                                                .build()

                                            videoAdapter.setLoadMoreListener(object : AllVideoAdapter.OnLoadMoreListener {
                                                override fun onLoadMore() {
                                                    // Posting runs the page step on a later main-thread
                                                    // turn instead of inside the adapter callback, which
                                                    // may fire while RecyclerView is binding or
                                                    // scrolling and refuses adapter changes. After page
                                                    // 1, the first trigger sets index to 2 and requests
                                                    // pageStart 2.
                                                    recycler_view.post(object : Runnable {
                                                        override fun run() {
                                                            index += 1
                                                            loadMore(index)
                                                        }
                                                    })
                                                }
                                            })

                                            recycler_view.setHasFixedSize(true)
                                            recycler_view.adapter = fbAdapter
                                            videoAdapter.notifyDataChanged()

                                        } else {
                                            videoAdapter.setLoadMoreListener(object : AllVideoAdapter.OnLoadMoreListener {
                                                override fun onLoadMore() {
                                                    recycler_view.post(object : Runnable {
                                                        override fun run() {
                                                            index += 1
                                                            loadMore(index)
                                                        }
                                                    })
                                                }
                                            })

                                            recycler_view.setHasFixedSize(true)
                                            recycler_view.adapter = videoAdapter
                                            videoAdapter.notifyDataChanged()
                                        }
                                    }

                                } else {
                                    recycler_view.visibility = View.GONE
                                    llNodata.visibility = View.VISIBLE
                                    nodata.text = obj.getString("message")

                                }
                            } catch (e: JSONException) {
                                recycler_view.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = e.message
                            }

                            // Both success and parse failure reach this point, so the spinner
                            // always stops and the content is shown again.
                            swipeRefreshLayout.isRefreshing = false
                            enableView()

                        } else if (response.code() == 404) {
                            swipeRefreshLayout.isRefreshing = false
                            enableView()

                            recycler_view.visibility = View.GONE
                            llNodata.visibility = View.VISIBLE
                            // A 404 gets the same retry message as a lost connection.
                            nodata.text = getString(R.string.check_internet_try_later)

                        } else {
                            swipeRefreshLayout.isRefreshing = false
                            enableView()

                            try {
                                // Whether or not the error body parses as JSON, every branch here
                                // shows the same retry message.
                                val jObjError = JSONObject(response.errorBody()!!.string())

                                recycler_view.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = getString(R.string.check_internet_try_later)

                            } catch (e: JSONException) {
                                recycler_view.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = getString(R.string.check_internet_try_later)

                            } catch (e: Exception) {
                                recycler_view.visibility = View.GONE
                                llNodata.visibility = View.VISIBLE
                                nodata.text = getString(R.string.check_internet_try_later)

                            }
                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Retrofit also reports cancelled calls here, such as those cancelled by
                    // onRefresh or onStop; a detached fragment returns early.
                    if (activity == null) return
                    swipeRefreshLayout.isRefreshing = false
                    enableView()

                    recycler_view.visibility = View.GONE
                    llNodata.visibility = View.VISIBLE
                    nodata.text = getString(R.string.check_internet_try_later)

                }
            })

        } else {
            swipeRefreshLayout.isRefreshing = false
            enableView()

            recycler_view.visibility = View.GONE
            llNodata.visibility = View.VISIBLE
            nodata.text = getString(R.string.check_internet_try_later)

        }
    }

    internal fun loadMore(page_index_num: Int) {
        // A "load" row goes at the end so the list shows a loading item while the next page is
        // fetched. A reply with status true takes it off; a false status or a failure drops it
        // and steps index back, so the same page is asked for again.
        getdata.add(ActionHelp("load"))
        // The placeholder is the last row, so its position is size - 1 right after adding it.
        videoAdapter.notifyItemInserted(getdata.size - 1)

        // When offline, no request is sent and the placeholder row stays at the end.
        if (cd.isConnectingToInternet) {
            var requestBody: RequestBody? = null

            val jRequest = JSONObject()
            try {
                jRequest.put("categoryId", null)
                jRequest.put("isTrending", true)
                jRequest.put("pageStart", page_index_num)
                jRequest.put("pageSize", 40)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try {
                requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
            } catch (e: Exception) {
            }

            call = mAPIService.Info(requestBody)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(callback: Call<String>, response: Response<String>) {

                    if (response.code() == 200) {
                        val res = response.body()!!.toString()
                        try {
                            var obj: JSONObject? = null
                            try {
                                val decryptedString = Crypto.Decrypt(res, activity)
                                obj = JSONObject(decryptedString)
                            } catch (e: Exception) {
                                throw JSONException(e.message)
                            }

                            val sStatus = obj!!.getBoolean("status")
                            if (sStatus) {
                                // The last row at this point is the placeholder added above, so
                                // removing it before appending keeps it from sitting among the new
                                // videos.
                                if (getdata.size > 0) {
                                    getdata.removeAt(getdata.size - 1)
                                }

                                val mArr_year = obj.getJSONArray("videos")
                                if (mArr_year.length() > 0) {
                                    // Example: if interstitialAdShowUpCount returns 3, the fourth
                                    // non-empty page is the first to try showInterstitial, and
                                    // only if checkLastTimeShow allows. adShowUp is not reset
                                    // here, so each later page tries again until an ad is
                                    // dismissed.
                                    adShowUp += 1
                                    if (Utils(activity).fbadIdLoadMore() != null &&
                                            adShowUp > Utils(activity).interstitialAdShowUpCount()) {
                                        if (Utils(activity).checkLastTimeShow()) {
                                            showInterstitial()
                                        }
                                    }
                                    for (k in 0 until mArr_year.length()) {
                                        val c = mArr_year.getJSONObject(k)
                                        val id = c.getInt("id")

                                        val dataitem = c.getString("videoUrl")
                                        val videoThumb = c.getString("videoThumb")
                                        val isLandscape = c.getBoolean("isLandscape")

                                        val actionHelp = ActionHelp("status")
                                        actionHelp.setId(id)
                                        actionHelp.setData(dataitem)
                                        actionHelp.setVideoThumb(videoThumb)
                                        actionHelp.setLandscape(isLandscape)

                                        getdata.add(actionHelp)
                                    }

                                } else {
                                    //no more data available
                                    videoAdapter.setMoreDataAvailable(false)
                                }

                                // Clearing the recycled pool and notifying the whole adapter makes
                                // every row rebind after the batch, instead of tracking each
                                // inserted position.
                                recycler_view.recycledViewPool.clear()
                                videoAdapter.notifyDataChanged()
                            } else {
                                // A false status is handled like a failed call: the placeholder is
                                // dropped and the page number stepped back.
                                dropLoadRow(callback)
                            }
                        } catch (e: JSONException) {

                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    dropLoadRow(call)
                }
            })
        }
    }

    /**
     * Rolls back a failed page. A call that is no longer the latest, for example one cancelled by
     * a refresh, is ignored, so it cannot remove rows or lower index for the newer request.
     * Example: a failed page 3 brings index back to 2, and the next trigger asks for page 3 again.
     */
    private fun dropLoadRow(failed: Call<String>) {
        if (failed !== call) return
        if (getdata.isNotEmpty()) {
            getdata.removeAt(getdata.size - 1)
            // After removeAt, getdata.size equals the removed row's old position, which is what
            // notifyItemRemoved needs.
            videoAdapter.notifyItemRemoved(getdata.size)
        }
        index -= 1
        // Clearing isLoading lets the adapter fire onLoadMore again when the user scrolls to the
        // end.
        videoAdapter.isLoading = false
    }

    override fun onRefresh() {
        // Pull-to-refresh starts from page 1 and restarts the interstitial page count, then
        // cancels any executed call so its late reply is not applied over the reload.
        index = 1
        adShowUp = 0
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        GetData(index)
    }

    fun disableView() {
        mainLinear.visibility = View.GONE
    }

    fun enableView() {
        mainLinear.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        // The interstitial is destroyed but the field is kept; onStop is where it is also set to
        // null.
        index = 1
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDetach()
    }

    override fun onStop() {
        super.onStop()
        // An unfinished request is cancelled when the fragment stops, and the interstitial is
        // destroyed and cleared, so onResume loads a new one.
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
            interstitialAdFB = null
        }
    }

    override fun onResume() {
        super.onResume()

        // videoAdapter is lateinit, so this relies on onCreateView having run; notifying rebinds
        // the visible rows on return.
        videoAdapter.notifyDataSetChanged()
        // onStop sets the ad to null, so a fresh interstitial is loaded on each resume when an ad
        // id is set.
        if (interstitialAdFB == null && Utils(activity).fbadId() != null) {
            loadInterstitialFB()
        }
    }

    /*FaceBook InterstitialAd*/
    internal fun loadInterstitialFB() {
        // Each call creates a new InterstitialAd and replaces the field, so dismissal and error
        // reloads always work on the newest instance.
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadId())

        AdSettings.addTestDevice("7d8a3b0c-bf5b-4e6b-b8ef-ff4964775de4")

        val interstitialAdListener = object : InterstitialAdListener {
            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                // A click records a time through setLastTimef; loadMore checks checkLastTimeShow
                // before showing another interstitial.
                Utils(activity).setLastTimef()
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Dismissal restarts the page count and preloads the next ad, so one can be ready
                // by the time the threshold is reached again.
                adShowUp = 0
                if (Utils(activity).fbadId() != null) {
                    loadInterstitialFB()
                }
            }

            override fun onError(ad: Ad, adError: AdError) {
                appFailed += 1
                // Errors 1 and 2 trigger a reload; from the third error on, no more loads are
                // tried from here.
                if (appFailed <= 2) {
                    if (Utils(activity).fbadId() != null) {
                        loadInterstitialFB()
                    }
                }
            }
        }

        interstitialAdFB!!.setAdListener(interstitialAdListener)
        interstitialAdFB!!.loadAd()
    }

    fun showInterstitial() {
        if (interstitialAdFB != null) {
            // If the ad has not loaded yet, nothing happens and adShowUp keeps counting, so the
            // next non-empty page tries again.
            if (interstitialAdFB!!.isAdLoaded) {
                interstitialAdFB!!.show()
            }
        }
    }

    /*Alert Dialog Box*/
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {
        if (activity != null) {
            // The dialog is built from the host activity with the given title and message; its
            // positive button dismisses it and closes the whole activity.
            val CD = CommonDialog(activity!!, title, message, null, null, true)
            // Window features must be requested before the dialog's content is created, which
            // happens when it is first shown.
            CD.requestWindowFeature(Window.FEATURE_NO_TITLE)
            CD.setCanceledOnTouchOutside(false)
            CD.setListener(object : CommonDialog.OnButtonClick {
                override fun onPositiveButtonClick() {
                    CD.dismiss()
                    activity!!.finish()
                }

                override fun onNegativeButtonClick() {

                }
            })

            val window = CD.window
            // A transparent window background leaves only the dialog's own layout visible around
            // its content.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Showing a dialog over a finishing activity can fail with a bad window token, so it
            // is skipped then.
            if (!activity!!.isFinishing) {
                CD.show()
            }
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments; it loads its data itself once its view is
         * created.
         */
        fun newInstance(): TabTrendingFragment {
            return TabTrendingFragment()
        }
    }
}

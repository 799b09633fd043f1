/*
 * Shows a paged list of videos from an encrypted JSON API in a RecyclerView, with pull-to-refresh,
 * endless scrolling and occasional Facebook interstitial ads. GetData loads a page from scratch
 * into the shared getdata list and attaches a fresh adapter, wrapped in FBNativeAdAdapter when a
 * native ad id exists. It also registers a load-more listener that advances index and calls
 * loadMore. loadMore appends a "load" placeholder row, fetches the next page, and either replaces
 * the placeholder with new videos or removes it through dropLoadRow. Every request body passes
 * through Crypto.Encrypt and every response through Crypto.Decrypt. The call field, index and
 * adShowUp are shared across these paths, and onRefresh, onStop and onDetach reset them.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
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
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe refresh listener; every network callback checks activity before touching
 * views, because responses can arrive after the fragment has detached.
 */
class TabAllVideoFragment : Fragment(),SwipeRefreshLayout.OnRefreshListener {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal lateinit var recycler_view: RecyclerView
    private var llNodata: LinearLayoutCompat? = null
    /**
     * Counts non-empty pages appended by loadMore since the last reset and is compared with
     * interstitialAdShowUpCount; it is reset on refresh, stop, detach and ad dismissal.
     */
    internal var adShowUp: Int = 0
    private var videoAdapter: AllVideoAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Backing list handed to the adapter by reference; it holds "status" video rows plus, while a
     * page is in flight, one trailing "load" placeholder, and is changed in place so notify calls
     * reach the adapter.
     */
    internal lateinit var getdata :  ArrayList<Any>
    internal lateinit var fbAdapter: FBNativeAdAdapter
    internal lateinit var rootView: View
    private var nodata: TextView? = null
    internal lateinit var  cd : ConnectionDetector
    /**
     * Null means no interstitial exists; onStop sets it back to null so that onResume builds a new
     * one.
     */
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    /**
     * Counts interstitial load errors for the fragment's whole life; nothing resets it, so onError
     * stops retrying after the second retry.
     */
    private var appFailed:Int= 0
    private var mAPIService : ApiInterface? = null // API
    /**
     * Holds the most recent request from GetData or loadMore; onRefresh and onStop cancel it, and
     * dropLoadRow compares against it to ignore callbacks from older calls.
     */
    internal var call: Call<String>? = null
    internal lateinit var sharedpreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    internal lateinit var mainLinear : RelativeLayout
    /**
     * Page number sent as pageStart; it starts at 1, is raised before each loadMore and lowered
     * again when a load-more attempt fails.
     */
    internal var index = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        rootView = inflater.inflate(R.layout.fragment_all_video, container, false)
        sharedpreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(activity)// create api service
        cd = ConnectionDetector(activity)

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container) as SwipeRefreshLayout
        llNodata = rootView.findViewById<LinearLayoutCompat>(R.id.llNodata)
        nodata = rootView.findViewById<TextView>(R.id.tvNodata)
        mainLinear = rootView.findViewById(R.id.mainLinear)

        recycler_view = rootView.findViewById(R.id.recycler_view) as RecyclerView
        recycler_view.setHasFixedSize(true)

        getdata = java.util.ArrayList<Any>()
        layoutManager = LinearLayoutManager(activity)
        recycler_view.layoutManager = layoutManager
        // Must exist before GetData runs, because GetData calls notifyDataSetChanged on it
        // straight away; it is not yet set on recycler_view, and GetData replaces it once data
        // arrives.
        videoAdapter = AllVideoAdapter(activity!!, getdata)

        swipeRefreshLayout!!.setOnRefreshListener(this)


        // Preloads an interstitial only when an ad id is configured.
        if (Utils(activity).fbadId() != null)
        {
            loadInterstitialFB()
        }

        // Keeps the main content hidden until the first response or failure calls enableView.
        disableView()
        GetData(index)

        // The retry button starts again from the first page.
        rootView.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener {
            index = 1
            GetData(index)
        }

        return rootView
    }

    /**
     * Reloads the list from page indexx, normally 1. Every outcome turns the spinner off and calls
     * enableView, then shows either the list or the no-data panel. For example, indexx 1 sends
     * pageStart 1 and pageSize 40.
     */
    private fun GetData(indexx : Int){
        swipeRefreshLayout!!.isRefreshing = true
        // Old rows are cleared before the request, so they disappear even if the request then
        // fails.
        getdata.clear()
        videoAdapter!!.notifyDataSetChanged()
        // When offline, no request is sent and the else branch at the end shows the check-internet
        // message.
        val connectingToInternet = cd.isConnectingToInternet

        if (connectingToInternet) {
            disableView()
            if (activity != null) {

                val jRequest = JSONObject()
                try {
                    jRequest.put("categoryId", null)
                    jRequest.put("isTrending",false)
                    // These are the same body fields loadMore sends; only pageStart differs from
                    // request to request.
                    jRequest.put("pageStart",indexx)
                    jRequest.put("pageSize",40)
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }

                // requestBody stays null if Encrypt throws; the call below is still made either
                // way.
                var requestBody: RequestBody? = null
                try {
                    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                    val encrypt = Crypto.Encrypt(jRequest.toString(), activity)
                    requestBody = encrypt.toRequestBody(mediaType)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }

                // Stored in the shared call field so that onRefresh and onStop can cancel it.
                call = mAPIService!!.Info(requestBody)
                call!!.enqueue(object : Callback<String>
                {
                    // A network error shows the no-data panel with the check-internet text and
                    // leaves the list empty.
                    override fun onFailure(call: Call<String>, t: Throwable)
                    {
                        if (activity != null) {

                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                            recycler_view.visibility = View.GONE
                            llNodata!!.visibility = View.VISIBLE
                            nodata!!.text = getString(R.string.check_internet_try_later)
                        }
                    }

                    override fun onResponse(callback: Call<String>, response: Response<String>)
                    {
                        if (activity != null) {


                            // Only a 200 response is parsed; 404 and every other code end in the
                            // same no-data message.
                            if (response.code() == 200) {

                                val response = response.body()!!
                                try {
                                    // If decryption or parsing fails, jObj stays null and the
                                    // status check below shows no data.
                                    var jObj: JSONObject ?= null
                                    try {
                                        val encryptResponce = response
                                        // The body is a ciphertext string; the decrypted text must
                                        // be a JSON object with a boolean "status" and a "videos"
                                        // array.
                                        val decrypt = Crypto.Decrypt(encryptResponce, activity)
                                         jObj = JSONObject(decrypt)
                                    }
                                    catch (e: Exception)
                                    {
                                    }

                                    //if success response
                                    if (jObj != null && jObj.getBoolean("status")) {

                                        // Each element needs id, videoUrl, videoThumb and
                                        // isLandscape. A missing key throws JSONException, and the
                                        // catch below then shows the no-data panel even though
                                        // earlier items were already added to getdata.
                                        val jArray = jObj.getJSONArray("videos")
                                        val len = jArray.length()
                                        for (i in 0 until len) {
                                            val obj = jArray.getJSONObject(i)
                                            val id = obj.getInt("id")
                                            val videoUrl = obj.getString("videoUrl")
                                            val videoThumb = obj.getString("videoThumb")
                                            val isLandscape = obj.getBoolean("isLandscape")

                                            // The "status" type string marks a video row, as
                                            // opposed to the "load" placeholder that loadMore
                                            // adds.
                                            val helpModel = ActionHelp("status")
                                            helpModel.setId(id)
                                            helpModel.setData(videoUrl)
                                            helpModel.setVideoThumb(videoThumb)
                                            helpModel.setLandscape(isLandscape)
                                            getdata.add(helpModel)

                                        }

                                        // Reached when status is true but the videos array is
                                        // empty.
                                        if (getdata.isEmpty()) {

                                            //show No Data
                                            recycler_view.visibility = View.GONE
                                            llNodata!!.visibility = View.VISIBLE
                                        }
                                        else {
                                            recycler_view.visibility = View.VISIBLE
                                            llNodata!!.visibility = View.GONE

                                            // Each successful load builds a new layout manager and
                                            // adapter. The view cache holds up to 50 offscreen
                                            // rows, and a null animator turns off item change
                                            // animations.
                                            layoutManager = LinearLayoutManager(activity)
                                            recycler_view.layoutManager = layoutManager
                                            recycler_view.setItemViewCacheSize(50)
                                            recycler_view.setItemAnimator(null)
                                            videoAdapter = AllVideoAdapter(activity!!, getdata)

                                            // With a native ad id, the wrapper is what the
                                            // RecyclerView shows, but the load-more listener is
                                            // still set on the inner videoAdapter; both branches
                                            // register the same listener.
                                            if (Utils(activity!!).fbnadId() != null) {

                                                fbAdapter =FBNativeAdAdapter.Builder.with(Utils(activity!!).fbnadId(), videoAdapter).forceReloadAdOnBind(false).build()
                                                videoAdapter!!.setLoadMoreListener(object : AllVideoAdapter.OnLoadMoreListener
                                                {
                                                    override fun onLoadMore()
                                                    {
                                                        // post queues loadMore for a later main-thread pass
                                                        // instead of running it inside the adapter's
                                                        // callback, so the list is not changed from within
                                                        // that callback.
                                                        recycler_view.post(object : Runnable
                                                        {
                                                            override fun run()
                                                            {
                                                                // index is raised before the request; after page 1,
                                                                // the first load-more asks for page 2, and
                                                                // dropLoadRow lowers it again if that request fails.
                                                                index += 1
                                                                loadMore(index)
                                                            }
                                                        })
                                                    }
                                                })


                                                recycler_view.setHasFixedSize(true)
                                                recycler_view.adapter = fbAdapter
                                                videoAdapter!!.notifyDataChanged()

                                            }
                                            else {
                                                videoAdapter!!.setLoadMoreListener(object : AllVideoAdapter.OnLoadMoreListener {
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
                                                videoAdapter!!.notifyDataChanged()
                                            }
                                        }

                                    }
                                    else {
                                        //show No Data
                                        recycler_view.visibility = View.GONE
                                        llNodata!!.visibility = View.VISIBLE
                                    }

                                }
                                catch (e: JSONException) {
                                    recycler_view.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                }

                                // Runs after every parse outcome, the JSONException path included.
                                swipeRefreshLayout!!.isRefreshing = false
                                enableView()


                            }
                            else if(response.code() == 404)
                            {
                                // A 404 is handled exactly like a network failure.
                                swipeRefreshLayout!!.isRefreshing = false
                                enableView()
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            }
                            else {

                                swipeRefreshLayout!!.isRefreshing = false
                                enableView()

                                try {
                                    // Whether the error body parses as JSON, fails JSON parsing,
                                    // or fails in another way such as a null errorBody, the same
                                    // message is shown.
                                    val jsonObj = JSONObject(response.errorBody()!!.string())
                                    recycler_view.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                }
                                catch (e: JSONException) {
                                    recycler_view.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                }
                                catch (e: Exception) {
                                    recycler_view.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                }

                            }
                        }
                    }
                })
            }
        }
        else {
            // Offline case: stops the spinner and shows the check-internet message without sending
            // a request.
            swipeRefreshLayout!!.isRefreshing = false
            enableView()
            recycler_view.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    /**
     * Appends a "load" placeholder row, then requests page indexx. On success the placeholder is
     * removed and the new videos are appended; an empty page tells the adapter there is nothing
     * more; a bad status goes through dropLoadRow. For example, with 40 rows the placeholder sits
     * at position 40, and a full next page leaves 80 rows.
     */
    internal fun loadMore(indexx: Int) {
        getdata.add(ActionHelp("load"))
        videoAdapter!!.notifyItemInserted(getdata.size - 1)

        val connectingToInternet = cd.isConnectingToInternet

        if (activity != null && connectingToInternet)
        {
            val jRequest = JSONObject()
            try {
                jRequest.put("categoryId", null)
                jRequest.put("isTrending",false)
                jRequest.put("pageStart",indexx)
                jRequest.put("pageSize",40)
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }

            var requestBody: RequestBody? = null
            try {
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val encrypt = Crypto.Encrypt(jRequest.toString(), activity)
                requestBody = encrypt.toRequestBody(mediaType)
            }
            catch (e: Exception) {
            }


            // Overwrites call, so from now on only this request counts as current for cancelling
            // and for dropLoadRow.
            call = mAPIService!!.Info(requestBody)
            call!!.enqueue(object : Callback<String>
            {
                // A failure removes the placeholder row and steps index back, so the same page
                // is asked for again the next time the last row is bound.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    dropLoadRow(call)
                }

                override fun onResponse(callback: Call<String>, response: Response<String>)
                {
                    if (activity != null && response.code() == 200)
                    {
                        val response = response.body()!!
                        try {

                            var jObj: JSONObject ?= null
                            try {
                                val encryptResponce = response
                                val decrypt = Crypto.Decrypt(encryptResponce, activity)
                                jObj = JSONObject(decrypt)
                            }
                            catch (e: Exception)
                            {
                            }

                            //if success response
                            if (jObj != null && jObj.getBoolean("status"))
                            {
                                // Removes the placeholder added at the top of loadMore, which is
                                // still the last element at this point.
                                if (getdata.size > 0) {

                                    getdata.removeAt(getdata.size - 1)
                                }

                                val jArray = jObj.getJSONArray("videos")
                                // Only a non-empty page counts toward adShowUp and can trigger an
                                // interstitial.
                                if (jArray.length() > 0)
                                {

                                    adShowUp += 1
                                    Log.e("adShowUp->>>>>>>",adShowUp.toString())

                                    // Three gates apply: a load-more ad id, adShowUp above the
                                    // configured count, and checkLastTimeShow. With a count of 3,
                                    // the fourth non-empty page is the first that can show an ad.
                                    // adShowUp is not reset here, only on dismissal.
                                    if(Utils(activity).fbadIdLoadMore() != null) {

                                        if (adShowUp > Utils(activity).interstitialAdShowUpCount()) {

                                            if (Utils(activity).checkLastTimeShow()) {

                                                Log.e("PPPPPPPPPP","☻♥?♣♠☺☻•◘☻♥?♣♠☺☻•◘○☻♥?♣♠☺☻•◘○○")
                                                showInterstitial()
                                            }
                                        }
                                    }

                                    val len = jArray.length()
                                    for (i in 0 until len)
                                    {
                                        val obj = jArray.getJSONObject(i)
                                        val id = obj.getInt("id")
                                        val videoUrl = obj.getString("videoUrl")
                                        val videoThumb = obj.getString("videoThumb")
                                        val isLandscape = obj.getBoolean("isLandscape")

                                        val helpModel = ActionHelp("status")
                                        helpModel.setId(id)
                                        helpModel.setData(videoUrl)
                                        helpModel.setVideoThumb(videoThumb)
                                        helpModel.setLandscape(isLandscape)

                                        getdata.add(helpModel)

                                    }

                                }
                                else
                                {
                                    // An empty page means there are no more pages; the placeholder
                                    // was already removed above.
                                    videoAdapter!!.setMoreDataAvailable(false)
                                }

                                // Discards pooled view holders, so rows after this bulk append are
                                // bound to freshly created views.
                                recycler_view.recycledViewPool.clear()
                                videoAdapter!!.notifyDataChanged()

                            }
                            else {
                                // A false status or an undecryptable body is handled like a
                                // network failure; callback is the call this response belongs to.
                                dropLoadRow(callback)
                            }


                        }
                        catch (e: JSONException) {

                        }
                    }
                }
            })

        }
    }



    /**
     * A refresh cancels any executed earlier call and then reloads from page 1.
     */
    override fun onRefresh() {

        // A refresh also restarts the ad page count.
        index = 1
        adShowUp = 0
        if (call != null) {
            // In Retrofit a call counts as executed once enqueue has been called, so any pending
            // request is cancelled here.
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        GetData(index)

    }


    /**
     * Undoes a failed load-more. Callbacks from calls other than the current one are ignored, for
     * example a load-more that a refresh has replaced. Otherwise it removes the last row, steps
     * index back and clears isLoading so the adapter can ask again. For example, a failed page 3
     * sets index to 2, and the next load-more raises it back to 3.
     */
    private fun dropLoadRow(failed: Call<String>) {
        if (failed !== call) return
        if (getdata.isNotEmpty()) {
            getdata.removeAt(getdata.size - 1)
            // After removal, size equals the removed row's former position: 41 rows, removeAt(40),
            // size 40, so item 40 is reported removed.
            videoAdapter!!.notifyItemRemoved(getdata.size)
        }
        index -= 1
        videoAdapter!!.isLoading = false
    }

    /**
     * Hides the main content while the first page loads; every branch of GetData calls enableView
     * again when it finishes.
     */
    fun disableView()
    {
        mainLinear.visibility = View.GONE
    }

    fun enableView()
    {
        mainLinear.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
    }

    /**
     * Resets the page and ad counters and destroys any interstitial still held.
     */
    override fun onDetach() {
        index = 1
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDetach()
    }


    /**
     * The interstitial is destroyed whenever the fragment stops, and interstitialAdFB is
     * cleared, so onResume loads a new one.
     */
    override fun onStop() {

        // Ad page counting starts again from zero after the fragment comes back.
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
            interstitialAdFB = null
        }
        super.onStop()
        // Retrofit reports a cancelled call through onFailure; for a load-more, call still
        // matches, so dropLoadRow removes the placeholder and steps index back.
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row of the current videoAdapter on each resume; onCreateView has already
        // created it, so it is not null here.
        videoAdapter!!.notifyDataSetChanged()
        // Rebuilds the interstitial that onStop destroyed, if an ad id is configured.
        if (interstitialAdFB == null && Utils(activity).fbadId() != null) {
            loadInterstitialFB()
        }
    }


    /**
     * Builds a CommonDialog on the hosting activity from the title and message; touching outside
     * does not close it, and the positive button dismisses it and finishes the activity.
     */
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?)
    {
        if (activity != null)
        {
            val alert_Dialog = CommonDialog(activity!!, title, message,null,null, true)
            alert_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alert_Dialog.setCanceledOnTouchOutside(false)
            alert_Dialog.setListener(object : CommonDialog.OnButtonClick
            {
                override fun onPositiveButtonClick()
                {
                    alert_Dialog.dismiss()
                    activity!!.finish()
                }

                override fun onNegativeButtonClick()
                {

                }
            })

            val window = alert_Dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Showing a dialog on a finishing activity can fail because its window token is gone,
            // so the dialog is shown only while the activity is live.
            if (!activity!!.isFinishing) {
                alert_Dialog.show()
            }
        }

    }


    /**
     * Creates a new InterstitialAd with fbadId, attaches the listener and starts loading; the
     * listener reloads after dismissal and on early errors.
     */
    internal fun loadInterstitialFB()
    {
        Log.e("loadInterstitialFB","yes")
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadId())

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Set listeners for the Interstitial Ad
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener
        {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss","yes")
                // Dismissal means another run of non-empty pages is needed before the next ad, and
                // a fresh ad is loaded for that showing.
                adShowUp = 0

                if (Utils(activity).fbadId() != null) {
                    loadInterstitialFB()
                }

            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onError(ad:Ad, adError: AdError) {

                // The first and second errors retry the load; the third and later ones do not,
                // because appFailed is never reset.
                appFailed += 1

                if (appFailed <= 2) {

                    if (Utils(activity).fbadId() != null) {
                        loadInterstitialFB()
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the ad only if an instance exists and has finished loading; otherwise the trigger in
     * loadMore does nothing.
     */
    fun showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded()) {
            interstitialAdFB!!.show()
        }
    }



    companion object
    {
        // Returns a fresh fragment with no arguments; all state is built in onCreateView.
        fun newInstance(): TabAllVideoFragment {
            return TabAllVideoFragment()
        }
    }
}

/*
 * Shows a list of tag categories fetched from the server inside one tab, and waits to load them
 * until the tab is first visible. onCreateView and setUserVisibleHint share the firstTIme flag, so
 * whichever runs first with the view present starts getCategory and wires the retry button to it.
 * getCategory covers the content with a shimmer through disableView and enqueues a request. The
 * handled outcomes then call enableView and show either the list or the no-data panel. The pending
 * request is kept in a field so onRefresh, onStop and onDetach can cancel it.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.TabOtherAdapter
import com.peltevex.app.sdownloader.uploaddata.TagResponse
import com.peltevex.app.sdownloader.uploaddata.TagResponse.UploadTagCategories
import com.facebook.shimmer.ShimmerFrameLayout
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TabOtherFragment:Fragment(), SwipeRefreshLayout.OnRefreshListener {
    internal lateinit var mainLinear: RelativeLayout
    /**
     * Holds the latest request and is replaced by each online getCategory; callers cancel it only
     * after checking isExecuted, which is true once it has been enqueued.
     */
    internal var call: Call<String?>? = null
    internal lateinit var cd: ConnectionDetector
    internal lateinit var rootView: View
    protected lateinit var handler: Handler
    internal lateinit var sharedpreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    private var mAPIService: ApiInterface? = null
    internal lateinit var recycler_view: RecyclerView
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    /**
     * Cleared at the start of each fetch and then replaced by the list from the parsed response,
     * which is the list handed to the adapter.
     */
    internal var getdata = ArrayList<UploadTagCategories>()
    private var tabOtherAdapter: TabOtherAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Set to false when the first load starts; after that, setUserVisibleHint no longer refetches,
     * but a recreated view does load in onCreateView.
     */
    var firstTIme = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_tab_other, container, false)
        // Uses activity!!, so the fragment must be attached while its view is created.
        sharedpreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        handler = Handler()
        mainLinear = rootView.findViewById<RelativeLayout>(R.id.mainLinear)
        recycler_view = rootView.findViewById<View>(R.id.recycler_view) as RecyclerView
        llNodata = rootView.findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat?
        nodata = rootView.findViewById<View>(R.id.tv_nodata) as TextView?
        disableView()
        // firstTIme starts true, so on the first view creation this block is skipped unless the
        // tab was already marked visible before its view existed; otherwise loading waits for
        // setUserVisibleHint. It also runs when the view is recreated after the first visible load.
        if (!firstTIme || userVisibleHint) {
            firstTIme = false
            getCategory()
            // The retry button is wired only on this path; when loading is deferred,
            // setUserVisibleHint wires it instead.
            rootView.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getCategory()
                }
            })
        }
        return rootView
    }

    private fun getCategory() {
        // Cleared before the connectivity check, so an offline attempt also leaves this list
        // empty.
        getdata.clear()
        if (cd.isConnectingToInternet()) {
            disableView()
            // With no attached activity, no request is sent and the shimmer from disableView stays
            // shown.
            if (activity != null) {
                call = mAPIService!!.HashCateLang(Utils(activity).getlocalLanguageCode())
                call!!.enqueue(object : Callback<String?> {
                    override fun onResponse(call: Call<String?>, response: Response<String?>) {
                        // Responses that arrive after detach are ignored, so no views or string
                        // resources are touched then.
                        if (!isDetached()) {
                            if (response.code() == 200) {
                                val dataObject = response.body()
                                try {
                                    // The raw body string is passed through Crypto.Decrypt with
                                    // the activity, and only that result is parsed into
                                    // TagResponse; a failure in either step lands in the catch
                                    // below.
                                    val categoryResponse = Gson().fromJson(Crypto.Decrypt(dataObject, activity), TagResponse::class.java)
                                    val success = categoryResponse.status
                                    // A false status shows the no-data panel, keeping whatever
                                    // text tv_nodata already holds.
                                    if (success) {
                                        getdata = categoryResponse.uploadTagCategories
                                        // An empty list shows the no-data panel rather than an
                                        // empty RecyclerView.
                                        if (getdata.isEmpty()) {
                                            recycler_view.setVisibility(View.GONE)
                                            llNodata!!.visibility = View.VISIBLE
                                        } else {
                                            recycler_view.setVisibility(View.VISIBLE)
                                            llNodata!!.visibility = View.GONE
                                            tabOtherAdapter = TabOtherAdapter(activity!!, getdata)
                                            val manager = LinearLayoutManager(activity)
                                            // Each successful, non-empty load caches up to 50
                                            // offscreen item views, turns off item animations,
                                            // declares a fixed size, and attaches a fresh layout
                                            // manager and adapter.
                                            recycler_view.setItemViewCacheSize(50)
                                            recycler_view.itemAnimator = null
                                            recycler_view.setHasFixedSize(true)
                                            recycler_view.layoutManager = manager
                                            recycler_view.adapter = tabOtherAdapter
                                        }
                                    } else {
                                        recycler_view.setVisibility(View.GONE)
                                        llNodata!!.visibility = View.VISIBLE
                                    }
                                } catch (e: Exception) {
                                    recycler_view.setVisibility(View.GONE)
                                    llNodata!!.visibility = View.VISIBLE
                                    // Puts the exception's own message in the no-data text, unlike
                                    // the other error paths, which use the string resource.
                                    nodata!!.text = e.message
                                }
                                // Placed after the try/catch so the shimmer ends whether parsing
                                // succeeded or failed.
                                enableView()
                            } else if (response.code() == 404) {
                                enableView()
                                recycler_view.setVisibility(View.GONE)
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            } else {
                                enableView()
                                // The error body parsing as JSON, failing JSON parsing, or failing
                                // in another way (for example a null error body hitting !!) all
                                // give the same panel and message.
                                try {
                                    // Parsing only checks that the error body is JSON
                                    JSONObject(response.errorBody()!!.string())
                                    recycler_view.setVisibility(View.GONE)
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                } catch (e: JSONException) {
                                    recycler_view.setVisibility(View.GONE)
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                } catch (e: Exception) {
                                    recycler_view.setVisibility(View.GONE)
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<String?>, t: Throwable) {
                        // Retrofit also reports a cancelled call through onFailure, so a cancel
                        // from onStop, onDetach or onRefresh reaches this branch while an activity
                        // is attached.
                        if (activity != null) {
                            enableView()
                            recycler_view.setVisibility(View.GONE)
                            llNodata!!.visibility = View.VISIBLE
                            nodata!!.text = getString(R.string.check_internet_try_later)
                        }
                    }
                })
            }
        } else {
            // Offline: no request is made, and the shimmer is cleared right away in favour of the
            // retry message.
            enableView()
            recycler_view.setVisibility(View.GONE)
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    /**
     * Acts only once a request has been enqueued: the old call is cancelled and a new fetch
     * starts. Before the first fetch, call is null and nothing happens.
     */
    override fun onRefresh() {
        if (call != null) {
            if (call!!.isExecuted()) {
                call!!.cancel()
                getCategory()
            }
        }
    }

    /**
     * Hides the content container, then shows and starts the shimmer placeholder; enableView
     * reverses these three steps, and the two are called in pairs around each fetch.
     */
    fun disableView() {
        mainLinear!!.visibility = View.GONE
        rootView.findViewById<View>(R.id.shimmer_view_container).visibility = View.VISIBLE
        (rootView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout).startShimmer()
    }

    fun enableView() {
        mainLinear!!.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.shimmer_view_container).visibility = View.GONE
        (rootView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout).stopShimmer()
    }

    /**
     * Cancels an in-flight request so its result isn't delivered to a fragment that no longer has
     * an activity.
     */
    override fun onDetach() {
        super.onDetach()
        if (call != null) {
            if (call!!.isExecuted()) {
                call!!.cancel()
            }
        }
    }

    /**
     * Stopping also cancels the request, so a tab left while loading has to be refreshed or
     * retried to get data again.
     */
    override fun onStop() {
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted()) {
                call!!.cancel()
            }
        }
    }

    /**
     * With no view yet, this only records the hint, and onCreateView later reads it through
     * userVisibleHint. Once the view exists, the first visible call starts the load and wires the
     * retry button. Later calls do nothing because firstTIme is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null) {
            if (isVisibleToUser) {
                if (firstTIme) {
                    firstTIme = false
                    getCategory()
                    rootView.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            getCategory()
                        }
                    })
                }
            }
        }
    }

    companion object {
        fun newInstance(): TabOtherFragment {
            return TabOtherFragment()
        }
    }
}

/*
 * Looks up tags that match a search string shared through an activity-scoped SearchViewModel, and
 * shows them in a flow-laid RecyclerView; tapping a tag opens OtherCategoryActivity. onCreateView
 * sets up preferences, the API service, the connectivity check and the view model, then initView
 * subscribes to searchString. Each non-empty value runs getTags, which shows a shimmer
 * placeholder, posts the value as JSON, and in the callback decrypts and parses the reply into
 * Search before filling the list or showing the no-data panel. The field call is shared by
 * getTags, both callbacks and onStop, so an in-flight request can be cancelled when a newer search
 * starts or the fragment stops.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.adapter.SearchTagListAdapter
import com.peltevex.app.sdownloader.interfac.SearchViewModel
import com.peltevex.app.sdownloader.model.Search
import com.peltevex.app.sdownloader.utils.MarginItemDecorator
import com.facebook.shimmer.ShimmerFrameLayout
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import java.io.Serializable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Needs a host activity from onCreateView onward; the view model, preferences and API service are
 * all built from it.
 */
class SearchTagFragment : Fragment() {

    internal lateinit var rootView: View
    internal lateinit var cd: ConnectionDetector
    private var mAPIService: ApiInterface? = null
    /**
     * Holds only the latest request; getTags replaces it, and onFailure compares against it to
     * tell a superseded search from one cancelled in onStop.
     */
    internal var call: Call<String>? = null
    /**
     * Obtained with the activity as owner, so it is the same instance any other component of that
     * activity gets, and their searchString writes reach this fragment.
     */
    private var searchViewModel: SearchViewModel? = null
    internal lateinit var layoutManager: LinearLayoutManager
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name

    /**
     * Reassigned to the parsed result list on each successful reply, and that same list object is
     * handed to the adapter.
     */
    internal var getSearchTagList = ArrayList<Search.TagSearch>()
    internal lateinit var tagflowLayoutManager: FlowLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_search_tag, container, false)
        // Reads the preferences file named by Common.pref_name in private mode.
        sharedPreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        getSearchTagList = ArrayList()
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        // The property is read once into a local so that the null check holds for the
        // ViewModelProvider call.
        val activity = activity
        if (activity != null) {
            searchViewModel = ViewModelProvider(activity).get(SearchViewModel::class.java)
        } else {
            throw Exception("Invalid Activity")
        }
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {

        (rootView.findViewById<View>(R.id.nodataimag) as ImageView).setImageDrawable(resources.getDrawable(R.drawable.mkgt_ic_nodata))
        val tv_try_again = rootView.findViewById<View>(R.id.btn_tryagain) as TextView
        tv_try_again.beGone()

        // Created once and reused for every result set. Auto-measure lets the RecyclerView size
        // itself to the wrapped tags.
        tagflowLayoutManager = FlowLayoutManager()
        tagflowLayoutManager!!.setAutoMeasureEnabled(true)
        // Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed. A fresh
        // view's observer gets the current value once it becomes active, which repeats the last
        // search.
        searchViewModel!!.searchString.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                Logger.e("gdfg----->$s")
                // Null or empty values are ignored, so clearing the search box leaves the previous
                // results on screen.
                if (s != null && s.isNotEmpty()) {

                    getTags(s)

                }
            }
        })
    }

    private fun getTags(searchString: String) {
        // Empties the list from the previous reply before anything else, even when the device is
        // offline.
        getSearchTagList!!.clear()

        // With no connection no request is made, and the else branch at the end shows the no-data
        // panel straight away.
        if (cd!!.isConnectingToInternet) {
            // Hides the main layout behind the shimmer. Only a completed, live response or an
            // attached failure brings it back through enableView.
            disableView()

            if (activity != null) {

                // For a search of "cat" the body is {"SearchValue":"cat"}; a JSONException here is
                // only printed, which would leave the object empty.
                val jRequest = JSONObject()
                try {
                    jRequest.put("SearchValue", searchString)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var body: RequestBody? = null
                try {
                    // Sends the JSON text as an application/json body with UTF-8 charset.
                    body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jRequest.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The call is kept in a field so onStop can cancel it; each new search cancels the
                // previous call before replacing it.
                call?.cancel()
                call = mAPIService!!.search( body)

                call!!.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // A reply that arrives after its call was cancelled is dropped without
                        // touching the views or calling enableView.
                        if (callback.isCanceled) return
                        // Views are only touched while Common.isAlive accepts the current
                        // activity, because the reply can arrive after the fragment has left the
                        // screen.
                        if (Common.isAlive(activity)) {
                            if (response.code() == 200) {
                                val responseBody = response.body()
                                try {
                                    // The response body is encrypted and has to be decrypted before parsing
                                    val resp = Gson().fromJson(Crypto.Decrypt(responseBody, activity), Search::class.java)
                                    val status = resp.status
                                    // status is compared with true, so a missing status counts the
                                    // same as false and shows the no-data panel.
                                    if (status == true) {

                                        val tagSearches = resp.tagSearches
                                        // A missing tagSearches array becomes an empty list, which
                                        // sends control to the no-data branch below.
                                        getSearchTagList = tagSearches ?: ArrayList()

                                        if (getSearchTagList == null || getSearchTagList!!.isEmpty()) {
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                            rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                            rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE

                                        } else {
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.VISIBLE
                                            rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                            rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.GONE
                                            // A new adapter is built for every result set instead
                                            // of updating the old one.
                                            val adapter = SearchTagListAdapter(getSearchTagList!!, activity, "#0B5285")
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).setLayoutManager(tagflowLayoutManager)
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).setAdapter(adapter)
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).setHasFixedSize(true)
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).setItemAnimator(null)
                                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).setNestedScrollingEnabled(false)
                                            // The margin decoration is added only while none is
                                            // attached, so repeated searches do not stack extra
                                            // spacing on the same RecyclerView.
                                            if (rootView!!.findViewById<RecyclerView>(R.id.recycleviewTagList).itemDecorationCount == 0) {
                                                rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).removeItemDecoration(MarginItemDecorator())
                                                rootView!!.findViewById<RecyclerView>(R.id.recycleviewTagList).addItemDecoration(MarginItemDecorator())
                                            }
                                            adapter.setOnItemClickListener(object : SearchTagListAdapter.OnRecyclerViewItemClickListener {
                                                // Passes the tapped tag's id as a Serializable extra
                                                // and its name as categoryName. Any exception while
                                                // building or starting the intent is caught and
                                                // ignored.
                                                override fun onItemClick(list: ArrayList<Search.TagSearch>, view: View, position: Int) {
                                                    try {

                                                        val intent = Intent(activity, OtherCategoryActivity::class.java)
                                                        intent.putExtra("tagId", list[position].tagId as Serializable?)
                                                        intent.putExtra("categoryName", list[position].tagName)
                                                        startActivity(intent)

                                                    } catch (e: Exception) {
                                                    }

                                                }

                                            })


                                        }
                                    } else {
                                        rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                        rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                        rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                    }
                                } catch (e: Exception) {
                                    rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                    rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                    rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                    rootView.findViewById<TextView>(R.id.nodata).text = e.message
                                }
                                enableView()

                            } else if (response.code() == 404) {
                                enableView()
                                rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)
                            } else {
                                enableView()
                                try {
                                    // The error body is parsed as JSON, but the parsed object is
                                    // not used. Whether parsing succeeds, fails with a
                                    // JSONException, or the body is missing, the screen ends in
                                    // the same no-data state.
                                    val jObjError = JSONObject(response.errorBody()!!.string())
                                    rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                    rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                    rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                    rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)


                                } catch (e: JSONException) {
                                    rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                    rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                    rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                    rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)
                                } catch (e: Exception) {
                                    rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                                    rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                                    rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                    rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)
                                }

                            }
                        }
                    }

                    // Runs on network errors and on cancellation. The cancellation check below
                    // decides which cancels still update the UI.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        // A search replaced by a newer one is dropped; a cancel from onStop is not.
                        if (call.isCanceled && call !== this@SearchTagFragment.call) return

                        // Without an attached activity getString would have no context, so the UI
                        // update is skipped.
                        if (activity != null) {
                            enableView()
                            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
                            rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)
                        }
                    }
                })
            }
        } else {
            enableView()
            rootView.findViewById<RecyclerView>(R.id.recycleviewTagList).visibility = View.GONE
            rootView.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.nodata).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.nodata).text = getString(R.string.check_internet_try_later)
        }
    }


    /**
     * Always paired with enableView: the main layout and the shimmer container are kept mutually
     * exclusive.
     */
    fun disableView() {
        rootView.findViewById<LinearLayout>(R.id.main_layout).visibility = View.GONE
        rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    /**
     * Stops the shimmer animation as well as hiding it, so it does not keep running while hidden.
     */
    fun enableView() {
        rootView.findViewById<LinearLayout>(R.id.main_layout).visibility = View.VISIBLE
        rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
    }

    /**
     * Cancels the pending request when the fragment stops. Because the field still points at that
     * call, onFailure treats the cancel as a failure and shows the try-later panel if the activity
     * remains.
     */
    override fun onStop() {
        super.onStop()

        if (call != null) {
            // isExecuted becomes true once enqueue is called, so a call that was never enqueued is
            // left alone.
            if (call!!.isExecuted)
                call!!.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Takes no arguments; all input arrives later through the shared SearchViewModel.
         */
        fun newInstance(): SearchTagFragment {
            return SearchTagFragment()
        }
    }
}

/*
 * Shows a paged list of followings for the id passed in the launching intent under "riddd",
 * fetched through the ApiInterface followinglist call. Each request is a JSON object with regId,
 * pageStart and pageSize, passed through Crypto.Encrypt before sending, and each response body
 * goes through Crypto.Decrypt and is read for a status flag, a dPFollowings array and a message.
 * GetData loads page 1 into the shared getdata list and builds a fresh adapter. That adapter's
 * load-more callback raises index and calls loadMore, which appends later pages to the same list.
 * Both loaders store their request in call, so refresh, retry and onStop can cancel it, and setUp
 * must run first because it creates the views, list, adapter and connection helper that both
 * loaders use.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.FollowingsAdapter
import com.peltevex.app.sdownloader.model.FollowerModel
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowingsActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    internal lateinit var recycler_view: RecyclerView
    private var mAPIService: ApiInterface? = null
    var activity: AppCompatActivity? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var mainLinear: RelativeLayout
    /**
     * Rows of FollowerModel.DPFollower, including the temporary "load" row that loadMore adds;
     * GetData clears it and both loaders append to it, and every adapter built here wraps this
     * same list.
     */
    internal lateinit var getdata: ArrayList<Any>
    var layoutManager: RecyclerView.LayoutManager? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal lateinit var cd: ConnectionDetector
    /**
     * Latest request from either GetData or loadMore, read by onRefresh, the try-again button and
     * onStop when they cancel.
     */
    internal var call: Call<String>? = null
    /**
     * Page number sent as pageStart: refresh and retry reset it to 1 and each load-more trigger
     * adds one, so the second load-more after a reset sends 3.
     */
    var index: Int = 1
    /**
     * Recreated on each non-empty first-page success; loadMore notifies whichever instance is
     * current at the time.
     */
    var FollowingsAdapter: FollowingsAdapter? = null
    internal var pref_name = Common.pref_name


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        setUp()
        // mainLinear stays hidden until a response, failure or the offline branch calls
        // enableView.
        disableView()
        GetData(index)
    }

    private fun setUp() {
        activity = this@FollowingsActivity
        mAPIService = ApiUtils.getAPIService(this)
        // Relies on activity being assigned on the line above.
        cd = ConnectionDetector(activity!!)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.txtHeader).text = getString(R.string.following)

        swipeRefreshLayout = findViewById<View>(R.id.spipeTo) as SwipeRefreshLayout
        mainLinear = findViewById<RelativeLayout>(R.id.mainLinear)
        llNodata = findViewById<LinearLayoutCompat>(R.id.llNodata)
        nodata = findViewById<TextView>(R.id.nodata)

        recycler_view = findViewById<RecyclerView>(R.id.recycler_view)
        recycler_view!!.setHasFixedSize(true)
        getdata = ArrayList()
        layoutManager = LinearLayoutManager(activity)
        recycler_view!!.setLayoutManager(layoutManager)
        // Never attached to recycler_view here; it must still exist because GetData calls
        // notifyDataSetChanged on it before any response arrives.
        FollowingsAdapter = FollowingsAdapter(activity!!, getdata)
        swipeRefreshLayout!!.setOnRefreshListener(this@FollowingsActivity)

        findViewById<TextView>(R.id.btn_tryagain).setOnClickListener {
            index = 1
            // An earlier request that has run is cancelled first so its late response cannot
            // write into the cleared list; with no request yet, page 1 is loaded directly.
            if (call != null) {
                if (call!!.isExecuted) {
                    call!!.cancel()
                    GetData(index)
                }
            } else {
                GetData(index)
            }
        }
    }

    fun disableView() {
        mainLinear.visibility = View.GONE
    }

    fun enableView() {
        mainLinear.visibility = View.VISIBLE
    }


    fun GetData(indexx: Int) {
        // The spinner starts and the list is emptied before anything else, so every reload begins
        // from an empty list whatever page was shown, and the adapter is told at once.
        swipeRefreshLayout!!.isRefreshing = true
        getdata.clear()
        FollowingsAdapter!!.notifyDataSetChanged()

        // With no connection no request is made and the offline branch at the end shows the
        // check-internet text.
        if (cd.isConnectingToInternet) {
            disableView()
            var jRequest = JSONObject()
            try {
                // A missing extra sends regId 0.
                jRequest.put("regId", intent.getIntExtra("riddd", 0))
                jRequest.put("pageStart", indexx)
                // Page size is fixed at 40 in both loaders.
                jRequest.put("pageSize", 40)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                // If encryption throws, the exception is only printed, body stays null and is
                // passed on as is.
                val requestBodyText = Crypto.Encrypt(jRequest.toString(), activity)
                body = requestBodyText.toRequestBody(mediaType)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val call: Call<String> = mAPIService!!.followinglist(body)
            // Stored before enqueue so a refresh, retry or onStop issued while this request is
            // pending can cancel it.
            this.call = call
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (activity != null) {
                        if (response.code() == 200) {
                            var jsonObject: JSONObject? = null
                            val responseBody: String = response.body()!!
                            try {
                                try {
                                    // A decryption or parse failure is swallowed here, leaving
                                    // jsonObject null; the !! on the next line then throws and the
                                    // outer catch shows that exception's message in the no-data
                                    // view.
                                    jsonObject = JSONObject(Crypto.Decrypt(responseBody, activity))
                                } catch (e: Exception) {
                                }
                                var status: Boolean = jsonObject!!.getBoolean("status");
                                if (status) {
                                    var abc: JSONArray = jsonObject.getJSONArray("dPFollowings");
                                    for (i in 0 until abc.length()) {
                                        val result = abc.getJSONObject(i)
                                        val id = result.getInt("followingId")
                                        val name = result.getString("followingName")
                                        val path = result.getString("followingImage")
                                        val dpFollower =
                                            FollowerModel.DPFollower("follow")
                                        dpFollower.followerId = id
                                        dpFollower.followerName = name
                                        dpFollower.followerImage = path
                                        getdata.add(dpFollower)
                                    }

                                    // A status of true with zero entries is treated as no data and
                                    // shows the server's message instead of the list.
                                    if (getdata.isEmpty()) {
                                        recycler_view!!.visibility = View.GONE
                                        llNodata!!.visibility = View.VISIBLE
                                        var message: String = jsonObject.getString("message");
                                        nodata!!.text = message
                                    } else {
                                        recycler_view!!.visibility = View.VISIBLE
                                        llNodata!!.visibility = View.GONE

                                        // The layout manager and adapter are rebuilt on each
                                        // first-page success; the new adapter wraps the same
                                        // getdata list, so rows added later by loadMore appear in
                                        // it.
                                        layoutManager = LinearLayoutManager(activity)
                                        recycler_view!!.setLayoutManager(layoutManager)
                                        recycler_view!!.setItemViewCacheSize(50)
                                        recycler_view!!.setItemAnimator(null)
                                        FollowingsAdapter = FollowingsAdapter(activity!!, getdata)
                                        FollowingsAdapter!!.setLoadMoreListener(object :
                                            FollowingsAdapter.OnLoadMoreListener {
                                            override fun onLoadMore() {
                                                // Posting defers the increment and fetch until after
                                                // the RecyclerView's current pass; the first trigger
                                                // after a reset moves index from 1 to 2.
                                                recycler_view!!.post(Runnable {
                                                    index++
                                                    loadMore(index)
                                                })
                                            }
                                        })
                                        recycler_view!!.setHasFixedSize(true)
                                        recycler_view!!.setAdapter(FollowingsAdapter)
                                        FollowingsAdapter!!.notifyDataChanged()
                                    }
                                } else {
                                    recycler_view!!.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    var message: String = jsonObject.getString("message");
                                    nodata!!.text = message
                                }
                            } catch (e: Exception) {
                                recycler_view!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = e.message
                            }
                            // Reached after the success path and after each caught error, so every
                            // 200 outcome stops the spinner and shows mainLinear.
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                        } else if (response.code() == 404) {
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()

                            recycler_view!!.visibility = View.GONE
                            llNodata!!.visibility = View.VISIBLE
                            nodata!!.text = getString(R.string.check_internet_try_later)

                        } else {
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                            try {
                                // All three outcomes of this try show the same check-internet
                                // text, whether or not the error body parses as JSON.
                                val jObjError = JSONObject(response.errorBody()!!.string())

                                recycler_view!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)

                            } catch (e: JSONException) {

                                recycler_view!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)

                            } catch (e: Exception) {
                                recycler_view!!.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            }
                        }
                    }
                }

                // Transport errors end the same way as the offline branch: spinner off, container
                // shown, message in the no-data view.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    swipeRefreshLayout!!.isRefreshing = false
                    enableView()
                    recycler_view!!.visibility = View.GONE
                    llNodata!!.visibility = View.VISIBLE
                    nodata!!.text = getString(R.string.check_internet_try_later)
                }
            })
        } else {
            // Offline case: no request is sent and index is left as it is.
            swipeRefreshLayout!!.isRefreshing = false
            enableView()
            recycler_view!!.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    fun loadMore(indexx: Int) {
        // Placeholder row shown while the next page is loading
        getdata.add(FollowerModel.DPFollower("load"))
        // The placeholder is always inserted at the last position, for example position 40 when
        // the first page held 40 rows.
        FollowingsAdapter!!.notifyItemInserted(getdata.size - 1)
        // Unlike GetData, this path neither shows the spinner nor hides mainLinear, so the rows
        // already loaded stay visible while the next page is requested.
        if (cd.isConnectingToInternet) {
            var jRequest = JSONObject()
            try {
                jRequest.put("regId", intent.getIntExtra("riddd", 0))
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val requestBodyText = Crypto.Encrypt(jRequest.toString(), activity)
                body = requestBodyText.toRequestBody(mediaType)
            } catch (e: java.lang.Exception) {
            }
            // Same request shape as GetData, with pageStart set to the index passed in.
            val call: Call<String> = mAPIService!!.followinglist(body)
            // Replaces the first-page request in call, so a later cancel reaches this page request
            // instead.
            this.call = call
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Only a 200 response whose decrypted status is true changes the list; other
                    // codes and onFailure leave it as it is.
                    if (response.code() == 200) {
                        var jsonObject: JSONObject? = null
                        val responseBody: String = response.body()!!
                        try {
                            try {
                                jsonObject = JSONObject(Crypto.Decrypt(responseBody, activity))
                            } catch (e: Exception) {
                            }

                            // As in GetData, a failed decrypt leaves jsonObject null and the !!
                            // throws into the outer catch, which here does nothing.
                            var status: Boolean = jsonObject!!.getBoolean("status");
                            if (status) {
                                // Drop the loading placeholder row
                                if (getdata.size > 0) {
                                    getdata.removeAt(getdata.size - 1)
                                }

                                var abc: JSONArray = jsonObject!!.getJSONArray("dPFollowings");
                                // A page with entries grows the list, from 40 to 80 rows on the
                                // first load-more; an empty page calls setMoreDataAvailable(false)
                                // on the adapter.
                                if (abc.length() > 0) {
                                    for (i in 0 until abc.length()) {
                                        val result = abc.getJSONObject(i)
                                        val id = result.getInt("followingId")
                                        val name = result.getString("followingName")
                                        val path = result.getString("followingImage")
                                        val dpFollower =
                                            FollowerModel.DPFollower("follow")
                                        dpFollower.followerId = id
                                        dpFollower.followerName = name
                                        dpFollower.followerImage = path
                                        getdata.add(dpFollower)
                                    }
                                } else {
                                    FollowingsAdapter!!.setMoreDataAvailable(false)
                                }
                                // Cached view holders are dropped before notifyDataChanged redraws
                                // the whole list, including the slot the placeholder held.
                                recycler_view!!.getRecycledViewPool().clear()
                                FollowingsAdapter!!.notifyDataChanged()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {}
            })
        }
    }

    /**
     * Swipe-to-refresh resets to page 1. A previous call that has already been run is cancelled
     * before the reload; with no call yet, page 1 is loaded directly.
     */
    override fun onRefresh() {
        index = 1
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
     * Once the activity stops, the latest request is cancelled if it has been run.
     */
    override fun onStop() {
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
    }
}

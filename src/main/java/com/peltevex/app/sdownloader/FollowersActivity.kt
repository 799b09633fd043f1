/*
 * Shows a paged list of followers fetched from a server. Each request is a small JSON page query
 * encrypted with Crypto and posted through ApiInterface.followerslist, and each reply is decrypted
 * and parsed into FollowerModel.DPFollower rows kept in getdata. GetData loads the first page: it
 * clears the list, rebuilds the adapter and switches between the list and a message panel.
 * loadMore appends later pages when the adapter asks for more. Both loaders share the call field,
 * which refresh, retry and onStop cancel, and the index counter; setUp must run first because it
 * initialises the lateinit views, service and list.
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
import com.peltevex.app.sdownloader.adapter.FollowersAdapter
import com.peltevex.app.sdownloader.model.FollowerModel
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowersActivity : AppCompatActivity(),SwipeRefreshLayout.OnRefreshListener {
    var activity: AppCompatActivity? = null
    /**
     * Holds only the most recently enqueued request from either loader, so cancelling it leaves
     * any earlier request alone.
     */
    internal var call: Call<String>? = null

    internal lateinit var sharedPreferences: SharedPreferences

    lateinit private var mAPIService: ApiInterface
    /**
     * Backing list shared by reference with the current FollowersAdapter. It holds follower rows
     * plus, while a load-more is in flight, one trailing placeholder row built with "load".
     */
    internal lateinit var getdata: ArrayList<Any>
    var followersAdapter: FollowersAdapter? = null
    internal lateinit var recycler_view: RecyclerView
    var layoutManager: RecyclerView.LayoutManager? = null

    lateinit internal var cd: ConnectionDetector
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    internal var pref_name = Common.pref_name
    var nodata: TextView? = null
    var llNodata: LinearLayoutCompat? = null

    /**
     * Sent as pageStart: 1 for the first load, then 2, 3 and so on, one step per load-more
     * whatever the 40-row page size, so it counts requests rather than items.
     */
    var index = 1

    /**
     * Hidden while the first page is requested and shown again once any outcome, success or error,
     * is known.
     */
    internal lateinit var mainLinear : RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)

        setUp()
    }

    /**
     * Order matters: the service, connection detector, views and getdata must exist before GetData
     * runs at the end, because GetData touches all of them.
     */
    private fun setUp() {
        activity = this
        mAPIService = ApiUtils.getAPIService(this)
        cd = ConnectionDetector(this)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            onBackPressed()
        }

        val textView = findViewById<TextView>(R.id.txtHeader)
        textView.setText(getString(R.string.followers))

        swipeRefreshLayout = findViewById(R.id.spipeTo)
        mainLinear = findViewById(R.id.mainLinear)
        llNodata = findViewById(R.id.llNodata)
        nodata = findViewById(R.id.nodata)
        recycler_view = findViewById(R.id.recycler_view)
        recycler_view.setHasFixedSize(true)

        // This first adapter is never attached to recycler_view; it exists so GetData's
        // notifyDataSetChanged has a non-null adapter. The adapter actually shown is built after a
        // successful first page.
        getdata = ArrayList<Any>()
        layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = layoutManager
        followersAdapter = FollowersAdapter(this, getdata)

        swipeRefreshLayout!!.setOnRefreshListener(this)

        // Retry behaves like pull-to-refresh: back to page 1, cancel the outstanding request,
        // reload.
        findViewById<TextView>(R.id.btn_tryagain).setOnClickListener {
            index = 1
            if (call != null) {
                // isExecuted is true once enqueue has been called, finished or not, so only a
                // never-enqueued call is skipped.
                if (call!!.isExecuted) {
                    call!!.cancel()
                }
            }
            GetData(index)
        }

        disableView()
        GetData(index)
    }

    fun disableView(){
        mainLinear.visibility = View.GONE
    }

    fun enableView(){
        mainLinear.visibility = View.VISIBLE
    }

    /**
     * Loads page indexx as a fresh list. A good reply with rows replaces the adapter; an empty
     * list, status false, parse error, other HTTP code, failure or no connection shows a message
     * in llNodata instead.
     */
    fun GetData(indexx : Int) {

        swipeRefreshLayout!!.isRefreshing = true
        // Clears old rows before the request so the spinner is shown over an empty list.
        getdata.clear()
        followersAdapter!!.notifyDataSetChanged()

        // Without a connection no request is made and the else branch shows the connection message
        // at once.
        if (cd!!.isConnectingToInternet) {
            disableView()
            val jRequest = JSONObject()
            try {
                // regId comes from the int extra riddd, 0 when the extra is absent; loadMore
                // builds the same body.
                jRequest.put("regId",intent.getIntExtra("riddd",0))
                jRequest.put("pageStart",indexx)
                jRequest.put("pageSize",40)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null

            // If encryption throws, body stays null and is passed to followerslist as it is.
            try {
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(),activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call=mAPIService.followerslist(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>
                ) {
                    if (activity != null) {
                        if (response.code() == 200) {
                            val responseData = response.body()!!
                            try {
                                var jObject: JSONObject? = null
                                try {
                                    // A decrypt or parse failure leaves jObject null. The throw
                                    // below then sends control to the outer catch, which shows
                                    // that exception's message, null for a bare
                                    // NullPointerException.
                                    jObject = JSONObject(Crypto.Decrypt(responseData, activity))
                                } catch (e: java.lang.Exception) {

                                }

                                if (jObject != null) {
                                    // With status false the server's message is shown instead of
                                    // the list.
                                    if (jObject.getBoolean("status")) {
                                        val jsonArray = jObject.getJSONArray("dPFollowers")
                                        // Each entry needs an int followerId and string
                                        // followerName and followerImage. A missing key throws
                                        // JSONException into the outer catch, and rows added
                                        // before it stay in getdata.
                                        for (i in 0 until jsonArray.length()) {

                                            val jsonObject = jsonArray.getJSONObject(i)

                                            val followerId = jsonObject.getInt("followerId")
                                            val followerName = jsonObject.getString("followerName")
                                            val followerImage = jsonObject.getString("followerImage")

                                            // The string marks a regular follower row; loadMore
                                            // uses "load" for its loading placeholder.
                                            val data = FollowerModel.DPFollower("follow")
                                            data.followerId = followerId
                                            data.followerName = followerName
                                            data.followerImage = followerImage
                                            getdata.add(data)
                                        }

                                        // A status-true reply with an empty dPFollowers array
                                        // still shows the server's message.
                                        if (getdata.isEmpty()) {
                                            recycler_view.visibility = View.GONE
                                            llNodata!!.visibility = View.VISIBLE
                                            nodata!!.text = jObject.getString("message")
                                        } else {
                                            recycler_view.visibility = View.VISIBLE
                                            llNodata!!.visibility = View.GONE

                                            // A fresh layout manager and adapter are built for
                                            // every successful first page, so the load-more
                                            // listener is bound to the adapter that is displayed
                                            // and shares getdata.
                                            layoutManager = LinearLayoutManager(activity!!)
                                            recycler_view.layoutManager = layoutManager
                                            recycler_view.setItemViewCacheSize(50)
                                            recycler_view.itemAnimator = null
                                            followersAdapter = FollowersAdapter(activity!!, getdata)
                                            followersAdapter!!.setLoadMoreListener(object : FollowersAdapter.OnLoadMoreListener {
                                                override fun onLoadMore() {
                                                    // Posting defers loadMore until the adapter's
                                                    // current callback returns; RecyclerView rejects
                                                    // change notifications, such as loadMore's
                                                    // notifyItemInserted, made while it is laying out or
                                                    // scrolling.
                                                    recycler_view.post {
                                                        // Incremented before the request, so the first
                                                        // load-more asks for pageStart 2.
                                                        index++
                                                        loadMore(index)
                                                    }
                                                }
                                            })
                                            recycler_view.setHasFixedSize(true)
                                            recycler_view.adapter = followersAdapter
                                            followersAdapter!!.notifyDataChanged()
                                        }
                                    } else {
                                        recycler_view.visibility = View.GONE
                                        llNodata!!.visibility = View.VISIBLE
                                        nodata!!.text = jObject.getString("message")
                                    }
                                } else {
                                    throw NullPointerException()
                                }
                            } catch (e: Exception) {
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = e.message
                            }
                            // Every 200 outcome, list or message, ends here: spinner off, content
                            // visible.
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                        } else if (response.code() == 404) {
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                            recycler_view.visibility = View.GONE
                            llNodata!!.visibility = View.VISIBLE
                            nodata!!.text = getString(R.string.check_internet_try_later)
                        } else {
                            swipeRefreshLayout!!.isRefreshing = false
                            enableView()
                            // The error body is parsed only to choose a catch branch; all three
                            // paths show the same message.
                            try {
                                val error = response.errorBody()!!.string()
                                JSONObject(error)
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            } catch (e: JSONException) {
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            } catch (e: Exception) {
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            }
                        }
                    }
                }

                // Retrofit also reports cancelled calls here, including those cancelled by
                // refresh, retry or onStop.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    swipeRefreshLayout!!.isRefreshing = false
                    enableView()
                    recycler_view.visibility = View.GONE
                    llNodata!!.visibility = View.VISIBLE
                    nodata!!.text = getString(R.string.check_internet_try_later)
                }
            })

        } else {
            swipeRefreshLayout!!.isRefreshing = false
            enableView()
            recycler_view.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    /**
     * Appends the next page to the rows already shown. A placeholder row goes on first, and a
     * status-true reply removes it again.
     */
    fun loadMore(indexx : Int) {
        val data = FollowerModel.DPFollower("load")
        getdata.add(data)
        // The placeholder is the last element, so its position is size - 1; with 40 rows it lands
        // at 40.
        followersAdapter!!.notifyItemInserted(getdata.size - 1)

        if (cd!!.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                jRequest.put("regId",intent.getIntExtra("riddd",0))
                jRequest.put("pageStart",indexx)
                jRequest.put("pageSize",40)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(),activity)
                )
            } catch (e: Exception) {
            }

            call = mAPIService.followerslist(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>
                ) {
                    if (response.code() == 200) {
                        val responseData = response.body()!!
                        try {
                            var jObject: JSONObject? = null
                            try {
                                jObject = JSONObject(Crypto.Decrypt(responseData, activity))
                            } catch (e: java.lang.Exception) {

                            }

                            if (jObject != null) {
                                if (jObject.getBoolean("status")) {
                                    // Drops the last element, expected to be the placeholder added
                                    // above. For example, 41 entries become 40, then a full page
                                    // brings the list to 80.
                                    if (getdata.size > 0) {
                                        getdata.removeAt(getdata.size - 1)
                                    }

                                    val jsonArray = jObject.getJSONArray("dPFollowers")
                                    // An empty page tells the adapter there is nothing more to
                                    // fetch, so it should stop calling onLoadMore.
                                    if (jsonArray.length() > 0) {
                                        for (i in 0 until jsonArray.length()) {

                                            val jsonObject = jsonArray.getJSONObject(i)

                                            val followerId = jsonObject.getInt("followerId")
                                            val followerName = jsonObject.getString("followerName")
                                            val followerImage = jsonObject.getString("followerImage")

                                            val data = FollowerModel.DPFollower("follow")
                                            data.followerId = followerId
                                            data.followerName = followerName
                                            data.followerImage = followerImage
                                            getdata.add(data)
                                        }
                                    } else {
                                        followersAdapter!!.setMoreDataAvailable(false)
                                    }
                                    // Discards pooled item views, then refreshes every row rather
                                    // than notifying a range insert.
                                    recycler_view.getRecycledViewPool().clear();
                                    followersAdapter!!.notifyDataChanged()
                                }
                            } else {
                                throw NullPointerException()
                            }
                        } catch (e: Exception) {

                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Pull-to-refresh restarts at page 1 after cancelling the outstanding request, exactly like
     * the retry button.
     */
    override fun onRefresh() {
        index = 1
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
        GetData(index)
    }

    /**
     * Cancels only the request held in call. Nothing here reloads when the activity returns, so
     * the list stays as it was until a refresh or retry.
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

/*
 * Shows the results of a user search as a list. It watches a search string in a view model scoped
 * to the hosting activity, and each non-empty value starts a network request through the API
 * service. A successful reply is decrypted, parsed into account entries and given to a fresh
 * adapter; otherwise a message panel replaces the list. The call field holds the single current
 * request: starting a new one cancels the previous one, and callbacks from cancelled calls return
 * without touching the views. The main layout is hidden while a request runs and shown again by
 * the response or failure handler, but not when the call was cancelled or, for responses, when the
 * activity is gone.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.peltevex.app.sdownloader.adapter.SearchUserAdapter
import com.peltevex.app.sdownloader.interfac.SearchViewModel
import com.peltevex.app.sdownloader.model.UserSearch
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchUserFragment : Fragment() {
    /**
     * Name of the preferences file opened in onCreateView.
     */
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Last non-empty query received from the view model. It is lateinit, so the retry listener can
     * read it only after the observer has set it.
     */
    lateinit var searchStrin : String
    internal lateinit var recycler_view: RecyclerView
    private var layoutManager: RecyclerView.LayoutManager? = null
    internal lateinit var rootView: View
    private var mAPIService: ApiInterface? = null
    /**
     * Backing list shared with the adapter. GetData clears it at the start of each search, and
     * onResponse fills it.
     */
    internal lateinit var getdata: ArrayList<Any>
    internal lateinit var cd: ConnectionDetector
    internal lateinit var mainLinear: RelativeLayout
    private var searchUserAdapter: SearchUserAdapter? = null
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    private var searchViewModel: SearchViewModel? = null
    /**
     * The request currently in flight. GetData cancels and replaces it, and the retry listener
     * checks it.
     */
    internal var call: Call<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_search_users, container, false)
        sharedPreferences = requireActivity().getSharedPreferences(
            pref_name, Context.MODE_PRIVATE
        )
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        // Scoping the provider to the activity gives this fragment the same SearchViewModel
        // instance as anything else using that activity's provider. With no activity attached,
        // creating the view throws.
        searchViewModel = activity?.let {
            ViewModelProvider(it).get(
                SearchViewModel::class.java
            )
        } ?: throw Exception("Invalid Activity")
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        mainLinear = rootView.findViewById(R.id.mainLinear)
        llNodata = rootView.findViewById(R.id.llNodata)
        nodata = rootView.findViewById(R.id.nodata)
        recycler_view = rootView.findViewById<View>(R.id.recyclerview) as RecyclerView
        recycler_view.setHasFixedSize(true)
        getdata = ArrayList<Any>()
        layoutManager = LinearLayoutManager(activity)
        recycler_view.layoutManager = layoutManager
        // This adapter is not attached to the RecyclerView here. It only receives the
        // notifyDataSetChanged at the start of GetData until a successful response attaches a new
        // adapter.
        searchUserAdapter = SearchUserAdapter(requireActivity(), getdata)
        // The message text and the retry button both start hidden, and nothing in this class shows
        // the button again.
        nodata!!.beGone()
        val btn = rootView.findViewById<TextView>(R.id.btn_tryagain)
        btn.beGone()
        val imageView = rootView.findViewById<ImageView>(R.id.nodataimag)
        imageView.setImageDrawable(resources.getDrawable(R.drawable.mkgt_ic_nodata))
        // The observer is tied to the view lifecycle, so it stops with the view. Null or empty
        // values are ignored: "" does nothing, while "abc" is saved and searched with index 1.
        searchViewModel!!.searchString.observe(viewLifecycleOwner, Observer { s ->
            Logger.e("userr----->$s")
            if (!s.isNullOrEmpty()) {
                searchStrin=s
                GetData(1, s)
            }
        })
        rootView.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Retry acts only when a call exists and has been executed. It cancels that call
                // and then re-runs the saved query if the query is non-empty.
                if (call != null && call!!.isExecuted) {
                    call!!.cancel()
                    if (searchStrin.isNotEmpty()){
                        GetData(1,searchStrin)
                    }
                }
            }
        })
    }

    fun disableView() {
        mainLinear.visibility = View.GONE
    }

    fun enableView() {
        mainLinear.visibility = View.VISIBLE
    }

    /**
     * Clears the current results and, when a connection is present, hides the main layout and
     * enqueues the search. The outcome is applied to the views later, in the callback.
     */
    fun GetData(indexx: Int, s: String) {
        getdata.clear()
        searchUserAdapter!!.notifyDataSetChanged()
        if (cd.isConnectingToInternet) {
            disableView()
            // Cancelling the older call makes its callbacks see isCanceled and return early, so a
            // slower earlier reply cannot overwrite newer results.
            call?.cancel()
            call = mAPIService!!.searchUser(s)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // The activity check guards the later uses of activity in decryption and
                    // adapter creation. When this check fails, enableView is not called.
                    if (activity != null && !call.isCanceled) {
                        if (response.code() == 200) {
                            val str: String = response.body()!!.toString()
                            try {
                                var jObject: JSONObject? = null
                                // The response body arrives encrypted
                                try {
                                    // Decrypt receives the activity, so this runs only after the
                                    // null-activity check above; any failure here is rethrown as a
                                    // JSONException.
                                    val decryptdata: String = Crypto.Decrypt(str, activity)
                                    jObject = JSONObject(decryptdata)
                                } catch (e: Exception) {
                                    throw JSONException(e.message)
                                }
                                // Any decryption or parsing failure above was rethrown to the
                                // JSONException handler below, so jObject is set here.
                                val jsonObject = jObject!!
                                // A false status flag takes the message path at the else branch,
                                // showing the server's "message" text.
                                val status = jsonObject.getBoolean("status")
                                if (status) {
                                    // Each element needs an int userId and string userName and
                                    // userImage. Any missing key throws JSONException, which the
                                    // handler below shows as text.
                                    val dataArray = jsonObject.getJSONArray("accountSearches")
                                    for (i in 0 until dataArray.length()) {
                                        val dataobj = dataArray.getJSONObject(i)
                                        val userId = dataobj.getInt("userId")
                                        val userName = dataobj.getString("userName")
                                        val userImage = dataobj.getString("userImage")
                                        val singledata = UserSearch.AccountSearch("user")
                                        singledata.userId = userId
                                        singledata.userName = userName
                                        singledata.userImage = userImage
                                        getdata.add(singledata)
                                    }
                                    // A true status with an empty array still shows the server's
                                    // "message" instead of an empty list.
                                    if (getdata.isEmpty()) {
                                        recycler_view.visibility = View.GONE
                                        llNodata!!.visibility = View.VISIBLE
                                        nodata!!.text = jsonObject.getString("message")
                                    } else {
                                        recycler_view.visibility = View.VISIBLE
                                        llNodata!!.visibility = View.GONE
                                        // Each non-empty result set gets a new layout manager and
                                        // a new adapter. The item cache is set to 50 and item
                                        // animations are turned off.
                                        layoutManager = LinearLayoutManager(activity)
                                        recycler_view.layoutManager = layoutManager
                                        recycler_view.setItemViewCacheSize(50)
                                        recycler_view.itemAnimator = null
                                        searchUserAdapter = SearchUserAdapter(activity!!, getdata)
                                        recycler_view.setHasFixedSize(true)
                                        recycler_view.adapter = searchUserAdapter
                                        searchUserAdapter!!.notifyDataChanged()
                                    }
                                } else {
                                    recycler_view.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = jsonObject.getString("message")
                                }
                            } catch (je: JSONException) {
                                recycler_view.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = je.message
                            }
                            // Every outcome of a 200 response ends here, so the main layout
                            // reappears whether a list or a message is shown.
                            enableView()
                        } else if (response.code() == 404) {
                            enableView()
                            commond()
                        } else {
                            enableView()
                            // For every other status code, commond runs whether or not the error
                            // body parses as JSON.
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                commond()
                            } catch (e1: JSONException) {
                                commond()
                            } catch (e2: Exception) {
                                commond()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Cancelled calls exit without touching any view.
                    if (call.isCanceled) return
                    enableView()
                    commond()
                }
            })
        } else {
            // With no connection, no request is made, and the same generic message is shown at
            // once.
            enableView()
            commond()
        }
    }

    /**
     * Shared error display that replaces the list with the check_internet_try_later string. The
     * isAdded check keeps getString from running while the fragment is detached from its host.
     */
    fun commond() {
        if (isAdded) {
            recycler_view.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All its state comes from the activity-scoped
         * view model after the view is created.
         */
        fun newInstance(): SearchUserFragment {
            return SearchUserFragment()
        }
    }
}

/*
 * Shows news categories as tabs: an empty pager is built first, then a request for the device's
 * local language code is sent, decrypted, parsed and used to rebuild the pager with one
 * AllCommonNewsFragment per category. Each load clears getdata and refills it from the response in
 * array order. Only one of the pager and the llNodata panel is made visible after a load.
 * onCreateView must set mAPIService, cd and the preferences before initView, because initView ends
 * by calling getCategory, which uses them. The retry button repeats the same load.
 */
package com.peltevex.app.sdownloader.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.NewsCategory
import com.peltevex.app.sdownloader.newstemp.adapter.NewsViewPagerAdapter
import com.peltevex.app.sdownloader.newstemp.fragment.AllCommonNewsFragment
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.google.android.material.tabs.TabLayout

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsFragment : Fragment() {
    /**
     * Checked before each request; when it reports no connection, no call is made.
     */
    internal lateinit var cd: ConnectionDetector
    internal lateinit var rootView: View
    private var mAPIService: ApiInterface? = null
    /**
     * Holds the most recently enqueued request.
     */
    internal var call: Call<String>? = null
    internal lateinit var pager: ViewPager
    private var llNodata: LinearLayoutCompat? = null
    private var nodata: TextView? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name // File name Shared Preferences
    internal lateinit var tablayout: TabLayout
    lateinit var progressDialog: ProgressDialog
    /**
     * Also passed to the first setupViewPager call while still empty, so the pager starts with no
     * pages.
     */
    internal var getdata = ArrayList<NewsCategory>()
    lateinit var url:String
    protected lateinit var handler: Handler

    companion object {
        fun newInstance(): NewsFragment {
            return NewsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_news, container, false)
        mAPIService = ApiUtils.getAPIService(activity!!)
        cd = ConnectionDetector(activity)
        sharedPreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {

        // Not cancelable by back or by outside touches, so it stays until one of the response
        // paths dismisses it.
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)

        tablayout = rootView.findViewById<View>(R.id.tablayout) as TabLayout

        llNodata = rootView.findViewById<View>(R.id.llNodata) as LinearLayoutCompat
        nodata = rootView.findViewById<View>(R.id.nodata) as TextView

        pager = rootView.findViewById<View>(R.id.pager) as ViewPager
        // An empty adapter is set here so the tab layout has a pager to attach to before any data
        // arrives.
        setupViewPager(getdata)

        tablayout!!.setupWithViewPager(pager)

        setCustomFont()

        // At this point tabCount comes from the empty adapter, so it is 0, and ViewPager raises
        // values below 1 to 1. It is not set again after categories load.
        pager.offscreenPageLimit = tablayout.tabCount

        // Retrying reruns the whole load, including clearing getdata.
        val btn_tryagain = rootView.findViewById<TextView>(R.id.btn_tryagain)
        btn_tryagain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getCategory()
            }
        })

        getCategory()
    }

    fun setCustomFont() {
        val tabsContainer = tablayout.getChildAt(0) as ViewGroup
        val tabscount = tabsContainer.childCount
        for (j in 0 until tabscount) {
            val tabViewChild = tabsContainer.getChildAt(j) as ViewGroup
            val tabChildsCount = tabViewChild.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChildText = tabViewChild.getChildAt(i)
                if (tabViewChildText is TextView) {
                }
            }
        }
    }

    /**
     * Shows the progress dialog, clears getdata, then either fails at once when offline or
     * enqueues the news request. Its callbacks update the pager or the no-data panel on the main
     * thread.
     */
    private fun getCategory() {
        progressDialog.show()
        // Cleared before the request, so a retry never adds duplicate tabs.
        getdata.clear()
        if (cd.isConnectingToInternet()) {
            disableView()

            if (activity!= null) {
                // The category list depends on the local language code that Utils returns for the
                // activity.
                call = mAPIService!!.news(Utils(activity!!).getlocalLanguageCode())
                call!!.enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // Callbacks can arrive after the fragment is detached. getString and
                        // childFragmentManager need it attached, so a detached fragment ignores
                        // the response.
                        if (isAdded) {
                            if (response.code() == 200) {
                                // A 200 response is assumed to carry a body. A null body would
                                // throw here.
                                val responseData = response.body()!!.toString()
                                try {
                                    var jsonObject: JSONObject? = null
                                    try {
                                        val data = Crypto.Decrypt(responseData,activity)
                                        jsonObject = JSONObject(data)
                                    } catch (e: Exception) {
                                    }

                                    // If decryption or parsing threw above, jsonObject stays null
                                    // and the status check treats it as a failed load, showing the
                                    // no-data panel.
                                    if (jsonObject?.getBoolean("status") == true) {
                                        // Each element needs an int Type and string Category and
                                        // NewsApiUrl. A missing key throws JSONException, which
                                        // the outer catch turns into the no-data panel. Entries
                                        // added before the failure stay in getdata, but the pager
                                        // is not rebuilt. For example,
                                        // {"status":true,"news":[{"Type":1,"Category":"Sports","NewsApiUrl":"u"}]}
                                        // gives one tab titled Sports.
                                        val data = jsonObject!!.getJSONArray("news")
                                        for (i in 0 until data.length()) {
                                            val jsonObject1 = data.getJSONObject(i)
                                            val Type = jsonObject1.getInt("Type")
                                            val category = jsonObject1.getString("Category")
                                            val apiurl = jsonObject1.getString("NewsApiUrl")
                                            val tabApi = NewsCategory()
                                            tabApi.category = category
                                            tabApi.newsApiUrl = apiurl
                                            tabApi.type = Type
                                            getdata.add(tabApi)
                                        }
                                        // A true status with an empty news array is still treated
                                        // as no data.
                                        if (getdata.isEmpty()) {
                                            pager.visibility = View.GONE
                                            llNodata!!.visibility = View.VISIBLE
                                        } else {
                                            pager.visibility = View.VISIBLE
                                            llNodata!!.visibility = View.GONE
                                            // Builds a fresh adapter that replaces the previous
                                            // one on the pager.
                                            setupViewPager(getdata)
                                        }
                                    } else {
                                        pager.visibility = View.GONE
                                        llNodata!!.visibility = View.VISIBLE
                                    }
                                } catch (e: JSONException) {
                                    pager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                }
                                // Runs after every outcome of the 200 branch, whether parsing
                                // succeeded or not.
                                progressDialog.dismiss()
                                enableView()
                            } else if (response.code() == 404) {
                                progressDialog.dismiss()
                                enableView()
                                pager.visibility = View.GONE
                                llNodata!!.visibility = View.VISIBLE
                                nodata!!.text = getString(R.string.check_internet_try_later)
                            } else {
                                progressDialog.dismiss()
                                enableView()
                                try {
                                    val jsonObject1 = JSONObject(response.errorBody()!!.string())
                                    pager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                } catch (e: JSONException) {
                                    pager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                } catch (e: Exception) {
                                    pager.visibility = View.GONE
                                    llNodata!!.visibility = View.VISIBLE
                                    nodata!!.text = getString(R.string.check_internet_try_later)
                                }

                            }
                        }
                    }

                    // Called for network errors and failed conversions. It is guarded by activity
                    // != null, not by isAdded.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        if (activity!= null) {
                            progressDialog.dismiss()
                            enableView()
                            pager.setVisibility(View.GONE)
                            llNodata!!.setVisibility(View.VISIBLE)
                            nodata!!.setText(getString(R.string.check_internet_try_later))
                        }
                    }
                })
            }

        } else {
            // Offline: no request is made, and the no-data panel and connection message show
            // immediately.
            progressDialog.dismiss()
            enableView()
            pager.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.check_internet_try_later)
        }
    }

    /**
     * Each category becomes one page whose arguments carry its URL under the key "newsapiurl", and
     * whose tab title is the category name. The type field is not passed on. The finally block
     * sets the adapter even if a step in the loop throws, so the pager keeps the pages added up to
     * that point.
     */
    private fun setupViewPager(categories: ArrayList<NewsCategory>) {
        // Uses childFragmentManager so the pages belong to this fragment.
        val fragmentManager = childFragmentManager
        val adapter = NewsViewPagerAdapter(fragmentManager)
        try {
            for (i in categories.indices) {
                val bundle = Bundle()
                bundle.putString("newsapiurl", categories[i].newsApiUrl)
                val fragment = AllCommonNewsFragment()
                fragment.arguments = bundle
                adapter.addFrag(fragment, categories[i].category)
            }
        } finally {
            pager.setAdapter(adapter)
        }
    }

    fun disableView() {

    }

    fun enableView() {
    }
}

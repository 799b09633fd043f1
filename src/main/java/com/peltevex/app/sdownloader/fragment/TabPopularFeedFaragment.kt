/*
 * Shows a paged feed of popular posts in a swipe-to-refresh list, and loads and shows full-screen
 * ads around it. onCreateView wires up views, preferences and the API service, then calls
 * setLanguage, which loads page 1 through GetData. Later pages go through loadMore, which adds a
 * placeholder row, posts an encrypted JSON request and appends the parsed ActionHelp rows. The
 * item list and RecyclerView live in the companion object, so the adapter and every instance share
 * them. The call field holds the latest request so it can be cancelled, and the ad helpers all use
 * one waiting dialog that setAdShowDialog must create before any of them runs.
 */
package com.peltevex.app.sdownloader.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.adapters.GGNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.peltevex.app.utils.UtilsPaisa
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.orhanobut.logger.Logger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnRefreshListener so the pull-to-refresh gesture reaches onRefresh; onCreateView
 * registers this fragment as that listener.
 */
class TabPopularFeedFaragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    internal var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Counts load errors of the interstitialAdFBO ad. Being private and never reset in this class,
     * it allows retries only for the first two errors in the fragment's whole life.
     */
    private var appFailed = 0
    /**
     * Counts loadMore responses that brought at least one item; onRefresh, onStop and the
     * dismissal of the load-more interstitial set it back to 0.
     */
    internal var adShowUp = 0
    private var mAPIService: ApiInterface? = null
    internal var nodata: TextView? = null
    internal var llNodata: LinearLayoutCompat? = null
    internal lateinit var cd: ConnectionDetector
    /**
     * Latest request started by GetData or loadMore. onRefresh and onStop cancel it, and
     * loadMore's onFailure compares against it by identity so that superseded calls are ignored.
     */
    internal var call: Call<String>? = null
    internal var pref_name: String = Common.pref_name
    internal var pref_namePAisa: String = Common.pref_name_mkgt
    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Page number sent as pageStart. setLanguage and onRefresh reset it to 1, and a failed
     * loadMore lowers it by one.
     */
    internal var index = 1
    internal var videoAdapter: NEWFilterAllVideoAdapter? = null
    internal lateinit var rootView: View
    internal lateinit var tagyArray: ArrayList<Tags>
    /**
     * Interstitial that loadInterstitialFB shows as soon as it has loaded.
     */
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    /**
     * Interstitial preloaded when the view is created and shown later by showInterstitialO.
     */
    private var interstitialAdFBO: com.facebook.ads.InterstitialAd? = null
    /**
     * Google interstitial, loaded by loadAndDisplayInterstialG when the interstitialAdFB load
     * fails.
     */
    private var interstitial: InterstitialAd? = null
    internal lateinit var sharedpreferences: SharedPreferences
    internal lateinit var sharedpreferencesPAisa: SharedPreferences
    internal lateinit var gAdapter: GGNativeAdAdapter
    internal lateinit var fbAdapter: FBNativeAdAdapter
    internal lateinit var mainLinear: RelativeLayout
    /**
     * Created once in setAdShowDialog. It is lateinit, so calling showAdDailog or dismisAdDialog
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var adShowDiloag: AdShowingDialog


    /**
     * The order of steps matters here. Both lists must exist before the adapter is built around
     * them, and setAdShowDialog must run before any ad helper shows or dismisses the waiting
     * dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_popular_feed, container, false)
        sharedpreferences = requireActivity().getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        sharedpreferencesPAisa = requireActivity().getSharedPreferences(pref_namePAisa, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        mainLinear = rootView.findViewById(R.id.mainLinear)
        llNodata = rootView.findViewById(R.id.llNodata)
        nodata = rootView.findViewById(R.id.nodata)
        recycler_view = rootView.findViewById(R.id.recycler_view)
        recycler_view.setHasFixedSize(true)
        tagyArray = ArrayList()
        getdata = ArrayList()
        layoutManager = LinearLayoutManager(activity)
        recycler_view.setLayoutManager(layoutManager)
        // requireParentFragment throws IllegalStateException unless this fragment is nested inside
        // another fragment, so it has to be added as a child fragment.
        videoAdapter = NEWFilterAllVideoAdapter(requireActivity(), getdata, 0, tagyArray, 0, requireParentFragment())
        swipeRefreshLayout!!.setOnRefreshListener(this)
        setAdShowDialog()
        // The load-more interstitial is preloaded only when an ad id is configured and
        // checkLastTimeShow passes. In this class, showInterstitialO is what displays it.
        if (Utils(activity).fbadIdLoadMore() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFBO()
            }
        }
        // The main content stays hidden while loading. On this path it is shown again only when
        // GetData finds no connection.
        disableView()
        setLanguage()
        // The try-again button restarts paging from page 1 through setLanguage.
        rootView.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setLanguage()
            }
        })
        return rootView
    }

    /**
     * Restarts paging: index goes back to 1 and the first page is reloaded from scratch.
     */
    fun setLanguage() {
        index = 1
        GetData(index)
    }

    /**
     * Loads one page from scratch. Both lists are cleared and the adapter is refreshed first, so
     * old rows disappear while the spinner runs. When online, it posts the request and leaves the
     * response to GetDataCallback. When offline, it stops the spinner and shows the no-internet
     * message instead of the list. When online but activity is null, nothing is sent.
     */
    fun GetData(indexx: Int) {
        swipeRefreshLayout!!.setRefreshing(true)
        getdata.clear()
        tagyArray.clear()
        videoAdapter!!.notifyDataSetChanged()
        if (cd.isConnectingToInternet) {
            disableView()
            if (activity != null) {
                // pageSize is fixed at 40 and pageStart is the indexx argument. Android's
                // JSONObject.put removes the key when the value is null, so actionType and groupId
                // are left out of the body rather than sent as null.
                val jRequest = JSONObject()
                try {
                    jRequest.put("tagId", 0)
                    jRequest.put("categoryId", 0)
                    jRequest.put("actionType", null)
                    jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                    jRequest.put("regId", Utils(activity).getRegIdVdo())
                    jRequest.put("uploadedBy", 0)
                    jRequest.put("pageStart", indexx)
                    jRequest.put("pageSize", 40)
                    jRequest.put("groupId", null)
                    jRequest.put("isPremium", true)
                    jRequest.put("dpRegId", UtilsPaisa(activity).regIdMkgt)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var body: RequestBody? = null
                try {
                    // The body is the Crypto.Encrypt output of the JSON text, labelled with a JSON
                    // media type.
                    body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Stored in call so that a later refresh or onStop can cancel it.
                call = mAPIService!!.LokpriyaPost(body)
                call!!.enqueue(GetDataCallback(this))
            }
        } else {
            if (activity != null) {
                swipeRefreshLayout!!.setRefreshing(false)
                enableView()
                recycler_view.setVisibility(View.GONE)
                llNodata!!.setVisibility(View.VISIBLE)
                nodata!!.setText(getString(R.string.check_internet_try_later))
            }
        }
    }

    /**
     * Appends the next page instead of replacing the list. A placeholder ActionHelp("load") is
     * added first, so the list gains a trailing row at once. Compared with GetData, this request
     * sends null for categoryId and uploadedBy, so those keys are dropped, and it sends no
     * dpRegId.
     */
    fun loadMore(indexx: Int) {
        getdata.add(ActionHelp("load"))
        videoAdapter!!.notifyItemInserted(getdata.size - 1)

        // loading more means the data should be appended
        if (cd.isConnectingToInternet) {
            if (activity != null) {
                val jRequest = JSONObject()
                try {
                    jRequest.put("tagId", 0)
                    jRequest.put("categoryId", null)
                    jRequest.put("actionType", null)
                    jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                    jRequest.put("regId", Utils(activity).getRegIdVdo())
                    jRequest.put("uploadedBy", null)
                    jRequest.put("pageStart", indexx)
                    jRequest.put("pageSize", 40)
                    jRequest.put("groupId", null)
                    jRequest.put("isPremium", true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var body: RequestBody? = null
                try {
                    body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
                } catch (e: Exception) {
                }
                call = mAPIService!!.LokpriyaPost(body)
                // The response is handled inline. On success, new rows are appended to getdata, so
                // rows from earlier pages stay where they are.
                call!!.enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // Once the fragment is detached, activity is null and the whole response
                        // is skipped; the decrypt step also needs that activity.
                        if (activity != null) {
                            if (response.code() == 200) {
                                var jResponse: JSONObject? = null
                                try {
                                    var jsonObject: JSONObject? = null
                                    try {
                                        // A decrypt or parse failure is swallowed here and leaves
                                        // jsonObject null.
                                        jsonObject = JSONObject(Crypto.Decrypt((response.body()!!), activity))
                                    } catch (e: Exception) {
                                    }
                                    jResponse = jsonObject
                                    // The placeholder is removed when status is true. With a
                                    // non-200 code, a decrypt or parse error, a false status or no
                                    // connection, the "load" row stays at the end of the list; a
                                    // failed call removes it in onFailure.
                                    if (jResponse != null && jResponse.getBoolean("status")) {
                                        // drop the "load" placeholder item
                                        if (getdata.size > 0) getdata.removeAt(getdata.size - 1)
                                        val array = jResponse.getJSONArray("generalInformations")
                                        // An empty generalInformations array turns the adapter's
                                        // more-data flag off. A non-empty one raises adShowUp by
                                        // one for the page as a whole, not once per item.
                                        if (array.length() > 0) {
                                            adShowUp += 1
                                            for (i in 0 until array.length()) {
                                                val obj = array.getJSONObject(i)
                                                // Each getInt, getString and getBoolean throws
                                                // JSONException when its field is missing or of the
                                                // wrong type. The catch below then refreshes the
                                                // adapter, and rows already appended from this page
                                                // stay in the list.
                                                val id = obj.getInt("id")
                                                val groupId = obj.getInt("groupId")
                                                val actionType = obj.getInt("actionType")
                                                val languageId = obj.getInt("languageId")
                                                val uploadedBy = obj.getInt("uploadedBy")
                                                val userName = obj.getString("userName")
                                                val userStatus = obj.getString("userStatus")
                                                val userImage = obj.getString("userImage")
                                                val data = obj.getString("data")
                                                val height = obj.getInt("height")
                                                val width = obj.getInt("width")
                                                val blurImage = obj.getString("blurImage")
                                                val thumb = obj.getString("thumb")
                                                val like = obj.getInt("like")
                                                val comment = obj.getInt("comment")
                                                val share = obj.getInt("share")
                                                val status = obj.getBoolean("status")
                                                val isComment = obj.getBoolean("isComment")
                                                val isLike = obj.getBoolean("isLike")
                                                val caption = obj.getString("caption").trim()
                                                val tagslist = obj.getString("tags")
                                                val isFollow = obj.getBoolean("isFollow")
                                                val tagArray: ArrayList<Tags> = ArrayList()
                                                // tags holds "id,name" pairs separated by
                                                // semicolons. For "3,Funny;7,Dance;" the split gives
                                                // three parts, dropLastWhile removes the trailing
                                                // empty one, and two Tags result: 3 with Funny and 7
                                                // with Dance. An empty string splits to one empty
                                                // part, which is dropped, so it yields no tags.
                                                val tagy = tagslist.split((";").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                for (i in tagy.indices) {
                                                    val tags = Tags()
                                                    tags.tagId = tagy[i].split((",").toRegex()).toTypedArray()[0].toInt()
                                                    tags.tagName = tagy[i].split((",").toRegex()).toTypedArray()[1]
                                                    tagArray.add(tags)
                                                }
                                                // Each post becomes an ActionHelp tagged "status", a
                                                // different tag from the one on the "load"
                                                // placeholder.
                                                val help = ActionHelp("status")
                                                help.caption = caption
                                                help.id = id
                                                help.groupId = groupId
                                                help.action = actionType
                                                help.languageId = languageId
                                                help.uploadedBy = uploadedBy
                                                help.userName = userName
                                                help.userStatus = userStatus
                                                help.userImage = userImage
                                                help.height = height
                                                help.width = width
                                                help.blurImage = blurImage
                                                help.data = data
                                                // fall back to the plain data when no watermarked version is given
                                                if (obj.has("dataWatermark")) {
                                                    val djh = obj.getString("dataWatermark")
                                                    // The text "null" is tested as well as the empty
                                                    // string, since getString on a JSON null returns
                                                    // "null". For example, {"dataWatermark": null} falls
                                                    // back to data.
                                                    if (djh != null && djh.length != 0 && djh != "null") {
                                                        help.dataWatermark = djh
                                                    } else {
                                                        help.dataWatermark = data
                                                    }
                                                } else {
                                                    help.dataWatermark = data
                                                }
                                                help.videoThumb = thumb
                                                help.like = like
                                                help.comment = comment
                                                help.share = share
                                                help.status = status
                                                help.isLike = isLike
                                                help.isCommentb = isComment
                                                help.isFollow = isFollow
                                                help.tagList = tagArray
                                                getdata.add(help)
                                            }
                                        } else {
                                            videoAdapter!!.setMoreDataAvailable(false)
                                        }
                                        // Clearing the pool means view holders recycled before
                                        // this bulk change are not reused for the new rows.
                                        recycler_view.getRecycledViewPool().clear()
                                        videoAdapter!!.notifyDataChanged()
                                    }
                                } catch (e: JSONException) {
                                    videoAdapter!!.notifyDataChanged()
                                }
                            }
                        }
                    }

                    // Also runs when onRefresh or onStop cancels the call. The identity check
                    // ignores a call that a newer request has replaced, so a cancelled page cannot
                    // remove a row from a list that has since been reloaded.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        if (activity != null && call === this@TabPopularFeedFaragment.call && getdata.size > 0) {
                            getdata.removeAt(getdata.size - 1)
                            index -= 1
                            // After removeAt, the list size equals the removed row's old position.
                            // With 41 items the placeholder sat at index 40; the size becomes 40,
                            // which is the position reported here.
                            videoAdapter!!.notifyItemRemoved(getdata.size)
                            videoAdapter!!.isLoading = false
                        }
                    }
                })
            }
        }
    }


    /**
     * Every result is passed on to the adapter unchanged after the base class handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("uyuyuyuyuyuyuyuyuyuyuyuyuyuyuyuyuy")
        videoAdapter!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Always reloads from the first page. A call already started is cancelled first, so its
     * callbacks report a failure instead of racing the new request.
     */
    override fun onRefresh() {
        index = 1
        adShowUp = 0
        if (call != null && call!!.isExecuted()) {
            call!!.cancel()
        }
        GetData(index)
    }

    /**
     * Hides the main content and the trending section. enableView shows only mainLinear again, so
     * relativeTrending stays hidden once this has run.
     */
    fun disableView() {
        mainLinear.setVisibility(View.GONE)
        val relativeTrending: RelativeLayout = rootView.findViewById(R.id.relativeTrending)
        relativeTrending.setVisibility(View.GONE)
    }

    fun enableView() {
        mainLinear.setVisibility(View.VISIBLE)
    }

    /**
     * Resets paging and the ad counter, then destroys both com.facebook.ads interstitials, closing
     * the waiting dialog before each one.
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
     * Leaving the screen cancels any request in flight, which routes it to onFailure. The ad
     * counter is reset, and both com.facebook.ads interstitials are destroyed after the waiting
     * dialog closes.
     */
    override fun onStop() {
        super.onStop()
        if (call != null && call!!.isExecuted()) {
            call!!.cancel()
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

    override fun onResume() {
        super.onResume()
        // The list position of the last like is kept in Utils, presumably so changes made on
        // another screen show up here.
        if (!getdata.isEmpty()) {
            videoAdapter!!.notifyItemChanged(Utils(activity).lastLikePositionFragment)
            videoAdapter!!.notifyItemRangeChanged(Utils(activity).lastLikePositionFragment, 1)
        }
    }

    /**
     * Builds a centred, full-width update dialog. Its message comes from the
     * optional_versionMessage preference, or "update" when that key is unset. The dialog is shown
     * only while the fragment is added, but its views are looked up and wired either way.
     */
    fun optionalUpdate() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic_optional_update)
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (isAdded) {
            dialog.show()
        }
        val txt = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val tv_title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val cancel = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        val negativeButton = dialog.findViewById<AppCompatTextView>(R.id.txt_neg)

        tv_title.setText(getString(R.string.update))
        txt.setText(sharedpreferences.getString("optional_versionMessage", "update"))
        okay.setText(getString(R.string.update_now))
        cancel.setText(getString(R.string.rete_btn2))
        cancel.setVisibility(View.VISIBLE)
        cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                // The store app is tried first through a market URI. If no activity can handle it,
                // the ActivityNotFoundException is caught and the store's web page is opened
                // instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" +
                                    requireActivity().getPackageName())))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().getPackageName())))
                }
            }
        })
    }

    /**
     * Shows a CommonDialog whose positive button closes it and finishes the host activity, while
     * the negative callback does nothing. A touch outside does not close it, and it is not shown
     * while the activity is finishing.
     */
    fun showAlert_Dialog(title: String, message: String) {
        val act = requireActivity()
        val apkDownloadDialog = CommonDialog(act, title, message, null, null, true)
        apkDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        apkDownloadDialog.setCanceledOnTouchOutside(false)
        apkDownloadDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                apkDownloadDialog.dismiss()
                activity!!.finish()
            }

            override fun onNegativeButtonClick() {
            }
        })
        apkDownloadDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!requireActivity().isFinishing) {
            apkDownloadDialog.show()
        }
    }

    /**
     * Loads the load-more interstitial without showing it. After the ad is dismissed, another one
     * is loaded so that one is ready for the next show, subject to the same id and time checks.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")
        interstitialAdFBO = com.facebook.ads.InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1")
        interstitialAdFBO!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                appFailed += 1
                // With errors every time, the first error sets appFailed to 1 and retries, and the
                // second sets it to 2 and retries. The third sets it to 3 and stops, so three load
                // attempts happen in all.
                if (appFailed <= 2) {
                    if (!activity!!.isFinishing && Utils(activity).fbadIdLoadMore() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadInterstitialFBO()
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                // Closing the ad resets the page counter that onStop and onRefresh also reset.
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFBO()
                    }
                }
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }
        })
        interstitialAdFBO!!.loadAd()
    }

    /**
     * Shows the waiting dialog, then 500 ms later, on the calling thread's looper, closes it. The
     * preloaded ad is shown only if it has loaded and checkLastTimeShow passes. Otherwise the
     * dialog simply closes with no ad.
     */
    fun showInterstitialO() {
        showAdDailog()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                dismisAdDialog()
                if (interstitialAdFBO != null) {
                    if (interstitialAdFBO!!.isAdLoaded()) {
                        if (Utils(activity).checkLastTimeShow()) {
                            Utils(activity).setLastTimeShow()
                            interstitialAdFBO!!.show()
                        }
                    }
                }
            }
        }, 500)
    }

    /**
     * Loads an interstitial and shows it as soon as it is ready, with the waiting dialog up in the
     * meantime. On success, onAdLoaded calls showInterstitial. On error the dialog closes, and a
     * Google interstitial is tried through loadAndDisplayInterstialG if four things hold: the
     * fragment is added, getShowAdAtDownload returns true, fId() is not null and checkLastTimeShow
     * passes.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        val ctx = requireActivity()
        val fbadIcon = Utils(requireActivity()).fbadId()
        interstitialAdFB = com.facebook.ads.InterstitialAd(ctx, fbadIcon)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                if (isAdded && Utils(activity).getShowAdAtDownload() && Utils(activity!!).fId() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadAndDisplayInterstialG()
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the loaded ad only while the fragment is added and checkLastTimeShow passes, calling
     * setLastTimeShow just before. The waiting dialog is closed in both branches.
     */
    fun showInterstitial() {
        if (isAdded && interstitialAdFB != null && interstitialAdFB!!.isAdLoaded && Utils(activity).checkLastTimeShow()) {
            Utils(activity).setLastTimeShow()
            dismisAdDialog()
            interstitialAdFB!!.show()
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Follows the same steps with Google Mobile Ads: the dialog goes up, showInterstitialG runs on
     * load, and the dialog closes on failure or close. Leaving the app through the ad calls
     * setLastTime, whereas the com.facebook.ads listeners call setLastTimef when the ad is
     * clicked.
     */
    private fun loadAndDisplayInterstialG() {
        showAdDailog()
        interstitial = InterstitialAd(activity)
        interstitial!!.setAdUnitId(Utils(activity).fId())
        val adRequest = AdRequest.Builder().build()
        interstitial!!.loadAd(adRequest)
        interstitial!!.setAdListener(object : AdListener() {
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
        })
    }

    /**
     * Mirrors showInterstitial for the Google ad, with the same isAdded and time checks. The
     * dialog closes whether or not the ad is shown.
     */
    fun showInterstitialG() {
        if (isAdded && interstitial != null && interstitial!!.isLoaded && Utils(activity).checkLastTimeShow()) {
            Utils(activity).setLastTimeShow()
            dismisAdDialog()
            interstitial!!.show()
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Creates the untitled waiting dialog with a transparent background; a touch outside does not
     * close it. It is rebuilt on each onCreateView and reused by showAdDailog and dismisAdDialog.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(requireActivity(), getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this must
     * only run while it is attached.
     */
    fun showAdDailog() {
        if (!requireActivity().isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * isAdded is checked before requireActivity, which would otherwise throw after detach, and
     * cancel is called only on a dialog that is showing.
     */
    fun dismisAdDialog() {
        if (isAdded && !requireActivity().isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag.isShowing) {
                    adShowDiloag.cancel()
                }
            }
        }
    }


    /**
     * getdata and recycler_view belong to the class, not to an instance. Each onCreateView
     * replaces both, and the adapter it builds keeps the list created at that moment.
     */
    companion object {
        internal lateinit var getdata: ArrayList<Any>
        fun newInstance(): TabPopularFeedFaragment {
            return TabPopularFeedFaragment()
        }

        internal lateinit var recycler_view: RecyclerView
    }
}

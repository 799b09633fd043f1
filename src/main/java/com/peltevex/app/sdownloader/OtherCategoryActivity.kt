/*
 * Shows a paged, filterable list of posts for one tag or category taken from the launching
 * intent's extras, and mixes in interstitial ads. The first page is fetched by getCategory through
 * an encrypted JSON request, and later pages come through loadMore, which appends parsed rows to
 * the same list the adapter displays. That list and the RecyclerView are published in the
 * companion object so other classes can reach them, and onResume takes them back for this
 * instance. The chip filter stores an action type code through Utils, and every request reads it
 * back as actionType. Ads load from Facebook first and fall back to a Google interstitial, with a
 * small dialog shown while they load and Utils time checks limiting how often one appears.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Callback

/**
 * Pull-to-refresh reaches this activity directly, because it implements the swipe layout's
 * listener and registers itself in initView.
 */
@SuppressLint("StaticFieldLeak")
class OtherCategoryActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    internal lateinit var fbAdapter: FBNativeAdAdapter
    internal lateinit var categoryArray: ArrayList<Tags>
    /**
     * Interstitial created by loadInterstitialFB from the fbadId unit; it is shown as soon as it
     * has loaded.
     */
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    /**
     * Interstitial preloaded from onCreate with the fbadIdLoadMore unit, and shown later only
     * through showInterstitialO.
     */
    private var interstitialAdFBO: com.facebook.ads.InterstitialAd? = null

    internal lateinit var sharedPreferences: SharedPreferences
    private var interstitial: com.google.android.gms.ads.InterstitialAd? = null
    /**
     * Counts pages in loadMore that returned at least one row; onRefresh, onStop, onDestroy and a
     * dismissed preloaded interstitial reset it to 0.
     */
    internal var adShowUp: Int = 0
    /**
     * Load errors of the preloaded interstitial; only the first two lead to a reload.
     */
    private var appFailed:Int = 0


    companion object {
        /**
         * These are held in the companion object, so other classes can reach the current list and
         * RecyclerView. A new activity instance replaces them in initView, and each instance
         * shares its own again in onResume.
         */
        internal var getVideoList: ArrayList<Any>? = null
        internal lateinit var recyclerView: RecyclerView
    }

    lateinit var adShowDiloag: AdShowingDialog


    private var mAPIService: com.peltevex.app.retrofit.ApiInterface? = null
    internal var videoAdapter: NEWFilterAllVideoAdapter? = null
    /**
     * Backing list for the adapter; getVideoList points at this same object, so rows added through
     * either name appear in both.
     */
    private val videoList = ArrayList<Any>()
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal var llNodata: LinearLayoutCompat? = null
    internal var nodata: TextView? = null
    private var mainLinear: RelativeLayout? = null
    internal lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds this activity once onCreate runs, and the Utils, API and ad calls reach it with !!, so
     * they depend on onCreate having run first.
     */
    internal var activity: AppCompatActivity? = null
    internal lateinit var cd: ConnectionDetector
    /**
     * Page number sent as pageStart; 1 is the first page, and removeLoadRow lowers it by one when
     * a page fails.
     */
    internal var index = 1
    /**
     * Latest request, kept so onRefresh and onStop can cancel it.
     */
    internal var call: retrofit2.Call<String>? = null


    internal var pref_name: String = Common.pref_name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_category)
        // Created empty here so initView can hand it to the adapter.
        categoryArray = ArrayList()

        this.activity = this

        mAPIService = com.peltevex.app.retrofit.ApiUtils.getAPIService(this.activity!!)
        cd = ConnectionDetector(this.activity!!)

        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = intent.getStringExtra("categoryName")

        val close= findViewById<ImageView>(R.id.imgClose)
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        this.sharedPreferences = this.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // The preloaded interstitial is requested only when a load-more ad unit id is set and
        // Utils' last-show check allows another ad.
        if (Utils(this.activity!!).fbadIdLoadMore() != null) {
            if (Utils(this.activity!!).checkLastTimeShow()) {
                loadInterstitialFBO()
            }
        }
        // initView also creates the waiting dialog, which the ad methods need before they show or
        // dismiss it.
        initView()

    }

    override fun onBackPressed() {
        val i: Intent = getIntent()
        val action = i.action
        // A launch whose intent action is backRedirect opens MainActivitys with no transition
        // before finishing; any other launch only finishes.
        if (action != null && action == "backRedirect") {
            i.setAction(null)
            startActivity(Intent(this, MainActivitys::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else {
            finish()
        }
    }

    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mainLinear = findViewById(R.id.mainLinear)
        recyclerView = findViewById(R.id.recycler_view)
        llNodata = findViewById(R.id.ll_nodata)
        nodata = findViewById(R.id.nodata)


        setAdShowDialog()
        // The list is published before the adapter is built on it, so the adapter and other
        // classes share one object.
        getVideoList = videoList
        // A missing tagId extra reaches the adapter as 0.
        videoAdapter = NEWFilterAllVideoAdapter(this.activity!! as Activity, getVideoList!!,1,categoryArray,intent.getIntExtra("tagId",0))
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager

        swipeRefreshLayout!!.setOnRefreshListener(this)
        // The first load is posted to the view, so the spinner and page 1 start after onCreate has
        // returned.
        swipeRefreshLayout!!.post(object : Runnable {
            override fun run() {
                swipeRefreshLayout!!.isRefreshing = true
                setLanguage()
            }
        })

        // The filter code starts at 0 here; filter() later stores 1 to 4 through
        // setActionTypeCode, and every request reads it back for actionType.
        Utils(this!!.activity!!).actionTypeCode = 0


        val chipGroup = findViewById<ChipGroup>(R.id.chipGroup)
        // Codes 1 to 4 map to the Text, Image, Video and Gif chips, the same mapping the listener
        // below uses.
        if (Utils(this!!.activity!!).actionTypeCode == 1) {
            val chip = chipGroup.findViewById<Chip>(R.id.txt)
            chip.isChecked = true
        }else if(Utils(this!!.activity!!).actionTypeCode == 2){
            val chip = chipGroup.findViewById<Chip>(R.id.img)
            chip.isChecked = true
        }else if(Utils(this!!.activity!!).actionTypeCode == 3){
            val chip = chipGroup.findViewById<Chip>(R.id.vdo)
            chip.isChecked = true
        }else if(Utils(this!!.activity!!).actionTypeCode == 4){
            val chip = chipGroup.findViewById<Chip>(R.id.gif)
            chip.isChecked = true
        }


        chipGroup!!.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                // When every chip is unchecked there is no chip for checkedId, and the else branch
                // clears the filter with code 0.
                val chip= group!!.findViewById<Chip>(checkedId)
                if (chip!=null){
                    // Chips are matched by their shown text against string resources, so a chip
                    // whose label differs from those resources causes no filter call.
                    if(chip.text.equals(resources.getString(R.string.Image))){
                        filter(2)
                    }else if(chip.text.equals(resources.getString(R.string.Gif))){
                        filter(4)
                    }else if(chip.text.equals(resources.getString(R.string.Video))){
                        filter(3)
                    }else  if(chip.text.equals(resources.getString(R.string.Text))){
                        filter(1)
                    }
                    Log.e("id",chip!!.text as String)
                }else{
                    Log.e("id","kai nathi")
                    filter(0)
                }
            }
        })

        // The retry button reloads page 1 through setLanguage, which clears the current list
        // first.
        val tryagain = findViewById<TextView>(R.id.btn_tryagain)
        tryagain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setLanguage()
            }
        })


    }

    /**
     * Stores the code for later requests, then reloads from page 1.
     */
    fun filter(filterCode:Int){
        Utils(this!!.activity!!).setActionTypeCode(filterCode)
        setLanguage()
    }

    /**
     * Resets paging to 1 and loads the first page; the chip listener, the retry button, the first
     * posted run and filter all go through here.
     */
    fun setLanguage() {
        index = 1
        getCategory(1)
    }

    fun showProgressbar() {
        swipeRefreshLayout!!.isRefreshing = true
        recyclerView.visibility = View.GONE
    }

    fun hideprogressbar() {
        recyclerView.visibility = View.VISIBLE

        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Replaces the whole list with one page: the list is cleared and the adapter told before the
     * request, so old rows do not stay on screen while it runs. The reply is passed to
     * GetCategoryCallback along with this activity.
     */
    private fun getCategory(indexx: Int) {
        showProgressbar()

        getVideoList!!.clear()
        videoAdapter!!.notifyDataSetChanged()

        if (cd.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                // Int extras missing from the intent are sent as 0.
                jRequest.put("tagId",  intent.getIntExtra("tagId",0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                // actionType carries the chip filter code, 0 to 4.
                jRequest.put("actionType", Utils(this.activity!!).actionTypeCode!!.toInt())
                jRequest.put("languageId", Utils(this.activity!!).getlocalLanguageCode())
                jRequest.put("regId", Utils(this.activity!!).regIdVdo!!.toInt())
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy",0))
                jRequest.put("pageStart", indexx)
                // Each request asks for 40 rows starting at page indexx.
                jRequest.put("pageSize", 40)
                jRequest.put("groupId", null)



            } catch (e: JSONException) {
                // A JSON error here is only logged, and the request is still sent with the fields
                // already put.
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                val type = "application/json; charset=utf-8".toMediaTypeOrNull()
                // The JSON text is encrypted with Crypto.Encrypt and sent as a JSON-typed body;
                // replies are decrypted with Crypto.Decrypt, as loadMore shows.
                val data = com.peltevex.app.aes.Crypto.Encrypt(jRequest.toString(), activity!!)
                body = RequestBody.create(type, data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call = mAPIService!!.filterInfo(body)
            call!!.enqueue(GetCategoryCallback(this))
        } else {
            // hideprogressbar makes the list visible, so it is hidden again on the next line to
            // leave only the no-data message.
            hideprogressbar()
            recyclerView.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.internet_error)
        }


    }

    /**
     * Fetches page indexx with the same request fields as getCategory, but appends the rows to the
     * list rather than replacing it.
     */
    internal fun loadMore(indexx: Int) {
        // A placeholder row typed "load" goes at the end of the list while the next page is
        // fetched. The success path removes it again, as do a failed request and a missing
        // connection; the page is then asked for again.
        val loadRow = ActionHelp("load")
        getVideoList!!.add(loadRow)
        // Notifying a single insert adds the placeholder at the bottom without rebinding the other
        // rows.
        videoAdapter!!.notifyItemInserted(getVideoList!!.size - 1)


        if (cd.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId",  intent.getIntExtra("tagId",0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(this.activity!!).actionTypeCode!!.toInt())
                jRequest.put("languageId", Utils(this.activity!!).getlocalLanguageCode())
                jRequest.put("regId", Utils(this.activity!!).regIdVdo!!.toInt())
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy",0))
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)
                jRequest.put("groupId", null)



            } catch (e: JSONException) {
                e.printStackTrace()
            }


            var body: RequestBody? = null
            try {
                val type = "application/json; charset=utf-8".toMediaTypeOrNull()
                val data = com.peltevex.app.aes.Crypto.Encrypt(jRequest.toString(), activity!!)
                body = RequestBody.create(type, data)
            } catch (e: Exception) {

            }



            call = mAPIService!!.filterInfo(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: retrofit2.Call<String>, response: retrofit2.Response<String>) {
                    // Only an HTTP 200 reply is handled; its body is decrypted and parsed before
                    // the status flag is checked.
                    if (response.code() == 200) {
                        val resp = response.body()!!.toString()
                        try {
                            var jResp: JSONObject? = null
                            try {
                                // If decryption or parsing throws, jResp stays null, and the
                                // reply is skipped.
                                jResp = JSONObject(com.peltevex.app.aes.Crypto.Decrypt(resp, activity!!))
                            } catch (e: Exception) {
                            }
                            if (jResp != null && jResp.getBoolean("status")) {
                                // The placeholder is expected to be the last row, so the last row
                                // is removed.
                                if(getVideoList!!.size>0){

                                    getVideoList!!.removeAt(getVideoList!!.size - 1)
                                }
                                val list = ArrayList<Any>()
                                list.clear()

                                val categeryarray = jResp!!.getJSONArray("generalInformations")

                                // A non-empty page appends its rows and raises adShowUp; an empty
                                // page marks the adapter as having no more data.
                                if (categeryarray.length() > 0) {
                                    adShowUp += 1

                                    for (i in 0..categeryarray.length() - 1) {
                                        val actionDetail = categeryarray.getJSONObject(i)
                                        val ID = actionDetail.getInt("id")
                                        val groupID = actionDetail.getInt("groupId")
                                        val actionType = actionDetail.getInt("actionType")
                                        val languageID = actionDetail.getInt("languageId")
                                        val uploadedBy = actionDetail.getInt("uploadedBy")
                                        val userName = actionDetail.getString("userName")
                                        val userStatus = actionDetail.getString("userStatus")
                                        val userImage = actionDetail.getString("userImage")
                                        val blurImage = actionDetail.getString("blurImage")
                                        val data = actionDetail.getString("data")
                                        val height = actionDetail.getInt("height")
                                        val width = actionDetail.getInt("width")
                                        val thumb = actionDetail.getString("thumb")
                                        val like = actionDetail.getInt("like")
                                        val comment = actionDetail.getInt("comment")
                                        val share = actionDetail.getInt("share")
                                        val status = actionDetail.getBoolean("status")
                                        val isComment = actionDetail.getBoolean("isComment")
                                        val isLike = actionDetail.getBoolean("isLike")
                                        val caption = actionDetail.getString("caption").trim()
                                        val isFollow = actionDetail.getBoolean("isFollow")
                                        val tags = actionDetail.getString("tags")

                                        val allHashtags = ArrayList<Tags>()
                                        // tags is a list of id,name pairs separated by semicolons;
                                        // for example, "12,funny;15,cool;" splits into "12,funny"
                                        // and "15,cool" once the trailing empty entry is dropped.
                                        // An empty tags string leaves no entries, so the row gets
                                        // no tags.
                                        val arrayTags = tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        for (i in arrayTags.indices) {
                                            val tag = Tags()
                                            // Each pair is split on commas; the first part becomes
                                            // tagId (12 in the example) and the second tagName
                                            // ("funny").
                                            tag.tagId = arrayTags[i].split(",".toRegex()).get(0).toInt()
                                            tag.tagName = arrayTags[i].split(",".toRegex()).get(1)
                                            allHashtags.add(tag)

                                        }

                                        // Rows built from the reply are typed status, unlike the
                                        // load placeholder.
                                        val actionHelp = ActionHelp("status")
                                        actionHelp.setCaption(caption)
                                        actionHelp.setId(ID)
                                        actionHelp.setGroupId(groupID)
                                        actionHelp.setAction(actionType)
                                        actionHelp.setLanguageId(languageID)
                                        actionHelp.setUploadedBy(uploadedBy)
                                        actionHelp.setUserName(userName)
                                        actionHelp.setUserStatus(userStatus)
                                        actionHelp.setHeight(height)
                                        actionHelp.setWidth(width)
                                        actionHelp.setUserImage(userImage)
                                        actionHelp.setBlurImage(blurImage)
                                        actionHelp.setData(data)

                                        // The watermarked data is used unless the key is missing,
                                        // empty or the literal text null; in those cases the plain
                                        // data value fills in.
                                        if (actionDetail.has("dataWatermark")) {
                                            if (actionDetail.getString("dataWatermark").isNotEmpty() && actionDetail.getString("dataWatermark").equals("null").not()) {
                                                actionHelp.setDataWatermark(actionDetail.getString("dataWatermark"))
                                            } else {
                                                actionHelp.setDataWatermark(data)
                                            }
                                        }else{
                                            actionHelp.setDataWatermark(data)
                                        }


                                        actionHelp.setVideoThumb(thumb)
                                        // setLike is called with two types: the Int overload takes
                                        // the like count, and the Boolean one below takes isLike.
                                        actionHelp.setLike(like)
                                        actionHelp.setComment(comment)
                                        actionHelp.setShare(share)
                                        actionHelp.setStatus(status)
                                        actionHelp.setLike(isLike)
                                        actionHelp.setCommentb(isComment)
                                        actionHelp.setFollow(isFollow)
                                        actionHelp.setTagList(allHashtags)

                                        getVideoList!!.add(actionHelp)

                                    }

                                } else {
                                    videoAdapter!!.setMoreDataAvailable(false)
                                }

                                // The recycled view pool is cleared before the adapter is told the
                                // new size, so the new rows are bound to freshly created views.
                                val recycledViewPool = recyclerView.getRecycledViewPool()
                                recycledViewPool.clear()
                                videoAdapter!!.notifyDataChangedNew(getVideoList!!.size)
                            }
                        } catch (e: JSONException) {
                        }


                    }
                }


                override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                    removeLoadRow(loadRow)
                }
            })
        } else {
            removeLoadRow(loadRow)
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Matches by identity, so only this exact placeholder is removed even if other rows compare
     * equal. If it is already gone, pos is -1 and neither index nor the adapter flag changes.
     */
    private fun removeLoadRow(row: Any) {
        val pos = getVideoList!!.indexOfFirst { it === row }
        if (pos >= 0) {
            getVideoList!!.removeAt(pos)
            videoAdapter!!.notifyItemRemoved(pos)
            index -= 1
            // isLoading on the adapter is cleared together with the removal.
            videoAdapter!!.isLoading = false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the adapter, which handles them.
        videoAdapter!!.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Pull-to-refresh restarts paging at page 1 and clears the ad page counter.
     */
    override fun onRefresh() {
        index = 1
        adShowUp = 0
        // When a previous call exists and was executed, that call is cancelled first, so its
        // late response cannot mix into the new list. With no previous call, it loads directly.
        if (call != null) {
            if (call!!.isExecuted()) {
                call!!.cancel()
                getCategory(index)
            }
        } else {
            getCategory(index)
        }
    }

    /**
     * Both interstitials are destroyed and an executed request is cancelled when the screen leaves
     * view; onDestroy repeats the ad cleanup.
     */
    override fun onStop() {
        adShowUp = 0
        if (this.interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }
        if (this.interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }

        super.onStop()
        if (call != null) {
            if (call!!.isExecuted()) {
                call!!.cancel()
            }
        }
    }

    override fun onDestroy() {
        adShowUp = 0

        if (this.interstitialAdFB != null) {
            dismisAdDialog()
            interstitialAdFB!!.destroy()
        }

        if (this.interstitialAdFBO != null) {
            dismisAdDialog()
            interstitialAdFBO!!.destroy()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Another instance of this screen opened on top shares the list and view above; this
        // screen takes back its own.
        getVideoList = videoList
        recyclerView = findViewById(R.id.recycler_view)

        // lastLikePositionOtherCategoryActivity holds a row position, or -1 for none; when it is
        // set, that row is redrawn and the position reset to -1, so later resumes skip it.
        if (getVideoList != null && !getVideoList!!.isEmpty()) {
            if (Utils(this@OtherCategoryActivity.activity!!).lastLikePositionOtherCategoryActivity!=-1){
                videoAdapter!!.notifyItemChanged(Utils(this@OtherCategoryActivity.activity!!).lastLikePositionOtherCategoryActivity)
                videoAdapter!!.notifyItemRangeChanged(Utils(this@OtherCategoryActivity.activity!!).lastLikePositionOtherCategoryActivity,Utils(this@OtherCategoryActivity.activity!!).lastLikePositionOtherCategoryActivity )
                Utils(this@OtherCategoryActivity.activity!!).lastLikePositionOtherCategoryActivity = -1
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through onBackPressed, so the backRedirect handling applies
        // to it too.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Preloads the Facebook interstitial from the load-more unit without showing it;
     * showInterstitialO shows it later. After a dismiss it is loaded again when the time check
     * allows, so a fresh ad is ready for the next show.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")

        interstitialAdFBO = com.facebook.ads.InterstitialAd(this@OtherCategoryActivity.activity, Utils(this.activity!!).fbadIdLoadMore())
        AdSettings.addTestDevice("7d8a3b0c-bf5b-4e6b-b8ef-ff4964775de4")
        this!!.interstitialAdFBO!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                adShowUp = 0

                if (Utils(this@OtherCategoryActivity.activity!!).fbadIdLoadMore() != null) {
                    if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()){
                        loadInterstitialFBO()
                    }
                }

            }

            override fun onError(ad: Ad, adError: AdError) {
                // The first error makes the count 1 and the second 2, and both reload; the third
                // makes it 3, and no reload follows.
                appFailed += 1
                if (appFailed <= 2) {
                    if (Utils(this@OtherCategoryActivity.activity!!).fbadIdLoadMore() != null) {
                        if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()) {
                            loadInterstitialFBO()
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {
                // A click is recorded through setLastTimef.
                Utils(this@OtherCategoryActivity.activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}

            override fun onInterstitialDisplayed(ad: Ad) {

            }
        })

        this!!.interstitialAdFBO!!.loadAd()
    }

    /**
     * Shows the waiting dialog for 500 ms, then closes it and shows the preloaded ad only if it
     * has loaded and the time check passes, recording the show through setLastTimeShow before
     * showing.
     */
    fun showInterstitialO() {
        showAdDailog()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                dismisAdDialog()

                if (interstitialAdFBO != null && interstitialAdFBO!!.isAdLoaded) {
                    if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()) {
                        Utils(this@OtherCategoryActivity.activity!!).setLastTimeShow()
                        interstitialAdFBO!!.show()
                    }
                }
            }
        }, 500)

    }

    /**
     * Loads the Facebook interstitial from the fbadId unit with the waiting dialog up, and shows
     * it through showInterstitial once loaded. If loading fails and the activity is not finishing,
     * a Google interstitial is tried instead, but only when showAdAtDownload is set, an fId unit
     * exists and the time check passes.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = com.facebook.ads.InterstitialAd(this.activity!!, Utils(this.activity!!).fbadId())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        this!!.interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Interstitial ad failed to load

                dismisAdDialog()


                if (!isFinishing) {
                    if (Utils(this@OtherCategoryActivity.activity!!).showAdAtDownload) {
                        if (Utils(this@OtherCategoryActivity.activity!!).fId() != null) {
                            if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()) {
                                loadAndDisplayInterstialG()
                            }
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
                // Show the ad when it's done loading.
            }

            override fun onAdClicked(ad: Ad) {

                Utils(this@OtherCategoryActivity.activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {


            }

            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback
            }

        })

        this!!.interstitialAdFB!!.loadAd()


    }

    /**
     * Every branch closes the waiting dialog; the ad is shown only when it has loaded, the
     * activity is not finishing and the time check passes.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded) {
            if (!isFinishing) {
                if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()) {
                    Utils(this@OtherCategoryActivity.activity!!).setLastTimeShow()
                    dismisAdDialog()
                    interstitialAdFB!!.show()
                } else {
                    dismisAdDialog()
                }
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }



    /**
     * Builds a Google interstitial from the fId unit with a default request and shows it from
     * onAdLoaded; a failed load or a close only dismisses the dialog.
     */
    private fun loadAndDisplayInterstialG() {
        showAdDailog()
        interstitial = com.google.android.gms.ads.InterstitialAd(this@OtherCategoryActivity.activity)
        interstitial!!.setAdUnitId(Utils(this@OtherCategoryActivity.activity!!).fId())
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        interstitial!!.loadAd(adRequest)

        interstitial!!.setAdListener(object : com.google.android.gms.ads.AdListener() {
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
                // Leaving the app from the ad is recorded through setLastTime.
                Utils(this@OtherCategoryActivity.activity!!).setLastTime()
            }
        })
    }

    /**
     * Follows the same checks as showInterstitial for the Google ad: every branch closes the
     * dialog, and the ad shows only when loaded, not finishing and allowed by the time check.
     */
    fun showInterstitialG() {
        if (!isFinishing) {
            if (interstitial != null && interstitial!!.isLoaded) {
                if (Utils(this@OtherCategoryActivity.activity!!).checkLastTimeShow()) {
                    Utils(this@OtherCategoryActivity.activity!!).setLastTimeShow()
                    dismisAdDialog()
                    interstitial!!.show()
                } else {
                    dismisAdDialog()
                }
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }

    /**
     * Must run before showAdDailog or dismisAdDialog, since adShowDiloag is lateinit; initView
     * calls it. The dialog has no title, ignores outside taps and has a transparent window
     * background.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(this@OtherCategoryActivity.activity!!, getString(R.string.showingad))
        adShowDiloag!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag!!.setCanceledOnTouchOutside(false)
        adShowDiloag!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    fun showAdDailog() {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing) {
            adShowDiloag!!.show()

        }
    }

    fun dismisAdDialog() {
        // The dialog is cancelled only when it is showing and the activity is not finishing.
        if (!isFinishing) {
            if (adShowDiloag!!.isShowing()) {
                adShowDiloag!!.cancel()
            }
        }
    }
}

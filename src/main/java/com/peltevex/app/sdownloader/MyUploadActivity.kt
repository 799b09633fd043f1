/*
 * Shows one user's uploaded posts in a swipe-to-refresh list, with a profile header, chip filters
 * by post kind and interstitial ads. onCreate sets up the API service, the connection check,
 * preferences and the ad dialog. initView then posts a getProfileData task, which requests the
 * profile and, when online, loads page one of uploads through getCategory. getCategory empties and
 * reloads the shared getVideoList. loadMore appends a "load" placeholder, swaps it for the parsed
 * page and tells the adapter. Every request body is JSON encrypted with Crypto and sent through
 * ApiInterface, and the latest Call is kept in call so onRefresh and onStop can cancel it.
 */
package com.peltevex.app.sdownloader

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.model.Language
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.iid.FirebaseInstanceId

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.CountDownLatch

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh; initView registers this
 * instance with swipeRefreshLayout.
 */
class MyUploadActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the most recently created request, whether it came from profile, myUpload or
     * filterInfo. Each new request overwrites it, so onRefresh and onStop can only cancel the
     * latest one.
     */
    internal var call: Call<String>? = null
    lateinit var compositeDisposable: CompositeDisposable
    private var mAPIService: ApiInterface? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set to this as the first step of onCreate, so the many activity!! reads that follow find a
     * value.
     */
    internal var activity: AppCompatActivity? = null
    private var mainLinear: RelativeLayout? = null


    /**
     * Companion fields are shared by every instance of this activity, so a second instance's
     * initView overwrites the recyclerView, llNodata and getVideoList set by the first.
     */
    companion object {
        internal lateinit var recyclerView: RecyclerView
        var llNodata: LinearLayoutCompat? = null
        /**
         * Profile header values that onResume copies into the header when goToProfile is true;
         * onDestroy sets all five back to null.
         */
        var profilePicBitmap: Bitmap? = null
        var profileCoverPicBitmap: Bitmap? = null
        var profileCoverText: String? = null
        var profileStatusText: String? = null
        var profileUsernameText: String? = null
        /**
         * The list backing videoAdapter. initView creates it, getCategory clears it and loadMore
         * adds to it, mixing ActionHelp items such as the "load" placeholder and "status" posts.
         */
        internal lateinit var getVideoList: ArrayList<Any>

        /**
         * Switches the screen to its empty state. It reads the lateinit recyclerView and the
         * nullable llNodata with !!, so initView must have run first or it throws.
         */
        fun lastItemRemovedRefresh() {
            recyclerView.setVisibility(View.GONE)
            llNodata!!.setVisibility(View.VISIBLE)
        }
    }

    var videoAdapter: MyUploadRedirectAdapter? = null
    lateinit var topicToSubscribe: String
    /**
     * onResume reads it to decide whether to refill the header from the companion values; initView
     * resets it to false.
     */
    var goToProfile: Boolean = false

    /**
     * Page start used for requests; setLanguage and onRefresh put it back to 1 before loading the
     * first page.
     */
    internal var index = 1

    internal lateinit var layoutManager: LinearLayoutManager
    lateinit var userName: String

    /**
     * Text view for the empty-state message; the offline branches set it to the internet error
     * string.
     */
    internal var nodata: TextView? = null
    internal var pref_name: String = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences

    @JvmField var userId: Int = 0
    internal lateinit var cd: ConnectionDetector
    /**
     * Counts the non-empty pages appended by loadMore. onRefresh, onStop, onDestroy and a
     * dismissed load-more interstitial reset it to 0.
     */
    internal var adShowUp: Int = 0

    internal lateinit var fbAdapter: FBNativeAdAdapter
    /**
     * Counts load errors of the load-more interstitial. onError retries only while it is at most
     * 2, and no code here resets it.
     */
    private var appFailed: Int = 0

    /**
     * interstitialAdFB is loaded and shown at once by loadInterstitialFB, while interstitialAdFBO
     * is preloaded in onCreate and shown later by showInterstitialO.
     */
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    lateinit var adShowDiloag: AdShowingDialog
    private var interstitial: InterstitialAd? = null
    private var interstitialAdFBO: com.facebook.ads.InterstitialAd? = null
    /**
     * The order matters here. activity, mAPIService and cd must be set before initView, because
     * the getProfileData task built there calls cd.isConnectingToInternet when it is constructed.
     * adShowDiloag must exist before any ad code shows or dismisses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_post)
        activity = this
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        compositeDisposable = CompositeDisposable()
        setAdShowDialog()
        // The load-more interstitial is preloaded only when its ad id is set and checkLastTimeShow
        // allows another ad.
        if (Utils(activity).fbadIdLoadMore() != null)
            if (Utils(activity).checkLastTimeShow())
                loadInterstitialFBO()
        initView()
    }

    /**
     * Binds the views and creates the list and adapter. It then schedules the first load and wires
     * the chip filter, the try-again button and the follower screens.
     */
    private fun initView() {
        goToProfile = false
        swipeRefreshLayout = findViewById(R.id.swipe_groupInfromation)
        mainLinear = findViewById(R.id.layoutmainfindsound)
        recyclerView = findViewById(R.id.recycler_view)
        llNodata = findViewById(R.id.llNodata)
        nodata = findViewById(R.id.nodata)
        // The list must exist before the adapter, which receives this same instance; later code
        // changes it in place rather than replacing it.
        getVideoList = ArrayList()
        videoAdapter = MyUploadRedirectAdapter(activity!!, getVideoList, 5)
        layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(layoutManager)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // post runs the block on a later main-loop pass, after initView returns, so the spinner is
        // switched on and the profile task started once setup is complete.
        swipeRefreshLayout!!.post(object : Runnable {
            override fun run() {
                swipeRefreshLayout!!.isRefreshing = true
                getProfileData().execute()
            }
        })
        // Starts with action type 0, the same value filter uses when no chip is checked.
        Utils(activity).setActionTypeCode(0)


        findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup, i: Int) {
                // Maps the checked chip to an action type: Text gives 1, Image 2, Video 3 and Gif
                // 4. A null chip, meaning nothing is checked, gives 0. A chip whose text matches
                // none of these triggers no reload.
                val chip: Chip? = group.findViewById(i)
                if (chip != null) {
                    if (chip.text == resources.getString(R.string.Image)) {
                        filter(2)
                    } else if (chip.text == resources.getString(R.string.Gif)) {
                        filter(4)
                    } else if (chip.text == resources.getString(R.string.Video)) {
                        filter(3)
                    } else if (chip.text == resources.getString(R.string.Text)) {
                        filter(1)
                    }
                } else {
                    filter(0)

                }
            }
        })

        // Try again reloads only the uploads list through setLanguage; the profile is not
        // requested again.
        findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setLanguage()
            }
        })
        // Both follower screens receive the current user's regIdVdo under the "riddd" extra.
        findViewById<LinearLayout>(R.id.followers_number_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val iii = Intent(activity, FollowersActivity::class.java)
                val s = Utils(activity).regIdVdo
                iii.putExtra("riddd", s)
                startActivity(iii)
            }
        })
        findViewById<LinearLayout>(R.id.following_number_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val iii = Intent(activity, FollowingsActivity::class.java)
                val s = Utils(activity).regIdVdo
                iii.putExtra("riddd", s)
                startActivity(iii)
            }
        })

    }

    /**
     * Stores the action type first, because getCategory reads Utils.actionTypeCode when it builds
     * the request. It then reloads page 1.
     */
    fun filter(value: Int) {
        Utils(activity).setActionTypeCode(value)
        setLanguage()
    }

    /**
     * Resets index to 1 and reloads the first page through getCategory. The chip filter, the
     * try-again button, the profile task and the language dialog all reload this way.
     */
    fun setLanguage() {
        index = 1
        getCategory(1)

    }

    /**
     * showProgressbar and hideprogressbar pair around list loads, keeping the list hidden while
     * the spinner runs.
     */
    fun showProgressbar() {
        swipeRefreshLayout!!.isRefreshing = true
        recyclerView.setVisibility(View.GONE)
    }

    fun hideprogressbar() {
        recyclerView.setVisibility(View.VISIBLE)
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * These swap the follow button for a progress bar and back again.
     */
    fun showProgressbarFOLLW() {
        findViewById<TextView>(R.id.btn_follow).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
    }

    fun hideprogressbarFOLLW() {
        findViewById<TextView>(R.id.btn_follow).setVisibility(View.VISIBLE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Used around the profile load, so the follow area stays hidden until hideprogressbarF shows
     * it again.
     */
    fun showProgressbarF() {
        swipeRefreshLayout!!.isRefreshing = true

        findViewById<LinearLayout>(R.id.follow_main_layout).setVisibility(View.GONE)
    }

    fun hideprogressbarF() {
        swipeRefreshLayout!!.isRefreshing = false
        findViewById<LinearLayout>(R.id.follow_main_layout).setVisibility(View.VISIBLE)
    }

    /**
     * Requests the profile in the background and, when online, starts the first uploads page after
     * doInBackground returns. isInternetPresent is evaluated when the task object is built, on the
     * main thread inside the posted runnable, not when the task runs.
     */
    inner class getProfileData : AsyncTask<Int, Void, Boolean>() {
        val activity get() = this@MyUploadActivity
        val outer get() = this@MyUploadActivity
        var isInternetPresent = cd.isConnectingToInternet()
        override fun onPreExecute() {
            showProgressbarF()
        }

        /**
         * Blocks this worker thread on the latch until the token listeners have run on jRequest.
         * It then encrypts the JSON and enqueues the profile call. ProfileCallback receives the
         * answer separately, so true here only means the request was sent.
         */
        override fun doInBackground(vararg params: Int?): Boolean {
            if (isInternetPresent) {
                val jRequest = JSONObject()
                // The token's listener runs on the main thread: the body is made once it has put
                // the token in.
                val tokenAdded = CountDownLatch(1)
                try {
                    // userId and followerId both carry the current user's regIdVdo.
                    jRequest.put("userId", Utils(activity).regIdVdo)
                    jRequest.put("followerId", Utils(activity).regIdVdo)
                    val firebaseInstanceId = FirebaseInstanceId.getInstance()
                    firebaseInstanceId.instanceId
                        .addOnCompleteListener(FcmTokenListener(jRequest))
                        .addOnCompleteListener { tokenAdded.countDown() }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // await has no timeout, so this thread waits until the token task completes.
                // addOnCompleteListener fires whether that task succeeds or fails.
                tokenAdded.await()
                var body: RequestBody? = null
                try {
                    body = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        Crypto.Encrypt(jRequest.toString(), activity)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                call = mAPIService!!.profile(body)
                // enqueue returns at once and the response arrives asynchronously, so
                // onPostExecute and its uploads request may run before the profile reply.
                call!!.enqueue(ProfileCallback(this))
                return true
            } else {
                // This runs in the background: the views change on the UI thread.
                runOnUiThread {
                    hideprogressbarF()
                    // hideprogressbarF makes the follow area visible, so it is hidden again
                    // straight after, leaving only the offline message.
                    findViewById<LinearLayout>(R.id.follow_main_layout).setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                    llNodata!!.setVisibility(View.VISIBLE)
                    nodata!!.setText(getString(R.string.internet_error))
                }
                return false
            }
        }

        /**
         * Runs on the main thread. Only the online branch returns true, so no uploads request is
         * made when offline.
         */
        override fun onPostExecute(flag: Boolean) {
            if (flag)
                setLanguage()

        }
    }


    /**
     * Glide's submit().get() blocks until the bitmap is ready, so this must be called off the main
     * thread; Glide rejects a blocking get there. Any exception, including an interrupted wait,
     * falls into the catch and returns the bundled img_5 image.
     */
    fun getBitmapProfilePic(urll: String): Bitmap {
        var bit: Bitmap
        try {
            val requestOptions = RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.img_5)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            bit = GlideApp.with(activity!!)
                .asBitmap()
                .load(urll)
                .apply(requestOptions)
                .submit()

                .get()
        } catch (e: Exception) {
            e.printStackTrace()
            bit = BitmapFactory.decodeResource(activity!!.resources, R.drawable.img_5)
        }
        return bit
    }

    /**
     * Performs the same blocking load as getBitmapProfilePic, but wraps the URL in MyImageModel
     * and uses profile_banner as placeholder, error image and fallback. The exception is not
     * printed.
     */
    fun getBitmapCoverPic(urll: String): Bitmap {
        var bit: Bitmap
        try {
            val requestOptions = RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.profile_banner)
                .error(R.drawable.profile_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            bit = GlideApp.with(activity!!)
                .asBitmap()
                .load(MyImageModel(urll))
                .apply(requestOptions)
                .submit()
                .get()
        } catch (e: Exception) {
            bit = BitmapFactory.decodeResource(activity!!.resources, R.drawable.profile_banner)
        }
        return bit
    }

    /**
     * Builds a one-button CommonDialog with no title and a transparent window. It is shown only
     * while the activity is not finishing.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String) {
        val alert =
            CommonDialog(activity!!, title, message, null, getString(R.string.okay), true)
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.setCanceledOnTouchOutside(false)
        alert.setListener(AlertDialogButtonListener(alert))
        alert.window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        if (!activity!!.isFinishing)
            alert.show()
    }

    /**
     * Loads one page from scratch. The list is emptied and the adapter notified before the
     * request, so old items disappear even if the call fails. tagId, categoryId and uploadedBy
     * come from the launching intent, each 0 when absent, with the stored action type and a fixed
     * page size of 40. MyUploadCategoryCallback receives the result.
     */
    private fun getCategory(indexx: Int) {

        showProgressbar()
        getVideoList.clear()
        videoAdapter!!.notifyDataSetChanged()

        if (cd.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId",  intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(activity).actionTypeCode)
                // JSONObject.put with a null value removes the key, so languageId and groupId are
                // absent from the JSON that gets sent.
                jRequest.put("languageId", null)
                jRequest.put("regId", Utils(activity).regIdVdo)
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)
                jRequest.put("groupId", null)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            call = mAPIService!!.myUpload(body)
            call!!.enqueue(MyUploadCategoryCallback(this))

        } else {
            // hideprogressbar makes the list visible, so it is hidden again to leave only the
            // no-internet message.
            hideprogressbar()
            recyclerView.setVisibility(View.GONE)
            llNodata!!.setVisibility(View.VISIBLE)
            nodata!!.setText(getString(R.string.internet_error))

        }
    }

    /**
     * Passes every result unchanged to the adapter after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        videoAdapter!!.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Appends the next page. A "load" placeholder row is added at the end first so the adapter can
     * show it. It is removed from the end only after a 200 reply that decrypts to status true.
     * This uses filterInfo rather than myUpload, with the same fields as getCategory and indexx as
     * pageStart.
     */
    fun loadMore(indexx: Int) {
        getVideoList.add(ActionHelp("load"))
        videoAdapter!!.notifyItemInserted(getVideoList.size - 1)
        if (cd.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId",  intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(activity).actionTypeCode)
                jRequest.put("languageId", null)
                jRequest.put("regId", Utils(activity).regIdVdo)
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)
                jRequest.put("groupId", null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            } catch (e: Exception) {

            }
            call = mAPIService!!.filterInfo(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(callback: Call<String>, response: Response<String>) {
                    // Only 200 replies are handled; other codes and onFailure leave the list
                    // unchanged.
                    if (response.code() == 200) {
                        val resp = response.body()!!.toString()
                        try {
                            var jObject: JSONObject? = null
                            try {
                                // A decryption or parse failure is swallowed and leaves jObject
                                // null, so the reply is then ignored.
                                jObject = JSONObject(Crypto.Decrypt(resp, activity))
                            } catch (e: Exception) {
                            }
                            if (jObject != null && jObject.getBoolean("status")) {
                                if (getVideoList.size > 0)
                                    // Removes the last item, which is the placeholder added above
                                    // unless the list changed in between. The size check keeps
                                    // removeAt off an empty list.
                                    getVideoList.removeAt(getVideoList.size - 1)

                                val jsonArray = jObject.getJSONArray("generalInformations")
                                // An empty page marks the end of the data: the adapter is told
                                // through setMoreDataAvailable(false).
                                if (jsonArray.length() > 0) {
                                    adShowUp++;
                                    Log.e("adShowUp->>>>>>>", adShowUp.toString())

                                    for (i in 0 until jsonArray.length()) {
                                        val jsonObject = jsonArray.getJSONObject(i)

                                        // Each field is read with a get method, which throws
                                        // JSONException when the key is missing or has the wrong
                                        // type. The exception reaches the outer catch, skips the
                                        // remaining items and the adapter update below, and keeps
                                        // the items already added.
                                        val id = jsonObject.getInt("id")
                                        val groupId = jsonObject.getInt("groupId")
                                        val actionType = jsonObject.getInt("actionType")
                                        val languageId = jsonObject.getInt("languageId")
                                        val uploadedBy = jsonObject.getInt("uploadedBy")


                                        val userName = jsonObject.getString("userName")
                                        val userStatus = jsonObject.getString("userStatus")
                                        val userImage = jsonObject.getString("userImage")
                                        val data = jsonObject.getString("data")
                                        val height = jsonObject.getInt("height")
                                        val width = jsonObject.getInt("width")
                                        val blurImage = jsonObject.getString("blurImage")
                                        val thumb = jsonObject.getString("thumb")

                                        val like = jsonObject.getInt("like")
                                        val comment = jsonObject.getInt("comment")
                                        val share = jsonObject.getInt("share")

                                        val status = jsonObject.getBoolean("status")
                                        val isComment = jsonObject.getBoolean("isComment")
                                        val isLike = jsonObject.getBoolean("isLike")

                                        val caption = jsonObject.getString("caption")

                                        val captionn = caption.trim()


                                        val isFollow = jsonObject.getBoolean("isFollow")

                                        val tags = jsonObject.getString("tags")
                                        val item = ArrayList<Tags>()
                                        // Tags come as "id,name;id,name;..."
                                        val list =
                                            tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        // Example: "3,Funny;7,Love;" splits into "3,Funny",
                                        // "7,Love" and a trailing empty piece, which dropLastWhile
                                        // removes, giving tags 3 Funny and 7 Love. A piece without
                                        // a comma throws IndexOutOfBoundsException and a
                                        // non-numeric id throws NumberFormatException, and neither
                                        // is caught by the JSONException handler.
                                        for (i in list.indices) {
                                            val taggarg = Tags()
                                            taggarg.tagId =
                                                list[i].split(",".toRegex())[0].toInt()
                                            taggarg.tagName =
                                                list[i].split(",".toRegex())[1]
                                            item.add(taggarg)

                                        }
                                        val actionHelp = ActionHelp("status")
                                        actionHelp.caption = captionn
                                        actionHelp.id = id
                                        actionHelp.groupId = groupId
                                        actionHelp.action = actionType
                                        actionHelp.languageId = languageId
                                        actionHelp.uploadedBy = uploadedBy
                                        actionHelp.userName = userName
                                        actionHelp.userStatus = userStatus
                                        actionHelp.userImage = userImage
                                        actionHelp.height = height
                                        actionHelp.width = width
                                        actionHelp.blurImage = blurImage
                                        actionHelp.data = data
                                        // dataWatermark falls back to data when the key is
                                        // missing, empty or holds the text null, so it always gets
                                        // a value. For example, a watermark of "null" stores data
                                        // in both fields.
                                        if (jsonObject.has("dataWatermark")) {
                                            val watermarkData = jsonObject.getString("dataWatermark")
                                            if (!watermarkData.isNullOrEmpty() && watermarkData != "null") {
                                                actionHelp.dataWatermark = watermarkData
                                            } else {
                                                actionHelp.dataWatermark = data
                                            }
                                        } else {
                                            actionHelp.dataWatermark = data
                                        }
                                        actionHelp.videoThumb = thumb
                                        actionHelp.like = like
                                        actionHelp.comment = comment
                                        actionHelp.share = share
                                        actionHelp.status = status
                                        actionHelp.isLike = isLike
                                        actionHelp.isCommentb = isComment
                                        actionHelp.isFollow = isFollow
                                        actionHelp.tagList = item
                                        getVideoList.add(actionHelp)
                                    }

                                } else {

                                    videoAdapter!!.setMoreDataAvailable(false)
                                }

                                // Clearing the recycled view pool discards cached holders, so none
                                // of them is reused when the rows are rebound after
                                // notifyDataChangedNew.
                                recyclerView.getRecycledViewPool().clear()
                                videoAdapter!!.notifyDataChangedNew(getVideoList.size)
                            }

                        } catch (e: JSONException) {

                        }
                    }
                }

                // A failed call changes nothing on screen.
                override fun onFailure(call: Call<String>, t: Throwable) {

                }
            })
        }
    }

    /**
     * A started call is cancelled before the reload. If no call exists yet, a pull to refresh
     * loads the first page directly.
     */
    override fun onRefresh() {
        index = 1
        // adShowUp restarts at 0 together with the first page. A call that exists but has not been
        // executed triggers no reload.
        adShowUp = 0
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
                getCategory(index)
            }
        } else {
            getCategory(index)
        }
    }

    /**
     * Cancels the latest request if it was executed. It also closes the ad dialog and destroys
     * whichever interstitials exist.
     */
    override fun onStop() {
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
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

    /**
     * Clears the companion profile values, so a later onResume with goToProfile set finds none,
     * and also clears compositeDisposable and destroys the interstitials.
     */
    override fun onDestroy() {
        super.onDestroy()
        profilePicBitmap = null
        profileCoverPicBitmap = null
        profileCoverText = null
        profileStatusText = null
        profileUsernameText = null
        compositeDisposable.clear()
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

    /**
     * Rebinds all rows and then the row whose like position was stored through Utils. It stores -1
     * afterwards so that row is refreshed only once. The header is refilled from the companion
     * values only when goToProfile is true, field by field, with nulls skipped.
     */
    override fun onResume() {
        super.onResume()


        videoAdapter!!.notifyDataSetChanged()
        if (getVideoList.isNotEmpty()) {
            if (Utils(activity).getLastLikePositionMyUploadActivity() != -1) {
                videoAdapter!!.notifyItemChanged(Utils(activity).getLastLikePositionMyUploadActivity())
                videoAdapter!!.notifyItemRangeChanged(
                    Utils(activity).getLastLikePositionMyUploadActivity(),
                    Utils(activity).getLastLikePositionMyUploadActivity()
                )
                Utils(activity).setLastLikePositionMyUploadActivity(-1)
            }
        }
        if (goToProfile) {
            try {
                if (profilePicBitmap != null)
                    findViewById<CircleImageView>(R.id.profile_image).setImageBitmap(profilePicBitmap)
                if (profileCoverPicBitmap != null)
                    findViewById<ImageView>(R.id.profile_cover_image).setImageBitmap(
                        profileCoverPicBitmap
                    )
                if (profileCoverText != null)
                    findViewById<TextView>(R.id.profile_cover_text).setText(profileCoverText)
                if (profileStatusText != null)

                    findViewById<TextView>(R.id.profile_user_status_text).setText(
                        profileStatusText
                    )
                if (profileUsernameText != null)
                    findViewById<TextView>(R.id.username).setText(profileUsernameText)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the toolbar home button is handled here, and it acts like back; other items go to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }


    /**
     * A dialog that lists languages in a two-column grid; LanguageAdapter handles the choice and
     * closes the dialog. languageList is cast to ArrayList, so any other List implementation
     * throws ClassCastException when the dialog is created.
     */
    class chooseLanguage internal constructor(
        val otherCategoryActivity: MyUploadActivity,
        var c: Activity,
        internal var languageList: List<Language>
    ) :
        Dialog(c) {
        private var onButtonClick: OnButtonClick? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_language_vdo)
            findViewById<ImageButton>(R.id.viewClose).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()

                }
            })
            val adapter =
                LanguageAdapter(otherCategoryActivity, this, c, languageList as ArrayList<Language>)
            val layoutManager = GridLayoutManager(c, 2, RecyclerView.VERTICAL, false)
            // Keeps up to 50 item views off-screen before they go back to the shared pool.
            findViewById<RecyclerView>(R.id.recycler_viewD).setItemViewCacheSize(50)
            findViewById<RecyclerView>(R.id.recycler_viewD).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recycler_viewD).setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.recycler_viewD).setAdapter(adapter)
        }

        fun setListener(onButtonClick: OnButtonClick?) {
            this.onButtonClick = onButtonClick
        }

        interface OnButtonClick {
            fun onOkButtonClick()
            fun onCancelButtonClick()

        }
    }

    /**
     * Binds each Language row. On a tap it saves the choice through Utils, closes the dialog and
     * reloads the uploads via setLanguage.
     */
    class LanguageAdapter internal constructor(
        val otherCategoryActivity: MyUploadActivity,
        val chooselanguage: chooseLanguage,
        var c: Activity,
        private val data: ArrayList<Language>
    ) :
        RecyclerView.Adapter<LanguageAdapter.MyViewHolder?>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dilog_language_item, parent, false)
            return MyViewHolder(view)
        }


        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val sdp = data.get(holder.getAdapterPosition())
            holder.tvLocalLanguage.text = sdp.loacalLanguage
            holder.tvEnglish.text =
                c.getString(R.string.languageEnglish, sdp.englishLanguage)
            // Highlights the row whose languageCode equals the stored local code with the selected
            // background and white text.
            if (sdp.languageCode == Utils(c).getlocalLanguageCode()) {
                holder.main_layout.background = c.resources.getDrawable(R.drawable.tab_other_select_raw)
                holder.tvLocalLanguage.setTextColor(c.resources.getColor(R.color.white))
                holder.tvEnglish.setTextColor(c.resources.getColor(R.color.white))
            }

            holder.main_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Saves the local name and code first, then closes the dialog and reloads page
                    // 1 of the uploads.
                    Utils(c).setLocalLanguageString(sdp.loacalLanguage)
                    Utils(c).setLocalLanguageCode(sdp.languageCode)
                    chooselanguage.dismiss()
                    otherCategoryActivity.setLanguage()
                }
            })

        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Returns the list size for every position, so all rows share a single view type.
         */
        override fun getItemViewType(position: Int): Int {
            return data.size
        }

        /**
         * Looks up the three row views once, when the holder is created.
         */
        inner class MyViewHolder(viewHolder: View) :
            RecyclerView.ViewHolder(viewHolder) {
            val main_layout: LinearLayout
            val tvLocalLanguage: TextView
            val tvEnglish: TextView

            init {
                main_layout = viewHolder.findViewById<LinearLayout>(R.id.main_layout)
                tvLocalLanguage = viewHolder.findViewById<TextView>(R.id.tvLocalLanguage)
                tvEnglish = viewHolder.findViewById<TextView>(R.id.tvEnglish)

            }
        }


    }

    /**
     * Creates and loads the load-more interstitial with fbadIdLoadMore, replacing any earlier one
     * in interstitialAdFBO; only showInterstitialO shows it. On dismiss it resets adShowUp and
     * preloads the next ad when the id is set and checkLastTimeShow allows.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")
        val interstitialAdFBO =
            com.facebook.ads.InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        this.interstitialAdFBO = interstitialAdFBO
        AdSettings.addTestDevice("TEST_DEVICE_HASH")
        interstitialAdFBO.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null)
                    if (Utils(activity).checkLastTimeShow())
                        loadInterstitialFBO()

            }

            // Retries while appFailed stays at most 2, so the first and second errors reload the
            // ad and the third stops. The count covers the activity's whole life.
            override fun onError(ad: Ad, adError: AdError) {
                appFailed++;

                if (appFailed <= 2) {
                    if (Utils(activity).fbadIdLoadMore() != null)
                        if (Utils(activity).checkLastTimeShow())
                            loadInterstitialFBO()

                }
            }

            override fun onAdLoaded(ad: Ad) {
            }

            // A click records a time through setLastTimef; the Google interstitial records
            // setLastTime on leaving the app instead.
            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }

        })

        interstitialAdFBO.loadAd()

    }

    /**
     * Shows the ad dialog and closes it 500 ms later. The preloaded ad is then shown only if it is
     * loaded and checkLastTimeShow allows, with setLastTimeShow recorded just before show. If any
     * check fails, the dialog still closes and nothing else happens.
     */
    fun showInterstitialO() {
        showAdDailog()
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, such as the main thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                dismisAdDialog()
                if (interstitialAdFBO != null) {
                    if (interstitialAdFBO!!.isAdLoaded) {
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
     * Loads an interstitial and shows it at once. The dialog appears first and onAdLoaded calls
     * showInterstitial. On an error while the activity is not finishing, it falls back to the
     * Google interstitial when getShowAdAtDownload is on, fId is set and checkLastTimeShow allows.
     */
    internal fun loadInterstitialFB() {
        Log.e("loadInterstitialFB", "yes")

        showAdDailog()
        val interstitialAdFB =
            com.facebook.ads.InterstitialAd(activity, Utils(activity).fbadId())
        this.interstitialAdFB = interstitialAdFB
        AdSettings.addTestDevice("TEST_DEVICE_HASH")
        interstitialAdFB.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("DIsmiss", "yes")
                adShowUp = 0
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                if (!isFinishing) {
                    if (Utils(activity).getShowAdAtDownload())
                        if (Utils(activity!!).fId() != null)
                            if (Utils(activity).checkLastTimeShow()) {
                                loadAndDisplayInterstialG()
                            }
                }
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {
            }

        })
        interstitialAdFB.loadAd()

    }

    /**
     * Loads a com.google.android.gms.ads interstitial with fId as the unit id and shows it through
     * showInterstitialG once loaded. A load failure or a close dismisses the dialog.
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
     * Shows the ad only while the activity is not finishing, the ad is loaded and
     * checkLastTimeShow allows, recording setLastTimeShow first. Every path closes the ad dialog,
     * and on success it closes before show.
     */
    fun showInterstitialG() {
        if (!isFinishing) {
            if (interstitial != null) {
                if (interstitial!!.isLoaded) {
                    if (Utils(activity).checkLastTimeShow()) {
                        Utils(activity).setLastTimeShow()
                        dismisAdDialog()
                        interstitial!!.show()
                        return
                    }
                }
            }
        }
        dismisAdDialog()
    }

    /**
     * Applies the same checks as showInterstitialG to interstitialAdFB, and every path closes the
     * ad dialog here as well.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB!!.isAdLoaded && !isFinishing) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    interstitialAdFB!!.show()
                    return
                }
            }
        }
        dismisAdDialog()
    }

    /**
     * Built once in onCreate. adShowDiloag is lateinit, so calling showAdDailog or dismisAdDialog
     * before this would throw when the property is read.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity!!, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * This helper and dismisAdDialog do nothing once the activity is finishing.
     */
    fun showAdDailog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * cancel also fires any cancel listener before it dismisses, and it runs only while the dialog
     * is showing.
     */
    fun dismisAdDialog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag.isShowing)
                    adShowDiloag.cancel()
            }
        }
    }
}

/*
 * Shows one uploader's posts under a profile header and lets the viewer follow that user, switch
 * post notifications and filter the posts by type. On start, getProfileData sends the profile
 * request, and setLanguage then asks for page one; loadMore appends later pages to the same list
 * behind a placeholder row. Every request builds a JSON object, encrypts it with Crypto.Encrypt
 * and sends it through ApiInterface; replies go to separate callback classes, except loadMore,
 * which parses its pages inline. The shared fields call, index, getVideoList and recyclerView tie
 * these steps together, and call holds only the latest request, so onRefresh and onStop can cancel
 * only that one. Interstitial ads are loaded from onCreate and from ad-listener callbacks, gated
 * by the time checks in Utils, with AdShowingDialog covering the wait.
 */
package com.peltevex.app.sdownloader

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.dialogs.UnfollowDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.chip.Chip
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_user_post.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and as the listener of switch_notify; swithcDo detaches
 * that listener while the switch is set from code.
 */
class UserPostActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    internal var llNodata: LinearLayoutCompat? = null
    internal var nodata: TextView? = null
    private var mAPIService: ApiInterface? = null
    /**
     * Each request method overwrites this field, so an earlier call still in flight can no longer
     * be reached for cancel.
     */
    internal var call: Call<String>? = null
    internal var activity: AppCompatActivity? = null
    internal lateinit var cd: ConnectionDetector
    internal lateinit var sharedPreferences: SharedPreferences
    private var mainLinear: RelativeLayout? = null
    /**
     * userName and userImage are read by followButton only when isFollow is true; reading them
     * before they are assigned throws UninitializedPropertyAccessException.
     */
    lateinit var userName: String
    lateinit var userImage: String
    internal var videoAdapter: UserPostRedirectAdapter? = null
    internal lateinit var fbAdapter: FBNativeAdAdapter
    internal lateinit var layoutManager: LinearLayoutManager
    lateinit var topicToSubscribe: String
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    private var interstitialAdFBO: com.facebook.ads.InterstitialAd? = null
    private var interstitial: InterstitialAd? = null
    lateinit var adShowDiloag: AdShowingDialog
    internal var pref_name = Common.pref_name
    @JvmField var userId = 0
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Filled asynchronously by the instance-ID task in onCreate, so requests sent before that task
     * completes carry null; JSONObject.put with a null value drops the key from the body entirely.
     */
    var fcmToken: String? = null
    /**
     * Chooses in followButton between the unfollow confirmation dialog and a direct follow
     * request.
     */
    var isFollow = false
    /**
     * Page number for filterInfo requests; setLanguage and onRefresh reset it to 1, and
     * removeLoadRow lowers it by one when a page cannot be loaded.
     */
    internal var index = 1
    /**
     * Counts load errors of interstitialAdFBO; errors one and two trigger a reload and the third
     * does not, so at most three loads are tried.
     */
    private var appFailed = 0
    /**
     * Raised by one for each non-empty page that loadMore receives, and reset to 0 on refresh, on
     * dismissal of the load-more ad, in onStop and in onDestroy.
     */
    internal var adShowUp = 0
    /**
     * This instance's own list; initView and onResume point the shared getVideoList at it.
     */
    private val videoList = arrayListOf<Any>()


    companion object {

        /**
         * The list and view of the screen in front, shared through the companion object with the
         * like and comment counters. Each instance shares its own again in onResume.
         */
        internal var getVideoList = arrayListOf<Any>()
        // Reading it before any instance has run initView throws
        // UninitializedPropertyAccessException.
        internal lateinit var recyclerView: RecyclerView
    }

    /**
     * Only switch_notify is handled, and its toggle sends the notification request; buttonView
     * must not be null because of the !!.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.switch_notify -> isPushNotification(userId)

        }
    }

    /**
     * Services and the ad dialog are set up before initView, because the refresh task posted by
     * initView uses mAPIService and cd, and the ad loaders use adShowDiloag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_post)

        activity = this
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        setAdShowDialog()
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // The load-more interstitial is prepared up front only when its ad id exists and the Utils
        // time check allows another ad; showInterstitialO displays it later.
        if (Utils(activity).fbadIdLoadMore() != null) {
            if (Utils(activity).checkLastTimeShow()) loadInterstitialFBO()
        }
        // Each failing outer check sets the first-time flag back to true. When all checks pass,
        // the Google interstitial is requested only if getRandomNum() equals randomNum(), and a
        // mismatch leaves the flag untouched.
        if (Utils(activity).isUserFirstTimeEnter() && !isFinishing) {
            if (Utils(activity).showAdAtDownload) {
                if (Utils(activity!!).fIdUserActivity() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        val randomNum = Utils(activity!!).getRandomNum()
                        if (randomNum == Utils(activity!!).randomNum()) {
                            loadAndDisplayInterstialG()
                        }
                    } else Utils(activity).setIsUserFirstTimeEnter(true)
                } else Utils(activity).setIsUserFirstTimeEnter(true)
            } else Utils(activity).setIsUserFirstTimeEnter(true)
        } else Utils(activity).setIsUserFirstTimeEnter(true)


        // Get token
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // With the token cleared, later follow and profile requests leave fcmToken
                        // out of the JSON.
                        fcmToken = null
                        Log.e("sdsd", "getInstanceId failed", task.exception)
                        return@addOnCompleteListener
                    }
                    // Get new Instance ID token
                    fcmToken = task.result?.token
                    Log.e("token---->", if (fcmToken == null) "null" else "received")

                }





        initView()
    }

    /**
     * Finishes without calling super; the home item in onOptionsItemSelected routes here as well.
     */
    override fun onBackPressed() {
        finish()

    }

    private fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_groupInfromation)

        mainLinear = findViewById(R.id.layoutmainfindsound)

        recyclerView = findViewById(R.id.recycler_view)
        llNodata = findViewById(R.id.llNodata)
        nodata = findViewById(R.id.nodata)

        // Points the shared list at this instance's list before the adapter is built on it, so the
        // adapter and the companion refer to the same ArrayList.
        getVideoList = videoList
        videoAdapter = UserPostRedirectAdapter(activity!!, getVideoList, 2)
        layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Posting defers the refresh indicator and the profile task until the view is attached;
        // the task then requests page one from onPostExecute.
        swipeRefreshLayout!!.post { swipeRefreshLayout!!.isRefreshing = true
            getProfileData().execute()
        }

        // Starts unfiltered; 0 is also the code that filter receives when no chip is checked.
        Utils(activity).actionTypeCode=0

        // Chips are matched by their shown text against string resources: Text maps to 1, Image to
        // 2, Video to 3 and Gif to 4, and unchecking every chip gives 0. A chip whose text matches
        // none of these sends no request.
        chipGroup.setOnCheckedChangeListener { group, i ->
            val chip = group.findViewById<Chip>(i)
            if (chip != null) {
                when {
                    chip.text == resources.getString(R.string.Image) -> {
                        filter(2)
                    }
                    chip.text == resources.getString(R.string.Gif) -> {
                        filter(4)
                    }
                    chip.text == resources.getString(R.string.Video) -> {
                        filter(3)
                    }
                    chip.text == resources.getString(R.string.Text) -> {
                        filter(1)
                    }
                }
            } else {
                filter(0)
            }
        }

        // Retry reloads page one with the current filter but does not repeat the profile request.
        btn_tryagain.setOnClickListener {
            setLanguage()
        }
        btn_follow.setOnClickListener {
            followButton()
        }

        // Both counters open their list screens with the uploadedBy extra passed under the key
        // riddd, which defaults to 0 when the extra is missing.
        followers_number_layout.setOnClickListener {
            val intent = Intent(activity, FollowersActivity::class.java)
            intent.putExtra("riddd", this@UserPostActivity.intent.getIntExtra("uploadedBy", 0))
            startActivity(intent)
        }

        following_number_layout.setOnClickListener {
            val intent = Intent(activity, FollowingsActivity::class.java)
            intent.putExtra("riddd", this@UserPostActivity.intent.getIntExtra("uploadedBy", 0))
            startActivity(intent)
        }

    }

    /**
     * Branches on resultCode, not requestCode. A result code of 97 reruns followButton, and 303
     * and 304 are handed to the adapter with the original arguments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            97 -> followButton()

            303 -> videoAdapter!!.onActivityResult(requestCode, resultCode, data)

            304 -> videoAdapter!!.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * A regIdVdo of 0 counts as logged out and opens VideoLogin; null or any other value is
     * treated as a signed-in user. When already following, the unfollow dialog must be confirmed
     * first, and its positive button calls the same follow request as a new follow does.
     */
    private fun followButton() {
        val regIdVdoo = Utils(activity).regIdVdo
        if (regIdVdoo == null || regIdVdoo != 0) {
            if (isFollow) {
                val unfollow = String.format(getString(R.string.unfollow_user), userName)

                val exitDialog = UnfollowDialog(activity!!, unfollow, userImage)
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                exitDialog.setCanceledOnTouchOutside(false)

                exitDialog.setListener(object : UnfollowDialog.OnButtonClick {
                    override fun onPositiveButtonClick() {
                        follow(userId)
                        exitDialog.dismiss()
                    }

                    override fun onNegativeButtonClick() {
                        exitDialog.dismiss()
                    }
                })

                exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (!isFinishing) {
                    exitDialog.show()
                }

            } else {
                follow(userId)
            }
        } else {
            // DataHolder receives the same 97 that is passed as the request code.
            DataHolder.setData(97)
            startActivityForResult(Intent(this, VideoLogin::class.java), 97)
        }
    }

    /**
     * Stores the type code in Utils, where getCategory and loadMore both read it, then reloads
     * from page one.
     */
    fun filter(filterCode: Int) {
        Utils(activity).actionTypeCode=filterCode
        setLanguage()
    }


    /**
     * Resets paging to 1 and reloads the first page with the current filter.
     */
    fun setLanguage() {
        index = 1
        getCategory(index)
    }


    /**
     * The list is hidden while a first page loads, because getCategory empties it before sending.
     */
    fun showProgressbar() {
        swipeRefreshLayout!!.isRefreshing = true
        recyclerView.visibility = View.GONE
    }

    fun hideprogressbar() {
        recyclerView.visibility = View.VISIBLE
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * The follow and notify spinners take the place of their buttons, and a GONE button cannot be
     * pressed again while its request runs.
     */
    fun showProgressbarFOLLW() {
        btn_follow.visibility = GONE
        progress.visibility = View.VISIBLE
    }

    fun hideprogressbarFOLLW() {
        btn_follow.visibility = VISIBLE
        progress.visibility = View.GONE
    }

    fun showProgressbarNotify() {
        notification_layout_sub.visibility = View.GONE
        progressNotify.visibility = View.VISIBLE

    }

    fun hideprogressbarNotify() {
        notification_layout_sub.visibility = View.VISIBLE
        progressNotify.visibility = View.GONE
    }


    /**
     * runOnUiThread is needed because getProfileData calls hideprogressbarF from doInBackground,
     * off the main thread.
     */
    fun showProgressbarF() {
        runOnUiThread {
            swipeRefreshLayout!!.isRefreshing = true
            follow_main_layout.visibility = GONE
        }
    }

    fun hideprogressbarF() {
        runOnUiThread {
            swipeRefreshLayout!!.isRefreshing = false
            follow_main_layout.visibility = VISIBLE
        }
    }

    /**
     * The listener is detached while the switch is set from code, so this change does not fire
     * onCheckedChanged and send another notification request.
     */
    fun swithcDo(status: Boolean) {

        switch_notify.setOnCheckedChangeListener(null)
        switch_notify.isChecked = status
        switch_notify.setOnCheckedChangeListener(this)
    }


    /**
     * Sends the signed-in regIdVdo as userId and the shown user as followerId, and passes this
     * activity to UserPostFollowCallback. Offline, no request is made: the spinner is reset and an
     * alert is shown.
     */
    private fun follow(userid: Int) {
        showProgressbarFOLLW()
        if (cd.isConnectingToInternet) {
            // create your json here
            val jRequest = JSONObject()
            try {
                jRequest.put("userId", Utils(activity).regIdVdo)
                jRequest.put("followerId", userid)
                jRequest.put("fcmToken", fcmToken)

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

            call = mAPIService!!.AddFollow(body)
            call!!.enqueue(UserPostFollowCallback(this))
        } else {

            hideprogressbarFOLLW()
            val error = getString(R.string.internet_error)

            showAlert_Dialog(activity, "", error)

        }
    }

    /**
     * Same request shape as follow without fcmToken, sent to followPushNotification and answered
     * through PushNotificationCallback.
     */
    private fun isPushNotification(userid: Int) {
        showProgressbarNotify()
        if (cd.isConnectingToInternet) {
            // create your json here
            val jRequest = JSONObject()
            try {
                jRequest.put("userId", Utils(activity).regIdVdo)
                jRequest.put("followerId", userid)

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

            call = mAPIService!!.followPushNotification(body)
            call!!.enqueue(PushNotificationCallback(this))
        } else {

            hideprogressbarNotify()
            val error = getString(R.string.internet_error)

            showAlert_Dialog(activity, "", error)

        }
    }

    @SuppressLint("LogNotTimber")
    private fun getCategory(indexx: Int) {

        // The list is emptied and the adapter notified before sending, so a fresh first page never
        // mixes with older rows. The request asks for 40 items from page indexx for the tag,
        // category and uploader passed in the intent, and each missing extra is sent as 0.
        showProgressbar()
        getVideoList.clear()
        videoAdapter!!.notifyDataSetChanged()
        if (cd.isConnectingToInternet) {
            // create your json here
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(activity).actionTypeCode)
                jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                jRequest.put("regId", Utils(activity).regIdVdo)
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                jRequest.put("isRandom", false)
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)
                // JSONObject.put with a null value removes the key, so groupId never appears in
                // the body.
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

            call = mAPIService!!.filterInfo(body)
            call!!.enqueue(CategoryCallback(this))
        } else {

            // Offline, the list stays empty and the no-data panel shows the internet error
            // instead.
            hideprogressbar()
            recyclerView.visibility = View.GONE
            llNodata!!.visibility = View.VISIBLE
            nodata!!.text = getString(R.string.internet_error)

        }
    }


    @SuppressLint("LogNotTimber")
    fun loadMore(indexx: Int) {

        // A "load" row is appended to the list as a footer placeholder before the request is sent.
        // It is removed again when the request cannot be sent or does not succeed, and that page
        // is then asked for again.
        val loadRow = ActionHelp("load")
        getVideoList.add(loadRow)
        videoAdapter!!.notifyItemInserted(getVideoList.size - 1)

        if (cd.isConnectingToInternet) {
            // create your json here
            val jRequest = JSONObject()
            try {
                jRequest.put("tagId", intent.getIntExtra("tagId", 0))
                jRequest.put("categoryId", intent.getIntExtra("categoryId", 0))
                jRequest.put("actionType", Utils(activity).actionTypeCode)
                jRequest.put("languageId", Utils(activity).getlocalLanguageCode())
                jRequest.put("regId", Utils(activity).regIdVdo)
                jRequest.put("uploadedBy", intent.getIntExtra("uploadedBy", 0))
                jRequest.put("isRandom", false)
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

                @SuppressLint("TimberArgCount", "TimberArgCount", "TimberArgCount")
                override fun onResponse(callback: Call<String>, response: Response<String>) {
                    val str_welcome: String

                    // Any HTTP code other than 200 takes the else branch, which removes the
                    // placeholder row.
                    when (response.code()) {
                        200 -> {

                            str_welcome = response.body()!!.toString()
                            try {

                                // The body is an encrypted string; a decrypt or parse failure
                                // leaves jObject null, which is treated like a false status.
                                var jObject: JSONObject? = null
                                try {
                                    jObject = JSONObject(Crypto.Decrypt(str_welcome, activity))
                                } catch (e: Exception) {
                                }

                                // A reply that lacks status makes getBoolean throw JSONException,
                                // which the outer handler catches.
                                if (jObject != null && jObject.getBoolean("status")) {
                                    // This removes the "load" placeholder that was added at the
                                    // start of loadMore when the status is true. The other paths
                                    // remove it through removeLoadRow.
                                    if (getVideoList.size > 0) {
                                        getVideoList.removeAt(getVideoList.size - 1)
                                    }

                                    // Each array entry becomes one ActionHelp row of type status.
                                    // Every key read below must be present, because getInt and
                                    // getString throw JSONException on a missing key, which ends
                                    // parsing of the page while keeping the rows already added.
                                    @SuppressLint("SdCardPath") val jsonArray = jObject.getJSONArray("generalInformations")
                                    if (jsonArray.length() > 0) {
                                        adShowUp++
                                        val len = jsonArray.length()
                                        for (v in 0 until len) {
                                            val obj = jsonArray.getJSONObject(v)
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
                                            val caption = obj.getString("caption").trim().toString()
                                            val isFollow = obj.getBoolean("isFollow")
                                            val tagsObj = obj.getString("tags")


                                            // tags come as "id,name" pairs separated by ';'
                                            val tagList = ArrayList<Tags>()
                                            // For example, "5,fun;7,news;" splits into three
                                            // parts, and dropLastWhile removes the trailing empty
                                            // one, leaving two. An empty tags string gives no
                                            // entries at all.
                                            val tag = tagsObj.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                                                    .toTypedArray()
                                            if (tag.size > 0 && tag.isNotEmpty()) {

                                                for (m in tag.indices) {
                                                    val tags = Tags()
                                                    // The part before the comma is parsed as the id and
                                                    // the part after it is the name, so "5,fun" becomes
                                                    // a Tags with id 5 and name fun.
                                                    tags.tagId = Integer.parseInt(tag[m].split(",".toRegex())[0])
                                                    tags.tagName = tag[m].split(",".toRegex())[1]
                                                    tagList.add(tags)
                                                }
                                            }

                                            val actionHelpcategory = ActionHelp("status")
                                            actionHelpcategory.caption = caption
                                            actionHelpcategory.setId(id)
                                            actionHelpcategory.setGroupId(groupId)
                                            actionHelpcategory.setAction(actionType)
                                            actionHelpcategory.setLanguageId(languageId)
                                            actionHelpcategory.setUploadedBy(uploadedBy)
                                            actionHelpcategory.userName = userName
                                            actionHelpcategory.userStatus = userStatus
                                            actionHelpcategory.userImage = userImage
                                            actionHelpcategory.setHeight(height)
                                            actionHelpcategory.setWidth(width)
                                            actionHelpcategory.setBlurImage(blurImage)
                                            actionHelpcategory.setData(data)
                                            // The watermarked file is used when the key is present
                                            // and its value is neither empty nor the literal text
                                            // null; otherwise data serves as both.
                                            if (obj.has("dataWatermark") && obj.getString("dataWatermark").isNotEmpty() && obj.getString("dataWatermark") != "null") {
                                                actionHelpcategory.setDataWatermark(obj.getString("dataWatermark"))
                                            } else {
                                                actionHelpcategory.setDataWatermark(data)
                                            }

                                            actionHelpcategory.videoThumb = thumb
                                            actionHelpcategory.like = like
                                            actionHelpcategory.comment = comment
                                            actionHelpcategory.share = share
                                            actionHelpcategory.status = status
                                            actionHelpcategory.isLike = isLike
                                            actionHelpcategory.isCommentb = isComment
                                            actionHelpcategory.isFollow = isFollow
                                            actionHelpcategory.tagList = tagList
                                            // New rows are appended after the existing ones; the
                                            // placeholder has already been removed, so they follow
                                            // the previous page directly.
                                            getVideoList.add(actionHelpcategory)

                                        }

                                    } else {
                                        // An empty page tells the adapter that no more data is
                                        // available.
                                        videoAdapter!!.setMoreDataAvailable(false)
                                    }
                                    // Clearing the recycled view pool before notifyDataChangedNew
                                    // makes the rows bind to new view holders rather than reused
                                    // ones.
                                    recyclerView.recycledViewPool.clear()
                                    videoAdapter!!.notifyDataChangedNew(getVideoList.size)
                                } else {
                                    removeLoadRow(loadRow)
                                }
                            } catch (e: JSONException) {

                            }

                        }
                        else -> removeLoadRow(loadRow)
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    removeLoadRow(loadRow)
                }
            })
        } else {
            removeLoadRow(loadRow)
        }
    }

    /**
     * Finds the row by identity, so only the placeholder created by that loadMore call is removed,
     * even if other rows compare equal. If the row is already gone, nothing changes, including
     * index and isLoading; otherwise the page counter drops by one and loading is marked finished.
     */
    private fun removeLoadRow(row: Any) {
        val i = getVideoList.indexOfFirst { it === row }
        if (i >= 0) {
            getVideoList.removeAt(i)
            videoAdapter!!.notifyItemRemoved(i)
            index -= 1
            videoAdapter!!.isLoading = false
        }
    }


    /**
     * When no earlier call exists, or an earlier call has been executed, the profile and the
     * first page are fetched again. An executed earlier call is cancelled first.
     */
    override fun onRefresh() {
        // Paging restarts at 1 and the ad counter at 0 before the profile task runs, and that task
        // requests page one again.
        index = 1
        adShowUp = 0
        if (call != null){
            if (call?.isExecuted!!){
                call?.cancel()
                getProfileData().execute()
            }
        } else {
            getProfileData().execute()
        }

    }


    /**
     * Cancelling a Retrofit call makes its callback's onFailure run, so a cancelled load-more page
     * removes its own placeholder. The com.facebook.ads interstitial is released here and again in
     * onDestroy.
     */
    override fun onStop() {
        super.onStop()
        if (call != null){
            if (call?.isExecuted!!){
                call?.cancel()
            }
        }

        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB?.destroy()
        }
    }

    override fun onDestroy() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB?.destroy()
        }
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        // Another instance of this screen opened on top shares the list and view above; this
        // screen takes back its own.
        getVideoList = videoList
        // Looked up again because another instance may have replaced the shared reference.
        recyclerView = findViewById(R.id.recycler_view)
        // notifyItemRangeChanged takes a start and a count, so a saved position of 5 refreshes
        // five rows from position 5, and position 0 gives a count of 0. The saved position is then
        // reset to -1, so the refresh happens once.
        if (getVideoList.isNotEmpty()) {
            if (Utils(activity).lastLikePositionUserPostActivity != -1) {
                videoAdapter!!.notifyItemChanged(Utils(activity).lastLikePositionUserPostActivity)
                videoAdapter!!.notifyItemRangeChanged(Utils(activity).lastLikePositionUserPostActivity, Utils(activity).lastLikePositionUserPostActivity)
                Utils(activity).lastLikePositionUserPostActivity = -1
            }
        }

    }

    /**
     * The background step only builds the body and enqueues the profile call, so Retrofit delivers
     * the reply to ProfileDataCallback, which receives this task. The connection check runs once,
     * when the task is created on the calling thread.
     */
    inner class getProfileData : AsyncTask<Int?, Void?, Boolean>() {
        /**
         * owner and outer both return the enclosing activity to code that holds only this task.
         */
        val owner get() = this@UserPostActivity
        val outer get() = this@UserPostActivity

        var isInternetPresent = cd.isConnectingToInternet

        override fun onPreExecute() {
            showProgressbarF()
        }

        override fun doInBackground(vararg params: Int?): Boolean {
            if (isInternetPresent) {
                // create your json here
                val jRequest = JSONObject()
                try {
                    jRequest.put("userId", Utils(activity).regIdVdo)
                    jRequest.put("followerId", intent.getIntExtra("uploadedBy", 0))
                    jRequest.put("fcmToken", fcmToken)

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

                call = mAPIService!!.profile(body)
                call!!.enqueue(ProfileDataCallback(this))
                return true
            } else {

                // doInBackground runs off the main thread, so hideprogressbarF posts itself to the
                // UI thread, and the view changes below are posted too.
                hideprogressbarF()
                runOnUiThread {
                    follow_main_layout.visibility = GONE
                    recyclerView.visibility = View.GONE
                    llNodata!!.visibility = View.VISIBLE
                    nodata!!.text = getString(R.string.internet_error)
                }
                return false
            }
        }

        /**
         * Runs on the main thread once the profile call has been enqueued, not once its reply
         * arrives. Page one is therefore requested alongside the profile request, and call then
         * holds the page request.
         */
        override fun onPostExecute(aBoolean: Boolean) {
            if (aBoolean) {
                setLanguage()
            }
        }

    }


    /**
     * The dialog is built on activity with only an okay button, which dismisses it, and it is
     * shown only while activity is not finishing.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String) {

        val ok = getString(R.string.okay)

        val exitDialog = CommonDialog(activity!!, title, message, null, ok, true)
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog.setCanceledOnTouchOutside(false)

        exitDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                exitDialog.dismiss()
            }

            override fun onNegativeButtonClick() {}
        })

        exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity!!.isFinishing)
            exitDialog.show()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button behaves like Back and finishes the screen.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Loads without showing; showInterstitialO displays the ad later. After each dismissal the ad
     * reloads, under the same id and time checks as in onCreate, so a fresh one is ready, and
     * adShowUp returns to 0.
     */
    internal fun loadInterstitialFBO() {
        Log.e("loadInterstitialFB", "yes")
        interstitialAdFBO = com.facebook.ads.InterstitialAd(activity, Utils(activity).fbadIdLoadMore())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        interstitialAdFBO?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
                Log.e("DIsmiss", "yes")
                adShowUp = 0
                if (Utils(activity).fbadIdLoadMore() != null) {
                    if (Utils(activity).checkLastTimeShow()) loadInterstitialFBO()
                }
            }

            // Each error also closes the waiting dialog before any retry.
            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                appFailed++
                if (appFailed <= 2) {
                    if (Utils(activity).fbadIdLoadMore() != null) {
                        if (Utils(activity).checkLastTimeShow()) loadInterstitialFBO()
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }


        })
        interstitialAdFBO?.loadAd()
    }

    /**
     * Shows the waiting dialog for 500 ms first. The dialog is closed in every case, and the ad is
     * shown only when one is loaded and the time check passes, with the show time recorded first.
     */
    fun showInterstitialO() {
        showAdDailog()
        Handler().postDelayed({
            dismisAdDialog()
            if (interstitialAdFBO != null) {
                if (interstitialAdFBO?.isAdLoaded!!) {
                    if (Utils(activity).checkLastTimeShow()) {
                        Utils(activity).setLastTimeShow()
                        interstitialAdFBO?.show()
                    }
                }
            }
        }, 500)
    }

    /**
     * Unlike the load-more ad, this one is shown as soon as it loads. On error it falls back to
     * the Google interstitial under the same settings checks as onCreate, without the random draw.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = com.facebook.ads.InterstitialAd(activity!!, Utils(activity!!).fbadId())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        interstitialAdFB?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                if (!isFinishing) {
                    if (Utils(activity).showAdAtDownload) {
                        if (Utils(activity!!).fIdUserActivity() != null) {
                            if (Utils(activity).checkLastTimeShow()) {
                                loadAndDisplayInterstialG()
                            }
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }


        })
        interstitialAdFB?.loadAd()
    }

    /**
     * Every path closes the waiting dialog. The ad appears only when it is loaded, the screen is
     * not finishing and the time check passes, and the show time is stored before the ad is shown.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB?.isAdLoaded!! && !isFinishing) {
                if (Utils(activity).checkLastTimeShow()) {
                    Utils(activity).setLastTimeShow()
                    dismisAdDialog()
                    interstitialAdFB?.show()
                } else dismisAdDialog()
            } else {
                dismisAdDialog()
            }
        } else {
            dismisAdDialog()
        }
    }

    /**
     * The waiting dialog stays up until the ad loads, fails or closes; leaving the app from the ad
     * records a time through setLastTime.
     */
    private fun loadAndDisplayInterstialG() {
        showAdDailog()
        interstitial = InterstitialAd(activity)
        // The Google ad unit id comes from fIdUserActivity, which onCreate and loadInterstitialFB
        // check for null before calling here.
        interstitial!!.adUnitId = Utils(activity).fIdUserActivity()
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

            override fun onAdLeftApplication() {
                Utils(activity).setLastTime()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                dismisAdDialog()
            }
        })
    }


    /**
     * The early return skips the final dismiss because the dialog was already closed before show;
     * every other path ends at that dismiss.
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
     * Built once in onCreate before any ad call, because showAdDailog and dismisAdDialog use this
     * lateinit field without checking it.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity!!, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (!isFinishing) adShowDiloag.show()
    }

    fun dismisAdDialog() {
        // Uses cancel rather than dismiss, and does nothing while the screen is finishing or the
        // dialog is already hidden.
        if (!isFinishing && adShowDiloag.isShowing()) adShowDiloag.cancel()
    }

}

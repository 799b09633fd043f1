/*
 * Adapter that shows a list of ActionHelp posts as text, image, video, GIF or loading rows in a
 * RecyclerView, and handles each row's like, comment, preview, delete, download and share actions.
 * onBindViewHolder picks a holder from getItemViewType and asks the host for the next page when
 * the last row binds. Each holder's bindData then wires its buttons back into adapter methods.
 * Like and delete send encrypted JSON through the ApiInterface service, and a missing login opens
 * VideoLogin; onActivityResult later replays the row stored in the R-prefixed fields. Files live
 * in one app-named folder on external storage, and several share paths first download or render
 * the file, then call themselves again to share it. Adapter-wide fields such as type, call and the
 * R-prefixed fields are shared by all rows and hold whatever the last bind or tap wrote.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader.TileMode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority as NetPriority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.facebook.shimmer.ShimmerFrameLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.CommentActivity
import com.peltevex.app.sdownloader.MyUploadActivity
import com.peltevex.app.sdownloader.MyUploadPreviewActivity
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.LikeCounter
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Random
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * arrayList must hold only ActionHelp items, because both the bind and the view-type lookup cast
 * each entry to it. delete casts the same list to MutableList, so the list passed in has to be
 * mutable at runtime when posts can be deleted. iw is copied into whereFrom, which controls where
 * category and user taps lead.
 */
class MyUploadRedirectAdapter(context: Activity, private val arrayList: List<Any?>, var iw: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Asked for the next page at most once per loading cycle: onBindViewHolder sets isLoading
     * before calling it, and only notifyDataChanged or notifyDataChangedNew clear isLoading again.
     */
    internal var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Once false, binding the last row no longer calls onLoadMore; the host turns it off through
     * setMoreDataAvailable when there are no more pages.
     */
    internal var isMoreDataAvailable = true
    /**
     * True from the moment onLoadMore is called until the host refreshes the adapter, blocking
     * further page requests in between.
     */
    internal var isLoading: Boolean = false
    /**
     * Host callback run by the share, download and save methods as they begin; null means nobody
     * is told.
     */
    internal var kamaoListner: KamaoListaner? = null
    /**
     * Nullable although the constructor takes a non-null Activity; nearly every method
     * force-unwraps it, so it must stay set for as long as rows are bound or buttons tapped.
     */
    var mContext: Activity? = context
    /**
     * Retrofit service used for the like and delete requests.
     */
    private val mAPIService: ApiInterface = ApiUtils.getAPIService(context)
    /**
     * Consulted before like and delete requests; when it reports no connection the generic alert
     * is shown and no request is made.
     */
    internal var cd: ConnectionDetector = ConnectionDetector(context)
    var type: String = ""
    /**
     * Short kind label ("text", "image", "video" or "gif") written next to type on every bind.
     */
    var typeName: String = ""
    /**
     * Private preferences file whose name comes from mypreference in the companion object.
     */
    internal var sharedpreferences: SharedPreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
    /**
     * Copy of the constructor's iw. categoryRedirect acts only for 0 or 2 and userRedirectUser
     * only for 0; comment and preview screens receive it as the "whereFrom" extra.
     */
    var whereFrom: Int = iw
    /**
     * Shared helper that adds the collapsible read-more behaviour to captions in image, video and
     * GIF rows.
     */
    private var readMoreOption: ReadMoreOption = KTUtils().textReadMore(mContext!!)
    /**
     * Overwritten with the position of every row bound, so after scrolling it holds the last bound
     * position rather than a selected one.
     */
    internal var mposition: Int = 0
    /**
     * Holds the latest like or delete request; each new request replaces it, and reading it before
     * any request throws UninitializedPropertyAccessException.
     */
    internal lateinit var call: Call<String>
    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * RimgLike, RtxtLike, RactionHelp and Rposition keep the last like or comment tap so
     * onActivityResult can replay it after login; the lateinit ones throw if read before
     * doLikeResult or doCommentResult has filled them.
     */
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    lateinit var RactionHelp: ActionHelp
    var Rposition: Int = 0

    /**
     * Implemented by the host to load the next page; after adding the items the host must call
     * notifyDataChanged or notifyDataChangedNew, otherwise isLoading stays true and paging stops
     * for good.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Host callback that the share and save paths invoke just before they hand content off or
     * start writing; for file shares it runs only once the file exists on disk.
     */
    interface KamaoListaner {

        fun kmaijLo()
    }

    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * Pass false once the last page has arrived so binding the final row stops requesting more.
     */
    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        // Cleared after the refresh so that the next bind of the last row may request another
        // page.
        isLoading = false
    }

    /**
     * Callers pass the whole list size and have already dropped the "load" row without a
     * notify, so no exact range can be given; every row is rebound in place. Clears isLoading so
     * paging can fire again.
     */
    fun notifyDataChangedNew(mtotalitem1: Int) {


        notifyDataSetChanged()

        isLoading = false
    }

    /**
     * Maps view types to layouts: 1 to 4 give text, image, video and GIF rows. TYPE_LOAD and the
     * -1 that getItemViewType returns for an unknown action both reach the final else and get the
     * loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        val inflater = LayoutInflater.from(mContext)
        if (viewType == TEXT_TYPE) {
            // attachToRoot is false because RecyclerView attaches each row view itself; the parent
            // is passed only so layout params are resolved.
            val v1 = inflater.inflate(R.layout.activity_detail_text, parent, false)
            return TextTypeViewHolder(v1)
        } else if (viewType == IMAGE_TYPE) {
            val v2 = inflater.inflate(R.layout.activity_detail_image, parent, false)
            return ImageTypeViewHolder(v2)

        } else if (viewType == VIDEO_TYPE) {
            val v3 = inflater.inflate(R.layout.activity_detail_video, parent, false)
            return VideoTypeViewHolder(v3)

        } else if (viewType == GIF_TYPE) {
            val v4 = inflater.inflate(R.layout.activity_detail_gif, parent, false)
            return GifTypeViewHolder(v4)

        } else {
            val v5 = inflater.inflate(R.layout.row_load_diff, parent, false)
            return loadTypeViewHolder(v5)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Throws ClassCastException if an entry is not an ActionHelp; loading rows must be
        // ActionHelp objects too, with a type other than "status".
        val actionHelp = arrayList[position] as ActionHelp

        // Picks one of img_0 to img_4 at random on every bind; the resulting drawable id is the
        // row's default avatar, so a row can show a different default after a rebind.
        // getIdentifier returns 0 when the drawable does not exist.
        var ss: String = "img_" + Random().nextInt(5)
        var resources: Resources = mContext!!.getResources()
        var resourceId: Int = resources.getIdentifier(ss, "drawable", mContext!!.getPackageName())
        mposition = position

        // Paging trigger on the final row. With 20 items, binding position 19 satisfies 19 >= 20 -
        // 1, so if more data is available and nothing is loading, isLoading is set and onLoadMore
        // runs once; binding position 19 again does nothing until the host's refresh clears
        // isLoading.
        val totalItemCount = itemCount
        if (position >= totalItemCount - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                // Set before calling onLoadMore so that any bind happening before the host
                // refreshes cannot ask for the same page again.
                isLoading = true
                loadMoreListener!!.onLoadMore()

            }
        }

        // Load rows get no data and no tag; their shimmer starts.
        if (getItemViewType(position) == TEXT_TYPE) {
            (holder as TextTypeViewHolder).bindData(actionHelp, resourceId, position)
            // The tag is refreshed with the bound position on each bind, since holders are reused
            // for different positions.
            holder.itemView.tag = position
        } else if (getItemViewType(position) == IMAGE_TYPE) {
            (holder as ImageTypeViewHolder).bindData(actionHelp, resourceId, position)
            holder.itemView.tag = position
        } else if (getItemViewType(position) == VIDEO_TYPE) {
            (holder as VideoTypeViewHolder).bindData(actionHelp, resourceId, position)
            holder.itemView.tag = position
        } else if (getItemViewType(position) == GIF_TYPE) {
            (holder as GifTypeViewHolder).bindData(actionHelp, resourceId, position)
            holder.itemView.tag = position
        } else if (holder is loadTypeViewHolder) {
            holder.bindData(actionHelp, resourceId, position)
        }
    }


    /**
     * A "status" item picks its row kind from action: 1 text, 2 image, 3 video, 4 GIF, anything
     * else -1. Any other type, null included, gives TYPE_LOAD. Example: type "status" with action
     * 3 yields VIDEO_TYPE, and type "load" yields TYPE_LOAD.
     */
    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp

        return if (actionHelp.type == "status") {
            when (actionHelp.action) {
                1 -> TEXT_TYPE
                2 -> IMAGE_TYPE
                3 -> VIDEO_TYPE
                4 -> GIF_TYPE
                else -> {
                    -1
                }
            }
        } else {
            TYPE_LOAD
        }
    }

    /**
     * Loading rows are counted as well, so the paging check in onBindViewHolder fires on the last
     * row whatever kind it is.
     */
    override fun getItemCount(): Int {
        return arrayList.size
    }


    /**
     * Cleared when the adapter is detached from its RecyclerView; clear() disposes the current
     * entries but, unlike dispose(), still lets new ones be added later.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable.clear()
    }

    /**
     * Loads the image at urll through Glide and returns its pixel height. futureTarget.get()
     * blocks until the load ends, so this has to run off the main thread; any exception, including
     * the null bitmap reaching !!, returns 400 instead.
     */
    fun getHeight(urll: String): Int {
        try {
            val futureTarget =
                GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(urll)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()
            val myBitmap: Bitmap? = futureTarget.get()
            return myBitmap!!.height
        } catch (e: Exception) {
            return 400
        }
    }

    /**
     * Like getHeight, but returns the bitmap itself. The signature keyed by the current time gives
     * every call a fresh cache key, so a result cached by an earlier call is never matched; on any
     * failure the default gray drawable is decoded and returned.
     */
    fun getBitmapH(urll: String): Bitmap {
        try {
            val requestOptions = RequestOptions()
            requestOptions.signature(ObjectKey(System.currentTimeMillis()))
            requestOptions.priority(Priority.HIGH)
            requestOptions.placeholder(R.drawable.default_gray_image_behaviour)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            val futureTarget =
                GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(urll)
                    .apply(requestOptions)
                    .submit()

            return futureTarget.get()
        } catch (e: Exception) {

            return BitmapFactory.decodeResource(
                mContext!!.getResources(),
                R.drawable.default_gray_image_behaviour
            )
        }
    }

    /**
     * Attaches one row's horizontal tag strip. A null tagListAdapter, used when the post has no
     * tag list, sets the RecyclerView's adapter to null, so a recycled holder shows no tags
     * instead of the previous post's.
     */
    private fun tagData(
        layoutManagerlang: LinearLayoutManager?,
        tagListAdapter: TagListAdapter?,
        actionHelp: ActionHelp,
        recycleviewTags: RecyclerView
    ) {

        // Declares that adapter updates do not change the strip's own size, letting RecyclerView
        // skip a layout request to its parent when tags change.
        recycleviewTags.setHasFixedSize(true)
        recycleviewTags.layoutManager = layoutManagerlang
        recycleviewTags.adapter = tagListAdapter


    }


    // Checks whether the given package is installed
    private fun appInstalledOrNot(uri: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed;
        // catching it is how false is produced.
        var pm: PackageManager = mContext!!.getPackageManager()
        var app_installed: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    /**
     * Entry point for a row's like tap; it forwards unchanged to doLikeResult, which is also what
     * onActivityResult replays after login.
     */
    internal fun doLike(
        actionHelp: ActionHelp,
        position: Int,
        imgLike: ImageView,
        txtLike: TextView

    ) {
        doLikeResult(
            actionHelp,
            position,
            imgLike,
            txtLike
        )
    }

    /**
     * Entry point for a row's comment tap; it forwards to doCommentResult, which onActivityResult
     * also replays after login.
     */
    internal fun doComment(
        actionHelp: ActionHelp,
        position: Int
    ) {
        doCommentResult(
            actionHelp,
            position)
    }

    /**
     * Stores the post and position first so the call can be repeated after login. A registration
     * id of 0 means no login: DataHolder gets 98 and VideoLogin starts with request code 98.
     * Otherwise CommentActivity opens with the post id, whereFrom and the row position as extras.
     */
    private fun doCommentResult(
        actionHelp: ActionHelp,
        position: Int) {
        RactionHelp = actionHelp
        Rposition = position
        // Read as Int?, and a null value is not equal to 0, so a null id goes straight to the
        // comment screen.
        var id: Int? = Utils(mContext).getRegIdVdo()
        if (id == 0) {
            DataHolder.setData(98)
            mContext!!.startActivityForResult(
                Intent(
                    mContext,
                    VideoLogin::class.java
                ), 98
            )
        } else {
            var intent = Intent()
            intent.component =
                mContext?.let { ComponentName(it, CommentActivity::class.java) }
            intent.putExtra("generalInfoId", actionHelp.id)
            intent.putExtra("whereFrom", whereFrom)
            intent.putExtra("position", position)
            mContext!!.startActivity(intent)
        }
    }

    /**
     * Sends one like toggle and updates the row from the server's answer. All four arguments are
     * stored before anything else so onActivityResult can replay the call. The server decides the
     * outcome: a reply whose status is true is shown as liked and reported to LikeCounter with
     * true, anything else as unliked with false, both with the post id, whereFrom and position.
     */
    private fun doLikeResult(
        actionHelp: ActionHelp,
        position: Int,
        imgLike: ImageView,
        txtLike: TextView
    ) {
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike

        // regIdVdo 0 means no login and leads to the login screen below; any other value is sent
        // as regId.
        if (Utils(mContext).regIdVdo != 0) {
            if (cd.isConnectingToInternet) {

                // Request body is the JSON {generalInfoId, regId}, passed through Crypto.Encrypt
                // and sent as an application/json body; a JSONException while building it is only
                // printed.
                val jRequest = JSONObject()
                try {
                    jRequest.put("generalInfoId", actionHelp.id)
                    jRequest.put("regId", Utils(mContext!!).regIdVdo)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Remains null if Crypto.Encrypt throws, and the request is then made with that
                // null body.
                var body: RequestBody? = null


                try {
                    body = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        Crypto.Encrypt(jRequest.toString(), mContext)
                    )
                } catch (e: Exception) {

                    e.printStackTrace()
                }

                // Asynchronous; on Android Retrofit delivers onResponse and onFailure on the main
                // thread, which is why the callbacks touch the views directly.
                call = mAPIService!!.likeByUser(body)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {

                        // With no context left nothing is updated and no dialog is shown.
                        if (mContext != null) {

                            if (response.code() == 200) {

                                // The body is the encrypted reply text; Crypto.Decrypt turns it
                                // back into JSON below.
                                val apiResponse = response.body()!!.toString()

                                try {
                                    var jObj: JSONObject? = null
                                    try {
                                        jObj = JSONObject(Crypto.Decrypt(apiResponse, mContext))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // A reply that cannot be decrypted or parsed ends the callback
                                    // here without touching the row.
                                    if (jObj == null) return

                                    // The filled icon means liked and the empty one unliked; in
                                    // both cases the count text is read from actionHelp.like after
                                    // LikeCounter has been created.
                                    if (jObj!!.getBoolean("status")) {
                                        LikeCounter(
                                            mContext!!,
                                            whereFrom,
                                            position,
                                            true,
                                            actionHelp.id
                                        )

                                        imgLike.setImageResource(R.drawable.vc_like)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        LikeCounter(
                                            mContext!!,
                                            whereFrom,
                                            position,
                                            false,
                                            actionHelp.id
                                        )
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else if (response.code() == 404) {
                                // A 404 shows the generic something-wrong alert; every other
                                // non-200 code ends up with the same alert through the branch
                                // below.
                                showAlert_Dialog(
                                    mContext,
                                    mContext!!.getString(R.string.something_wrong),
                                    mContext!!.getString(R.string.check_internet_try_later),
                                    false
                                )
                            } else {
                                try {

                                    // The error body is parsed as JSON before the alert; if it is
                                    // not JSON, the exception is caught and printed and no alert
                                    // appears.
                                    JSONObject(response.errorBody()!!.string())
                                    showAlert_Dialog(
                                        mContext,
                                        mContext!!.getString(R.string.something_wrong),
                                        mContext!!.getString(R.string.check_internet_try_later),
                                        false
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                    // Network failure or a thrown call: the same generic alert, and the row is
                    // left unchanged.
                    override fun onFailure(call: Call<String>, t: Throwable) {

                        showAlert_Dialog(
                            mContext,
                            mContext!!.getString(R.string.something_wrong),
                            mContext!!.getString(R.string.check_internet_try_later),
                            false
                        )

                    }
                })

            } else {
                // Offline: the generic alert is shown and no request is sent.
                showAlert_Dialog(
                    mContext,
                    mContext!!.getString(R.string.something_wrong),
                    mContext!!.getString(R.string.check_internet_try_later),
                    false
                )

            }

        } else {
            // Not logged in: open the login screen and retry the like on its result
            DataHolder.setData(99)
            // Like uses 99 both for DataHolder and as the request code, while doCommentResult uses
            // 98 for both, so the two login flows can be told apart.
            mContext!!.startActivityForResult(
                Intent(
                    mContext, VideoLogin::class.java
                ), 99
            )
        }

    }

    /**
     * Must be forwarded from the hosting activity. It branches on resultCode, not requestCode: 98
     * reruns doCommentResult and 99 reruns doLikeResult with the stored row, so the login screen
     * has to finish with those result codes; any other value does nothing. The 99 path reads
     * lateinit fields that throw unless a like was tapped earlier.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == 98) {
            doCommentResult(RactionHelp, Rposition)
        } else if (resultCode == 99) {
            doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
        }

    }

    /**
     * Opens OtherCategoryActivity for the post's category only when whereFrom is 0 or 2; other
     * values just log. FLAG_ACTIVITY_REORDER_TO_FRONT brings an OtherCategoryActivity already in
     * the task to the front instead of stacking a new one, and in that case the extras arrive
     * through its onNewIntent.
     */
    fun categoryRedirect(actionHelp: ActionHelp) {

        when (whereFrom) {
            0 -> {
                Log.e("ssss", "sssssssss")
                var intent = Intent(mContext, OtherCategoryActivity::class.java)
                intent.putExtra("categoryId", actionHelp.categoryId)
                intent.putExtra("categoryImage", actionHelp.categoryImage)
                intent.putExtra("categoryName", actionHelp.categoryName)
                intent.putExtra("uploadedBy", 0)
                intent.putExtra("whereFrom", whereFrom)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }
            2 -> {
                Log.e("ssss", "sssssssss")
                var intent = Intent(mContext, OtherCategoryActivity::class.java)
                intent.putExtra("categoryId", actionHelp.categoryId)
                intent.putExtra("categoryImage", actionHelp.categoryImage)
                intent.putExtra("categoryName", actionHelp.categoryName)
                intent.putExtra("uploadedBy", 0)
                intent.putExtra("whereFrom", whereFrom)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }
            else -> {
                //category section avoid on other page
                Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
            }
        }

    }

    /**
     * Only whereFrom 0 opens UserPostActivity. The user's image and name travel under the
     * categoryImage and categoryName keys, with categoryId 0 and the uploader id in uploadedBy,
     * and whereFrom is sent as 0 whatever this adapter holds.
     */
    fun userRedirectUser(actionHelp: ActionHelp) {
        when (whereFrom) {
            0 -> {
                Log.e("ssss", "sssssssss")
                var intent = Intent(mContext, UserPostActivity::class.java)
                intent.putExtra("categoryId", 0)
                intent.putExtra("categoryImage", actionHelp.userImage)
                intent.putExtra("categoryName", actionHelp.userName)
                intent.putExtra("uploadedBy", actionHelp.uploadedBy)
                intent.putExtra("whereFrom", 0)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }

            else -> {
                Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
            }
        }
    }

    /**
     * Shares text only, with no file attached. With an empty caption and data "Hi", the text is
     * "Hi \n\n" + msg + "\n\n" + link + "\n\n" + msg1, where msg and msg1 already end in a
     * newline; a non-empty caption adds the caption and " \n\n" in front.
     */
    fun sharemsgT(data: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        // Non-null only when the com.whatsapp package is installed and has a launcher activity; it
        // serves only as that test.
        val launchIntent =
            mContext!!.getPackageManager().getLaunchIntentForPackage("com.whatsapp")

        val msg =
            mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val msg1 =
            mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        // Link to the download page on the app's base domain, the same in every share text.
        val msg2 = Utils(mContext).baseDomain() + "downloadapp.html"
        var finalMsgTemp = ""
        finalMsgTemp = if (caption.isEmpty()) {
            "$data \n\n$msg\n\n$msg2\n\n$msg1"
        } else {
            "$caption \n\n$data \n\n$msg\n\n$msg2\n\n$msg1"
        }

        // With the package present the Intent is bound to it through setPackage; otherwise the
        // system offers every app that accepts ACTION_SEND for the current type.
        if (launchIntent != null) {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.setPackage("com.whatsapp")
            // The MIME type comes from the type field, which the row's share listener sets.
            waIntent.setType(
                type
            )
            waIntent.putExtra(Intent.EXTRA_TEXT, finalMsgTemp)
            waIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name))

            mContext!!.startActivity(waIntent)

        } else {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.setType(
                type
            )
            waIntent.putExtra(Intent.EXTRA_TEXT, finalMsgTemp)
            waIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name))

            mContext!!.startActivity(waIntent)
        }
    }

    /**
     * Shares a downloaded media file with the promotional text (data itself is not in the text),
     * to com.whatsapp when installed and otherwise to any app. When the file is missing it calls
     * downLoadFileAndShare in mode 1, whose completion calls sharemsg again; that second run finds
     * the file and shares it. FileName locates the file on disk, while fileName and data1 name the
     * download target and its URL.
     */
    fun sharemsg(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
    ) {
        val `is` = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        // trimIndent drops the blank first and last lines and the common five-space indent, so for
        // a one-line string S the value is S followed by one newline, the same shape as msg in
        // sharemsgT.
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp =  Utils(mContext).baseDomain() + "downloadapp.html"

        val shareBody = if (caption.isEmpty()) {
            "$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }



        // Without write permission it only requests it with request code 1 and returns; the user
        // has to tap share again after granting it.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        if (`is` != null) {
            // Every download and save method in this adapter uses this same folder, <external
            // storage>/<app_name>/, so a file stored by any of them is found here.
            val dwPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val readFile = File(
                dwPath,
                FileName
            )
            if (readFile.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.setPackage("com.whatsapp")
                share.type = type
                share.putExtra(Intent.EXTRA_TEXT, shareBody)
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                // The file is exposed as a content URI through the FileProvider whose authority is
                // <package>.provider; that provider must be declared with a path covering this
                // folder, or getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    readFile
                )
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                // The same name and URL go to the download, and mode 1 makes its completion call
                // back into sharemsg.
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        } else {
            // WhatsApp is not installed, so let the user pick any app
            val dwPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val readFile = File(
                dwPath,
                FileName
            )

            if (readFile.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.type = type
                share.putExtra(Intent.EXTRA_TEXT, shareBody)
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    readFile
                )
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        }
    }

    /**
     * Same text as sharemsgT, data included, but never bound to a package, so the user always
     * picks the receiving app.
     */
    fun sharemsgTALL(data: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }

        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp = Utils(mContext).baseDomain() + "downloadapp.html"
        val shareBody = if (caption.isEmpty()) {
            "$data \n\n$download_app_append\n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$data \n\n$download_app_append\n\n$dlapp\n\n$downloadapp_append"
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = type
        share.putExtra(Intent.EXTRA_TEXT, shareBody)
        share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(share)
    }

    /**
     * Same as sharemsg but never bound to a package; a missing file is downloaded with mode 2,
     * whose completion calls sharemsgALL again to share it.
     */
    fun sharemsgALL(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
    ) {
        val download_app_status_daily = mContext!!.getString(R.string.download_app_status_daily)
        val download_app_append = """
     $download_app_status_daily
     
     """.trimIndent()
        val download_app_status_daily_add = mContext!!.getString(R.string.download_app_status_daily_add)
        val downloadapp_append = """
     $download_app_status_daily_add
     
     """.trimIndent()
        val dlapp = Utils(mContext).baseDomain() + "downloadapp.html"

        val shareBody = if (caption.isEmpty()) {
            "$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }else{
            "$caption \n\n$download_app_append \n\n$dlapp\n\n$downloadapp_append"
        }

        // Same permission gate as sharemsg: request code 1 and return, so the tap must be repeated
        // once permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        if (readFile.exists()) {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.type = type
            share.putExtra(Intent.EXTRA_TEXT, shareBody)
            share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            val uri = FileProvider.getUriForFile(
                mContext!!, mContext!!.packageName + ".provider",
                readFile
            )
            share.putExtra(Intent.EXTRA_STREAM, uri)
            mContext!!.startActivity(share)
        } else {
            downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 2)
        }
    }

    /**
     * Downloads the URL given as videoThumb into the app folder under FileName and switches the
     * row's download area to its done state. An existing file only shows the done state. mProgress
     * is a mutable holder handed to the progress listener together with the row's views.
     */
    fun downLoadFile(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String) {
        val mProgress = Ref.ObjectRef<Float?>()
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        // Done state: spinner and download icon hidden, tick shown, and the button made
        // non-clickable so a second tap does nothing.
        if (readFile.exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val path = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val direct1 = File(path)
            // Every download here carries the tag "downloadTest", so cancelling that tag through
            // AndroidNetworking would stop all of them at once.
            AndroidNetworking.download(videoThumb, direct1.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(NetPriority.MEDIUM)
                .build()
                .setDownloadProgressListener(DownloadProgressUpdater(this, img_dw, video_prog, img_done, mProgress))
                .startDownload(object : DownloadListener {
                    // The row is switched to its done state only after the gallery helper has been
                    // given the file's absolute path.
                    override fun onDownloadComplete() {
                        val file2 = File(direct1.absolutePath, FileName)
                        CommonUtils.scanFileRefreshGAllery(
                            file2.absolutePath,
                            mContext!!
                        )
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                    }

                    // On failure the row's four download views are handed to resetDownloadRow.
                    override fun onError(error: ANError) {
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    }
                })
        }
    }

    /**
     * Same download as downLoadFile, followed by a share. kamaoListner is not called here; the
     * share method it chains to calls it once the file exists. If the file is already there at
     * call time the row only shows the done state and nothing is shared, which is why the share
     * methods check for the file before calling this.
     */
    fun downLoadFileAndShare(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String, caption: String, shareMode: Int) {
        val mProgress = Ref.ObjectRef<Float?>()
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dwPath = Environment.getExternalStorageDirectory()
            .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
        val readFile = File(
            dwPath,
            FileName
        )
        if (readFile.exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.getString(R.string.app_name)
            val direct1 = File(path)
            AndroidNetworking.download(videoThumb, direct1.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(NetPriority.MEDIUM)
                .build()
                .setDownloadProgressListener(DownloadAndShareProgressUpdater(this, img_dw, video_prog, img_done, mProgress))
                .startDownload(object : DownloadListener {
                    // The row is marked done before sharing; a shareMode other than 1 or 2 stops
                    // there with the file saved and nothing shared.
                    override fun onDownloadComplete() {
                        val file2 = File(direct1.absolutePath, FileName)
                        CommonUtils.scanFileRefreshGAllery(
                            file2.absolutePath,
                            mContext!!
                        )
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false
                        // 1 shares through WhatsApp, 2 through any app
                        when (shareMode) {
                            1 -> sharemsg(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                            2 -> sharemsgALL(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }
                    }

                    override fun onError(error: ANError) {
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    }
                })
        }
    }


    /**
     * Renders view into a new ARGB_8888 bitmap of its current size. The view must already be laid
     * out: a width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException. The
     * white fill is used when there is no background, so the JPEG written later, which has no
     * alpha, does not turn transparent areas black.
     */
    fun getBitmap(view: View): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return returnedBitmap
    }

    /**
     * Shares an image post as a snapshot of relativeImage, taken while ll_detail is visible, and
     * binds the share to com.whatsapp when it is installed. Without permission it only asks for
     * it. Otherwise the capture runs 200 ms later: an existing file is shared at once, and a
     * missing one is written from the snapshot by downLoadFileAndShareBitmap in mode 1, which then
     * calls this method again to share it.
     */
    fun sharemsgBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String, data1: String, caption: String,
        rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout
    ) {
        val packageManager = (mContext
            ?: throw NullPointerException()).packageManager
        // Null when the package is absent; it selects between the two branches below.
        var ist = packageManager.getLaunchIntentForPackage("com.whatsapp")
        val message = (mContext ?: throw NullPointerException()).getString(
            R.string.download_app_status_daily
        ) + "\n"
        val addMessage = (mContext ?: throw NullPointerException()).getString(R.string.download_app_status_daily_add) + "\n"
        val link = Utils(mContext).baseDomain() + "downloadapp.html"

        // Unlike sharemsgT, data is left out of the text because the image file carries the post.
        val shareText: String = if (caption.length == 0) {
            "$message \n\n$link\n\n$addMessage"
        } else {
            "$caption \n\n$message \n\n$link\n\n$addMessage"
        }
        try {
            if (ActivityCompat.checkSelfPermission(
                    (mContext ?: throw NullPointerException()),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    (mContext)!!,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                // Without WhatsApp installed, share through any app
                if (ist == null) {
                    val saveFile = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + ((mContext ?: throw NullPointerException())
                            .resources.getString(R.string.app_name)), FileName
                    )
                    // ll_detail is made visible before the capture so it appears in the snapshot;
                    // the 200 ms delay lets a layout and draw pass happen first.
                    ll_detail.beVisible()
                    val handler = Handler()
                    val r = Runnable {
                        ll_detail.isDrawingCacheEnabled = true
                        // The snapshot is taken even when the file already exists; it is only used
                        // when the file still has to be written.
                        val bitmap = getBitmap(relativeImage)
                        ll_detail.isDrawingCacheEnabled = false

                        if (saveFile.exists()) {
                            if (kamaoListner != null)
                                kamaoListner!!.kmaijLo()

                            val imageUri = FileProvider.getUriForFile(
                                (mContext ?: throw NullPointerException()), ((mContext
                                    ?: throw NullPointerException()).packageName + ".provider"), saveFile
                            )
                            val share = Intent()
                            share.action = Intent.ACTION_SEND
                            share.type = (type)
                            share.putExtra(Intent.EXTRA_TEXT, shareText)
                            share.putExtra(
                                Intent.EXTRA_TITLE,
                                (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                            )
                            share.putExtra(Intent.EXTRA_STREAM, imageUri)
                            (mContext ?: throw NullPointerException()).startActivity(share)

                        } else {
                            // Both branches pass mode 1, so the follow-up call is sharemsgBitmap,
                            // which checks for the package again on its next run.
                            downLoadFileAndShareBitmap(
                                video_prog,
                                imgViewDownload,
                                img_done,
                                linearDownload,
                                fileName,
                                data1,
                                caption,
                                1,
                                bitmap,
                                rtl_play,
                                ll_detail, relativeImage
                            )
                        }
                    }

                    // Handler() binds to the calling thread's Looper, so this method has to be
                    // called on the main thread, where the views are touched as well.
                    handler.postDelayed(r, 200)


                } else {

                    val saveFile = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + (mContext ?: throw NullPointerException()).resources.getString(
                            R.string.app_name
                        ), FileName
                    )

                    ll_detail.beVisible()
                    val handler = Handler()
                    val r = Runnable {
                        ll_detail.isDrawingCacheEnabled = true
                        val bitmap = getBitmap(relativeImage)
                        ll_detail.isDrawingCacheEnabled = false

                        if (saveFile.exists()) {
                            if (kamaoListner != null)
                                kamaoListner!!.kmaijLo()

                            val imageUri = FileProvider.getUriForFile(
                                (mContext ?: throw NullPointerException()),
                                ((mContext ?: throw NullPointerException()).packageName + ".provider"), saveFile
                            )
                            val share = Intent()
                            share.action = Intent.ACTION_SEND
                            // In this branch the share is bound to the com.whatsapp package.
                            share.setPackage("com.whatsapp")
                            share.type = type
                            share.putExtra(Intent.EXTRA_TEXT, shareText)
                            share.putExtra(
                                Intent.EXTRA_TITLE,
                                (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                            )
                            share.putExtra(Intent.EXTRA_STREAM, imageUri)
                            (mContext ?: throw NullPointerException()).startActivity(share)

                        } else {
                            downLoadFileAndShareBitmap(
                                video_prog,
                                imgViewDownload,
                                img_done,
                                linearDownload,
                                fileName,
                                data1,
                                caption,
                                1,
                                bitmap,
                                rtl_play,
                                ll_detail, relativeImage
                            )
                        }
                    }

                    handler.postDelayed(r, 200)


                }
            }
        } catch (ex: Exception) {
            // On an exception the catch posts its runnable and the finally posts another one, so
            // two runnables receive ll_detail 300 ms later in that case.
            val handler = Handler()
            val r = SharemsgBitmapHideRunnable3(ll_detail)

            handler.postDelayed(r, 300)

        } finally {
            // The finally posts its runnable with 300 ms on every path, so on the same Looper it
            // runs after the capture that was posted with 200 ms.
            val handler = Handler()
            val r = SharemsgBitmapHideRunnable4(ll_detail)

            handler.postDelayed(r, 300)
        }
    }

    /**
     * Same snapshot-and-share flow as sharemsgBitmap but never bound to a package, so the user
     * picks the app; a missing file is written in mode 2, which leads back to this method.
     */
    fun sharemsgALLBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String, data1: String, caption: String,
        rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout
    ) {
        val message = (mContext ?: throw NullPointerException()).getString(
            R.string.download_app_status_daily
        ) + "\n"
        val addMessage = (mContext ?: throw NullPointerException()).getString(R.string.download_app_status_daily_add) + "\n"
        val link = Utils(mContext).baseDomain() + "downloadapp.html"

        val shareText: String = if (caption.length == 0) {
            "$message \n\n$link\n\n$addMessage"
        } else {
            "$caption \n\n$message \n\n$link\n\n$addMessage"
        }
        try {
            if (ActivityCompat.checkSelfPermission(
                    (mContext ?: throw NullPointerException()),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    (mContext ?: throw NullPointerException()),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {


                // Same folder and name as the bind-time check in ImageTypeViewHolder, so the done
                // state there matches what is written here.
                val saveFile = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + (mContext ?: throw NullPointerException()).resources.getString(
                        R.string.app_name
                    ), FileName
                )

                ll_detail.beVisible()

                val handler = Handler()
                val r = Runnable {
                    ll_detail.isDrawingCacheEnabled = true
                    val bitmap = getBitmap(relativeImage)
                    ll_detail.isDrawingCacheEnabled = false

                    if (saveFile.exists()) {
                        if (kamaoListner != null)
                            kamaoListner!!.kmaijLo()

                        val imageUri = FileProvider.getUriForFile(
                            (mContext ?: throw NullPointerException()),
                            ((mContext ?: throw NullPointerException()).packageName + ".provider"), saveFile
                        )
                        val share = Intent()
                        share.action = Intent.ACTION_SEND
                        share.type = type
                        share.putExtra(Intent.EXTRA_TEXT, shareText)
                        share.putExtra(
                            Intent.EXTRA_TITLE,
                            (mContext ?: throw NullPointerException()).resources.getString(R.string.app_name)
                        )
                        share.putExtra(Intent.EXTRA_STREAM, imageUri)
                        (mContext ?: throw NullPointerException()).startActivity(share)

                    } else {
                        downLoadFileAndShareBitmap(
                            video_prog,
                            imgViewDownload,
                            img_done,
                            linearDownload,
                            fileName,
                            data1,
                            caption,
                            2,
                            bitmap,
                            rtl_play,
                            ll_detail, relativeImage
                        )
                    }
                }

                handler.postDelayed(r, 200)

            }
        } catch (ex: Exception) {
            val handler = Handler()
            val r = SharemsgALLBitmapHideRunnable2(ll_detail)

            handler.postDelayed(r, 300)

        } finally {
            val handler = Handler()
            val r = SharemsgALLBitmapHideRunnable3(ll_detail)

            handler.postDelayed(r, 300)
        }
    }

    /**
     * Writes an already captured bitmap to the app folder as FileName, then calls sharemsgBitmap
     * for i 1 or sharemsgALLBitmap for i 2 to share it. No network is used: videoThumb is only
     * passed on as data1. If the file already exists, the row shows its done state and nothing is
     * shared.
     */
    fun downLoadFileAndShareBitmap(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String, caption: String,i: Int, bitmap: Bitmap?, rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout) {
        // Without permission this only makes the request; the else below does nothing until the
        // user taps again.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1)

        } else {

            val file_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

            val create_direcory = File(file_path, FileName)
            if (create_direcory.exists()) {

                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE

                rl_down.isClickable = false

            } else {
                try {
                    val dir_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                    val dir = File(dir_path)
                    // mkdirs creates the app folder and any missing parents the first time
                    // something is saved.
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file1 = File(dir, FileName)
                    if (file1.exists()) {
                        file1.delete()
                    }
                    val outStream = FileOutputStream(file1)
                    // The bytes are always JPEG at quality 100, whatever extension FileName
                    // carries; a name ending in .png still holds JPEG data. A null bitmap throws
                    // here, and the catch below leaves the row unchanged.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    outStream.flush()
                    outStream.close()
                    val compFilePath = file1.absolutePath

                    CommonUtils.scanFileRefreshGAllery(compFilePath, mContext!!)

                    video_prog.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_dw.visibility = View.GONE

                    rl_down.isClickable = false

                    // Any i other than 1 or 2 saves the file and shares nothing.
                    if(i==1) {
                        sharemsgBitmap(FileName,video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption,rtl_play,ll_detail,relativeImage)
                    }else if(i==2){
                        sharemsgALLBitmap(FileName,video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption,rtl_play,ll_detail,relativeImage)
                    }

                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * Saves the given snapshot as FileName in the app folder and moves the row from progress to
     * done; nothing is shared. The file's contents come only from bitmap.
     */
    fun saveBitmap(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String,relativeImage: RelativeLayout, bitmap: Bitmap) {
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1)

        } else {

            val file_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

            val create_direcory = File(file_path, FileName)
            if (create_direcory.exists()) {

                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE

                rl_down.isClickable = false

            }
            else {

                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                // Progress state while writing; success replaces it with the done state, while an
                // exception leaves the spinner showing because the catch below is empty.
                img_dw.visibility = View.GONE
                video_prog.visibility = View.VISIBLE
                img_done.visibility = View.GONE

                try {

                    val dir_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                    val dir = File(dir_path)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file1 = File(dir, FileName)
                    if (file1.exists()) {
                        file1.delete()
                    }
                    val outStream = FileOutputStream(file1)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    outStream.flush()
                    outStream.close()
                    val compFilePath = file1.absolutePath

                    CommonUtils.scanFileRefreshGAllery(compFilePath, mContext!!)

                    video_prog.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_dw.visibility = View.GONE

                    rl_down.isClickable = false


                } catch (e: Exception) {
                }

            }
        }
    }





    /**
     * Opens MyUploadPreviewActivity with the post's fields copied into extras, together with its
     * list position.
     */
    fun privew(actionHelp: ActionHelp, position: Int) {

        val myIntent = Intent(mContext, MyUploadPreviewActivity::class.java)
        myIntent.putExtra("id", actionHelp.id)
        myIntent.putExtra("groupId", actionHelp.groupId)
        myIntent.putExtra("categoryId", actionHelp.categoryId)
        myIntent.putExtra("actionType", actionHelp.action)
        myIntent.putExtra("languageId", actionHelp.languageId)
        myIntent.putExtra("uploadedBy", actionHelp.uploadedBy)
        myIntent.putExtra("categoryName", actionHelp.categoryName)
        myIntent.putExtra("userName", actionHelp.userName)
        // This key is spelled "UserStatus" with a capital U, unlike the others, and the receiving
        // screen must read it with the same spelling.
        myIntent.putExtra("UserStatus", actionHelp.userStatus)
        myIntent.putExtra("userImage", actionHelp.userImage)
        myIntent.putExtra("data", actionHelp.data)
        // videoThumb travels under the key "thumb" and action under "actionType".
        myIntent.putExtra("thumb", actionHelp.videoThumb)
        myIntent.putExtra("like", actionHelp.like)
        myIntent.putExtra("comment", actionHelp.comment)
        myIntent.putExtra("share", actionHelp.share)
        myIntent.putExtra("status", actionHelp.status)
        myIntent.putExtra("isLike", actionHelp.isLike)
        myIntent.putExtra("position", position)
        myIntent.putExtra("caption", actionHelp.caption)
        // whereFrom is passed along so the preview screen can tell which list opened it (5 here).
        myIntent.putExtra("whereFrom", whereFrom)


        mContext!!.startActivity(myIntent)


    }

    /**
     * Changes a post's like state locally and rebinds its row. The current isLike is not checked:
     * a like count of 10 with like = true becomes 11, and a second true call makes it 12.
     */
    fun setLike(position: Int, like: Boolean) {
        val actionHelp = arrayList[position] as ActionHelp
        actionHelp.isLike = like
        if (like) {
            actionHelp.like = actionHelp.like + 1
        } else {
            actionHelp.like = actionHelp.like - 1
        }

        // Rebinds only this row, which redraws its icon and count from the updated ActionHelp.
        notifyItemChanged(position)
    }


    /**
     * Shows a CommonDialog with the given title and message and no custom button texts; either
     * button simply dismisses it. context must be non-null because it is force-unwrapped.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {
        val alertDialog = CommonDialog(
                context!!, title, message, null, null, true)

        // Window features have to be requested before the dialog's content is created, which
        // happens on show(), so this call comes first.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A tap outside does not close it; only the buttons do.
        alertDialog.setCanceledOnTouchOutside(false)
        // Transparent window background so only the dialog layout's own shape is visible.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                alertDialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()
            }
        })
        alertDialog.show()

    }

    /**
     * Confirmation before downloading a file for sharing; on confirmation downLoadFileAndShare
     * runs in mode 1 and, once the download completes, ends in sharemsg.
     */
    fun dialogDownloadShare(context: Context?, title: String, message: String, status: Boolean?,video_prog: CircleProgressBar, imgViewDownload: ImageView, img_done: ImageView, linearDownload: LinearLayout, fileName: String, data1: String, caption: String) {
        val p_text = context!!.getString(R.string.cancel)
        val n_text = context.getString(R.string.download_share)

        val alertDialog = CommonDialog(context, title, message, p_text, n_text, false, false, true)

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            // The positive button, labelled download_share, starts the download and share with
            // mode 1. The negative one, labelled cancel, only dismisses the dialog.
            override fun onPositiveButtonClick() {

                alertDialog.dismiss()

                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)

            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()

            }
        })

        alertDialog.show()
    }

    /**
     * Confirmation before deleting a post; position is the row position captured at bind time and
     * is passed through to delete unchanged.
     */
    fun showAlert_DialogDelete(context: Context?, title: String, message: String, actionHelp: ActionHelp, position: Int) {

        val p_text = context!!.getString(R.string.cancel)
        val n_text = mContext!!.getString(R.string.delete)

        val alertDialog = CommonDialog(
                context, title, message, p_text, n_text)

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            // Likewise, the positive button, labelled delete, performs the delete, while the
            // negative one, labelled cancel, only closes the dialog.
            override fun onPositiveButtonClick() {
                alertDialog.dismiss()

                delete(actionHelp, position)

            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()
            }
        })

        alertDialog.show()

    }

    // Sends the encrypted delete request for the post and removes it from the list on success.
    private fun delete(actionHelp: ActionHelp, position: Int) {
        // A new progress dialog is built on every call; it cannot be cancelled or dismissed by
        // tapping outside, so it stays until a branch below dismisses it.
        var progressDialog: ProgressDialog? = null
        if (progressDialog == null) {
            progressDialog = ProgressDialog(mContext)
            progressDialog.setMessage(mContext!!.getString(R.string.loading))
            progressDialog.setIndeterminate(true)
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        }
        progressDialog.show()
        // Offline: the dialog is dismissed and the generic alert shown, and no request is sent.
        if (cd.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                jRequest.put("generalInfoId", actionHelp.id)

                jRequest.put("regId", Utils(mContext!!).getRegIdVdo())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(
                        jRequest.toString(), mContext
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The same encrypted {generalInfoId, regId} body a like sends, posted to deletePost.
            call = mAPIService!!.deletePost(body)
            call.enqueue(object : Callback<String> {
                override fun onResponse(
                    callback: Call<String>,
                    response: Response<String>
                ) {
                    if (mContext != null) {
                        if (response.code() == 200) {
                            val s = response.body()!!.toString()
                            try {
                                var `object`: JSONObject? = null
                                try {
                                    `object` = JSONObject(
                                        Crypto.Decrypt(s, mContext)
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                if (`object` == null) return
                                if (`object`!!.getBoolean("status")) {
                                    if (progressDialog.isShowing) {
                                        progressDialog.dismiss()
                                    }
                                    (arrayList as MutableList<*>).removeAt(position)
                                    notifyItemRemoved(position)
                                    // notifyItemRemoved animates the removal, and
                                    // notifyDataSetChanged then rebinds every row so each click
                                    // listener captures its new position; without the second call,
                                    // rows below the removed one would keep their old positions.
                                    notifyDataSetChanged()
                                    // Checked after the removal, so it fires only when the deleted
                                    // post was the last remaining item.
                                    if (arrayList.isEmpty()) {
                                        MyUploadActivity.lastItemRemovedRefresh()
                                    }
                                } else {
                                    if (progressDialog.isShowing) {
                                        progressDialog.dismiss()
                                    }
                                    // status false: the server's "message" field becomes the alert
                                    // text.
                                    showAlert_Dialog(
                                        mContext,
                                        mContext!!.getString(R.string.something_wrong),
                                        `object`.getString("message"), false
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (response.code() == 404) {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            showAlert_Dialog(
                                mContext,
                                mContext!!.getString(R.string.something_wrong),
                                mContext!!.getString(R.string.check_internet_try_later), false
                            )
                        } else {
                            // Other codes dismiss the progress first and show the alert only if
                            // the error body parses as JSON.
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            try {
                                val s = response.errorBody()!!.string()
                                val `object` = JSONObject(s)
                                showAlert_Dialog(
                                    mContext,
                                    mContext!!.getString(R.string.something_wrong),
                                    mContext!!.getString(R.string.check_internet_try_later), false
                                )
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    showAlert_Dialog(
                        mContext,
                        mContext!!.getString(R.string.something_wrong),
                        mContext!!.getString(R.string.check_internet_try_later), false
                    )
                }
            })
        } else {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            showAlert_Dialog(
                mContext,
                mContext!!.getString(R.string.something_wrong),
                mContext!!.getString(R.string.check_internet_try_later), false
            )
        }
    }

    // Runs the action once storage may be written (Dexter asks from API 23 on), as the row listeners do.
    private fun withStorage(action: () -> Unit) {
        // Below API 23 the action runs at once. On newer versions it runs only if every requested
        // permission is granted; a denial skips it without a message. The rationale callback
        // continues the request, so the system dialog is shown again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            action()
        } else {
            Dexter.withActivity(mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) action()
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener { Toast.makeText(mContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
                .onSameThread()
                .check()
        }
    }

    /**
     * Placeholder row used for TYPE_LOAD and for unknown actions; bindData ignores the post and
     * only starts the shimmer.
     */
    inner class loadTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout

        init {
            shimmer_view_container = itemView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout
        }

        internal fun bindData(
            actionHelp: ActionHelp,
            id: Int,
            position: Int
        ) {
            shimmer_view_container.startShimmer()
        }
    }

    /**
     * Row for text posts (action 1). bindData fills the user header, text, counters and tag strip,
     * and attaches listener objects that each receive this holder and the post.
     */
    inner class TextTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Lets those listener objects reach the enclosing adapter through the holder they are
         * given.
         */
        val adapter get() = this@MyUploadRedirectAdapter
        private var recycleviewTags: RecyclerView
        internal var user_layout: LinearLayout
            private set
        private var imgUser: CircleImageView
        private var txtUserFullName: TextView
        private var textUserStatus: TextView
        private var imgMore: ImageView
        private var follow: TextView
        private var relativeCatName: RelativeLayout
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var linearDownload: LinearLayout
        private var imgViewDownload: ImageView
        private var txtViewd: TextView
        private var video_prog: CircleProgressBar
        private var img_done: ImageView
        private var linearWhatsApp: LinearLayout
        private var linearAllShare: LinearLayout
        private var imgWhatsApp: ImageView
        private var txtWhatsApp: TextView
        private var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        private var linearComment: LinearLayout
        private var imgComment: ImageView
        private var txtComment: TextView
        private lateinit var imgViewd: ImageView
        private lateinit var linearViewd: LinearLayout
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter? = null

        init {
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
        }
        /**
         * Every view is set on each bind because the holder is reused for other posts; anything
         * not set here would keep the previous post's state.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

            tagListAdapter = if (actionHelp.tagList != null) {
                TagListAdapter(mContext!!, actionHelp.tagList!!)
            } else {
                null
            }

            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            // Checked on every bind: the app icon when com.whatsapp is installed, a generic share
            // icon otherwise.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }


            val rnd = Random()
            val color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))

            // The random avatar is set now and set again below when the post has no user image;
            // with an image it is Glide's placeholder and error drawable.
            imgUser.setImageResource(id)

            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())

            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            txtText.text = actionHelp.data
            txtCatName.text = actionHelp.categoryName
            // The view counter is always shown as 0.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)

            val regId = Utils(mContext).regIdVdo

            // A logged-out user (regId 0) always sees the empty like icon, whatever isLike says.
            if (regId == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike)
                    imgLike.setImageResource(R.drawable.vc_unlike)
                else
                    imgLike.setImageResource(R.drawable.vc_like)
            }

            // Listener objects receive the position captured now; it changes only when this row is
            // rebound.
            linearLike.setOnClickListener(TextTypeLikeClickListener(this, actionHelp, position))

            txtComment.text = Common.numberCalculation(actionHelp.comment)

            linearComment.setOnClickListener(TextTypeCommentClickListener(this, actionHelp, position))

            relativeContent.setOnClickListener(TextTypePreviewClickListener(this, actionHelp, position))

            linearDownload.setOnClickListener(TextTypeCopyClickListener(this, actionHelp))

            // Written into the shared adapter field, so a later share uses the last bound row's
            // value unless a listener sets it again.
            type = "*/*"

            typeName = "text"

            linearWhatsApp.setOnClickListener(TextTypeShareClickListener(this, actionHelp))

            linearAllShare.setOnClickListener(TextTypeShareAllClickListener(this, actionHelp))

            relativeCatName.setOnClickListener(TextTypeCategoryClickListener(this, actionHelp))

            // The user image loads through MyImageModel with Glide, caching both source and result
            // on disk.
            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                with(mContext!!) {
                    GlideApp.with(this)
                            .load(MyImageModel(actionHelp.userImage))
                            .placeholder(id)
                            .error(id)
                            .priority(Priority.NORMAL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgUser)
                }
            }

            user_layout.setOnClickListener(TextTypeUserRedirectClickListener(this, actionHelp))

            // Every row here shows the delete icon in the more slot.
            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))

            imgMore.setOnClickListener(TextTypeDeleteClickListener(this, actionHelp, position))

            // follow is hidden but still receives a listener, so it only reacts if something makes
            // it visible again.
            follow.beGone()

            follow.setOnClickListener(TextTypeUserRedirectClickListener2(this, actionHelp))
        }
    }

    /**
     * Row for image posts (action 2). Besides binding, it owns the download and share handlers,
     * which save a snapshot of relativeImage instead of fetching the original file.
     */
    inner class ImageTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@MyUploadRedirectAdapter

        internal var imgMainImage: PercentageCropImageView
        internal var captionlayout: LinearLayout
        /**
         * This uses the fully qualified name, which is the same CircleImageView type as the import
         * that init casts to.
         */
        internal var txtText: HtmlTextView
        internal var txtCaption: TextView
        internal var txtCatName: TextView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var imgMore: ImageView
        internal var imgUser: de.hdodenhof.circleimageview.CircleImageView
        internal var txtLike: TextView
        internal var imgLike: ImageView
        internal var follow: TextView
        internal var txtComment: TextView
        internal var imgComment: ImageView
        var recycleviewTags: androidx.recyclerview.widget.RecyclerView
        lateinit var layoutManagerlang: LinearLayoutManager
        var mainBottomRelative: RelativeLayout
        var relativeImage: RelativeLayout
        var tagListAdapter: TagListAdapter? = null
        var rtl_play: RelativeLayout
        internal var linearLike: LinearLayout
        internal var linearComment: LinearLayout
        internal var user_layout: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var linearAllShare: LinearLayout
        internal var linearWhatsApp: LinearLayout
        internal var linearDownload: LinearLayout
        var ll_detail: RelativeLayout
        internal var relativeCatName: RelativeLayout
        internal var relativeContent: RelativeLayout
        internal var imgViewDownload: ImageView
        internal var txtViewd: TextView
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null
        var decide: Boolean = false
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView

        init {
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
            imgMainImage = itemView.findViewById<View>(R.id.imgMainImage) as PercentageCropImageView
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            ll_detail = itemView.findViewById<View>(R.id.ll_detail) as RelativeLayout
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            mainBottomRelative = itemView.findViewById<View>(R.id.mainBottomRelative) as RelativeLayout
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            relativeImage = itemView.findViewById<View>(R.id.relativeImage) as RelativeLayout
            rtl_play = itemView.findViewById<View>(R.id.rtl_play) as RelativeLayout
        }
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            //check whatsapp is install or not
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            // An empty caption hides the caption block; otherwise the read-more helper truncates
            // it.
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            //userImage set
            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus

            // Cancels any pending load into imgMainImage so a recycled row never receives the
            // previous post's picture.
            GlideApp.with(mContext!!).clear(imgMainImage)

            //mainImage set
            if (!mContext!!.isFinishing) {
                try {
                    // Without a blur preview the full image loads straight into the view. Spaces
                    // in the URL are replaced first: "a b.jpg" is loaded as "a%20b.jpg".
                    if (actionHelp.blurImage == null || actionHelp.blurImage!!.isEmpty()) {
                        GlideApp.with(mContext!!)
                                .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                                .placeholder(R.drawable.default_gray_image_behaviour)
                                .error(R.drawable.default_gray_image_behaviour)
                                .priority(Priority.IMMEDIATE)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontTransform()
                                .into(imgMainImage)
                    } else {
                        // The blur preview appears at once from Common.getBitmap, and the full
                        // image replaces it when ready.
                        imgMainImage.setImageBitmap(Common.getBitmap(actionHelp.blurImage!!))

                        // Uses submit() with a listener instead of into(), so the earlier clear()
                        // does not track this request; the result is applied only while this
                        // holder still shows the same item.
                        GlideApp.with(mContext!!)
                                .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                                .error(R.drawable.default_gray_image_behaviour)
                                .priority(Priority.IMMEDIATE)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(object : RequestListener<Drawable> {
                                    override fun onLoadFailed(e: GlideException?, mode: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        if (arrayList.getOrNull(adapterPosition) === actionHelp) {
                                            imgMainImage.setImageDrawable(resource)
                                        }
                                        return false
                                    }
                                })
                                .submit()

                    }
                } catch (e: Exception) {
                    // If the blur path throws, the full image is loaded as in the first branch,
                    // with a version at 0.75 of the target size shown while the full one loads.
                    GlideApp.with(mContext!!)
                            .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                            .placeholder(R.drawable.default_gray_image_behaviour)
                            .thumbnail(0.75f)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform()
                            .into(imgMainImage)

                }

            }

            //category name
            txtCatName.text = actionHelp.categoryName

            //views
            txtViewd.text = (0).toString()

            //page link share count
            txtWhatsApp.text = actionHelp.share.toString()

            //like and comment count
            txtLike.text = Common.numberCalculation(actionHelp.like)

            //like & unlike image set
            val regId = Utils(mContext).regIdVdo
            // A null regId counts as logged in here; only exactly 0 forces the empty icon.
            if (regId != null && regId == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }

            //like click
            linearLike.setOnClickListener { doLike(actionHelp, position, imgLike, txtLike) }

            txtComment.text = Common.numberCalculation(actionHelp.comment)

            //comment click
            linearComment.setOnClickListener { doComment(actionHelp, position) }

            //image click
            relativeContent.setOnClickListener { privew(actionHelp, position) }

            // File name is Common.image + post id + the extension of data; the bind-time check,
            // the download and both shares use this name, so a file saved by one is found by the
            // others.
            val imgNme = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data!!)

            val file = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name), imgNme)

            // Restores the download area for this post on every bind: tick and disabled button if
            // the file exists, download icon and enabled button if not.
            if (file.exists()) {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                linearDownload.isClickable = false
            } else {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.VISIBLE
                img_done.visibility = View.GONE
                linearDownload.isClickable = true
            }

            //download click
            linearDownload.setOnClickListener {
                downloadAdRedirectImage(position, imgNme)
            }

            type = "image/*"
            typeName = "image"

            //SharePageLinkImage
            linearWhatsApp.setOnClickListener {
                shareImageWhatApp(actionHelp, position, imgNme)


            }

            //share image
            linearAllShare.setOnClickListener {
                shareImageUpload(actionHelp, position, imgNme);
            }

            relativeCatName.setOnClickListener { categoryRedirect(actionHelp) }

            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!)
                        .load(MyImageModel(actionHelp.userImage))
                        .placeholder(id)
                        .error(id)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgUser)
            }

            user_layout.setOnClickListener(ImageRedirectClick10(this, actionHelp))

            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
            //more menu click
            imgMore.setOnClickListener(ImageDeleteClick11(this, actionHelp, position))

            follow.beGone()
            follow.setOnClickListener(ImageRedirectClick12(this, actionHelp))
        }

        // Download: the card (picture and its footer) saved as a JPEG; the share buttons share it.
        private fun downloadAdRedirectImage(position: Int, name: String) = withStorage {
            // ll_detail is shown so it is part of the snapshot and hidden again once saveBitmap
            // has run 200 ms later.
            ll_detail.beVisible()
            Handler().postDelayed({
                // The bitmap is captured at that moment, and arrayList[position] uses the position
                // captured when the row was bound.
                saveBitmap(video_prog, imgViewDownload, img_done, linearDownload, name, (arrayList[position] as ActionHelp).data, relativeImage, getBitmap(relativeImage))
                ll_detail.beGone()
            }, 200)
        }

        private fun shareImageWhatApp(actionHelp: ActionHelp, position: Int, name: String) = withStorage {
            type = "image/*"
            sharemsgBitmap(name, video_prog, imgViewDownload, img_done, linearDownload, name, actionHelp.data, actionHelp.caption, rtl_play, ll_detail, relativeImage)
        }

        private fun shareImageUpload(actionHelp: ActionHelp, position: Int, name: String) = withStorage {
            type = "image/*"
            sharemsgALLBitmap(name, video_prog, imgViewDownload, img_done, linearDownload, name, actionHelp.data, actionHelp.caption, rtl_play, ll_detail, relativeImage)
        }
    }

     /**
      * Row for video posts (action 3). It shows the thumbnail and gives its download and share
      * buttons listener objects built with this holder, the saved file name and the post.
      */
     inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@MyUploadRedirectAdapter

        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null
         private var recycleviewTags: RecyclerView
        private var captionlayout: LinearLayout
        private var txtCaption: TextView
        private var user_layout: LinearLayout
        private var imgUser: CircleImageView
        private var txtUserFullName: TextView
        private var textUserStatus: TextView
        private var imgMore: ImageView
        private var follow: TextView
        private var relativeCatName: RelativeLayout
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var imgMainImage: ImageView
        internal var imgVideo: ImageView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        private var txtViewd: TextView
        private var linearWhatsApp: LinearLayout
        private var linearAllShare: LinearLayout
        private var imgWhatsApp: ImageView
        private var txtWhatsApp: TextView
        private var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        private var linearComment: LinearLayout
        private var txtComment: TextView

        init {
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            imgMainImage = itemView.findViewById<View>(R.id.imgMainImage) as ImageView
            imgVideo = itemView.findViewById<View>(R.id.imgVideo) as ImageView
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
        }

         internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
             layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
             tagListAdapter =
                 actionHelp.tagList?.let { TagListAdapter(
                     mContext!!,
                     it
                 ) }
             tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)
             if (appInstalledOrNot("com.whatsapp")) {
                 imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
             } else {
                 imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
             }

             if (actionHelp.caption.isNullOrEmpty()) {
                 captionlayout.visibility = View.GONE
             } else {
                 captionlayout.visibility = View.VISIBLE
                 readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
             }
             imgUser.setImageResource(id)
             // The play icon is hidden on every bind so a recycled row does not show it before
             // this post's thumbnail has loaded.
             imgVideo.visibility = View.GONE
             txtUserFullName.text = actionHelp.userName
             textUserStatus.text = actionHelp.userStatus

             if (!actionHelp.videoThumb.isNullOrEmpty()) {
                 GlideApp.with(mContext!!)
                     .load(MyImageModel(actionHelp.videoThumb))
                     .placeholder(R.drawable.default_gray_image_behaviour)
                     .error(R.drawable.default_gray_image_behaviour)
                     // Returning false from both callbacks lets Glide go on with its normal
                     // handling; a loaded thumbnail shows the play icon.
                     .listener(VideoTypeResourceReadyListener(this))
                     .priority(Priority.IMMEDIATE)
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into(imgMainImage)
             } else {
                 // Without a thumbnail URL the gray default is loaded through Glide as well, so
                 // into() replaces any load still pending on the view.
                 GlideApp.with(mContext!!)
                     .load(R.drawable.default_gray_image_behaviour)
                     .into(imgMainImage)
             }

             txtCatName.text = actionHelp.categoryName
             txtViewd.text = 0.toString()
             txtWhatsApp.text = actionHelp.share.toString()
             txtLike.text = Common.numberCalculation(actionHelp.like)
             val regIdVdo = Utils(mContext).regIdVdo
             // Same rule as the other rows: a regId of exactly 0 forces the empty like icon, and
             // null counts as logged in.
             if (regIdVdo != null && regIdVdo == 0) {
                 imgLike.setImageResource(R.drawable.vc_unlike)
             } else {
                 if (!actionHelp.isLike) {
                     imgLike.setImageResource(R.drawable.vc_unlike)
                 } else {
                     imgLike.setImageResource(R.drawable.vc_like)
                 }
             }

             linearLike.setOnClickListener(VideoTypeLikeClickListener(this, actionHelp, position))
             txtComment.text = Common.numberCalculation(actionHelp.comment)
             linearComment.setOnClickListener(VideoTypeCommentClickListener(this, actionHelp, position))
             relativeContent.setOnClickListener(VideoTypePreviewClickListener(this, actionHelp, position))

             // File name is Common.video + post id + the extension of data; the bind-time check
             // and the download and share listeners use the same name.
             val fileName =
                 Common.video + actionHelp.id + Common.getfileExtension(actionHelp.data)
             // Downloaded videos are kept in a folder named after the app on external storage
             val rootSave = Environment.getExternalStorageDirectory()
                     .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
             val temp = File(rootSave, fileName)
             if (temp.exists()) {
                 video_prog.visibility = View.GONE
                 imgViewDownload.visibility = View.GONE
                 img_done.visibility = View.VISIBLE
                 linearDownload.isClickable = false
             } else {
                 video_prog.visibility = View.GONE
                 imgViewDownload.visibility = View.VISIBLE
                 img_done.visibility = View.GONE
                 linearDownload.isClickable = true
             }
             linearDownload.setOnClickListener(VideoTypeDownloadClickListener(this, fileName, actionHelp))
             type = "video/*"
             typeName = "video"
             linearWhatsApp.setOnClickListener(VideoShareClickListener(this, fileName, actionHelp))
             linearAllShare.setOnClickListener(VideoShareAllClickListener(this, fileName, actionHelp))
             relativeCatName.setOnClickListener(CategoryRedirectClickListener(this, actionHelp))

             if (actionHelp.userImage.isNullOrEmpty()) {
                 imgUser.setImageResource(id)
             } else {
                 GlideApp.with(mContext!!)
                     .load(MyImageModel(actionHelp.userImage))
                     .placeholder(id)
                     .error(id)
                     .priority(Priority.NORMAL)
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into(imgUser)
             }

             user_layout.setOnClickListener(VideoTypeUserRedirectClickListener(this, actionHelp))

             imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
             imgMore.setOnClickListener(VideoTypeDeleteClickListener(this, actionHelp, position))

             follow.beGone()
             follow.setOnClickListener(VideoTypeUserRedirectClickListener2(this, actionHelp))

         }
    }

    /**
     * Row for GIF posts (action 4). Views are looked up in the property initialisers, some inside
     * user_layout, and bindData treats data as animated only when its URL contains ".gif".
     */
    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@MyUploadRedirectAdapter
        internal var imgMainImage: ImageView = itemView.findViewById<View>(R.id.imgMainImage) as ImageView
        internal var img_done: ImageView = itemView.findViewById<View>(R.id.img_done) as ImageView
        internal var relativeCatName: RelativeLayout = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
        internal var relativeContent: RelativeLayout = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
        internal var txtCatName: TextView = itemView.findViewById<View>(R.id.txtCatName) as TextView
        internal var txtGif: TextView = itemView.findViewById<View>(R.id.txtGif) as TextView
        internal var progressGif: ProgressBar = itemView.findViewById<View>(R.id.progressGif) as ProgressBar
        internal var txtText: HtmlTextView = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
        internal var linearDownload: LinearLayout = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
        internal var linearWhatsApp: LinearLayout = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
        internal var linearLike: LinearLayout = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
        internal var linearAllShare: LinearLayout = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout

        internal var linearComment: LinearLayout = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
        internal var imgViewDownload: ImageView = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
        internal var imgWhatsApp: ImageView = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
        internal var imgLike: ImageView = itemView.findViewById<View>(R.id.imgLike) as ImageView
        internal var imgComment: ImageView = itemView.findViewById<View>(R.id.imgComment) as ImageView
        internal var txtViewd: TextView = itemView.findViewById<View>(R.id.txtViewd) as TextView
        internal var txtWhatsApp: TextView = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
        internal var txtLike: TextView = itemView.findViewById<View>(R.id.txtLike) as TextView
        internal var txtComment: TextView = itemView.findViewById<View>(R.id.txtComment) as TextView
        internal var captionlayout: LinearLayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
        internal var user_layout: LinearLayout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
        /**
         * Looked up inside user_layout, so these ids have to exist in that sub-layout.
         */
        internal var imgUser: CircleImageView = user_layout.findViewById<View>(R.id.imgUser) as CircleImageView
        internal var txtUserFullName: TextView = user_layout.findViewById<View>(R.id.txtUserFullName) as TextView
        internal var txtCaption: TextView = itemView.findViewById<View>(R.id.txtCaption) as TextView
        internal var textUserStatus: TextView = user_layout.findViewById<View>(R.id.textUserStatus) as TextView
        internal var imgMore: ImageView = user_layout.findViewById<View>(R.id.imgMore) as ImageView
        var recycleviewTags: RecyclerView = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
        internal var follow: TextView = itemView.findViewById<View>(R.id.follow) as TextView
        internal var video_prog: CircleProgressBar = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter? = null


        /**
         * Binds one GIF or image item. mContext must be set to a non-null Activity before the
         * first bind, because it is force-unwrapped throughout.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!).load(MyImageModel(actionHelp.userImage)).placeholder(id).error(id).priority(Priority.NORMAL).diskCacheStrategy(
                        DiskCacheStrategy.ALL).into(imgUser)
            }
            // The spinner is shown at the start of every bind; the non-GIF branch hides it again
            // at once.
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus


            if (!actionHelp.data.contains(".gif", ignoreCase = true)) {
                progressGif.visibility = View.GONE
                txtGif.visibility = View.GONE
                GlideApp.with(mContext!!)
                        .load(
                                MyImageModel(
                                        actionHelp.data.replace(" ".toRegex(), "%20")
                                )
                        )
                        .placeholder(R.drawable.default_gray_image_behaviour)
                        .error(R.drawable.default_gray_image_behaviour)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(
                                DiskCacheStrategy.ALL
                        )
                        .into(imgMainImage)
            } else {
                // The GIF branch leaves the spinner showing until the first frame is ready or the
                // load fails; the listener returns false, so Glide still shows its normal error
                // handling.
                GlideApp.with(mContext!!)
                        .asGif()
                        .placeholder(R.drawable.default_gray_image_behaviour)
                        .listener(GifLoadListener2(this))
                        .load(MyImageModel(actionHelp.data))
                        .into(imgMainImage)
            }

            txtCatName.text = actionHelp.categoryName
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)
            // Same login rule written the other way round: a non-zero code shows isLike, 0 forces
            // the empty icon, and null counts as logged in.
            val code = Utils(mContext).regIdVdo

            if (code != 0) {
                if (actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_like)
                } else {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                }
            } else {
                imgLike.setImageResource(R.drawable.vc_unlike)
            }

            linearLike.setOnClickListener(GifLikeClick3(this, actionHelp, position))


            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(GifCommentClick4(this, actionHelp, position))
            relativeContent.setOnClickListener(GifPreviewClick5(this, actionHelp, position))
            // Common.gif + post id + the extension of data, checked on disk below and handed to
            // the download and share listeners.
            val sImage = Common.gif + actionHelp.id + Common.getfileExtension(
                    actionHelp.data
            )

            //check image is downloaded or not
            val timgPath =
                    Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                            R.string.app_name
                    )
            val mFile = File(timgPath, sImage)
            if (mFile.exists()) {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                linearDownload.isClickable = false
            } else {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.VISIBLE
                img_done.visibility = View.GONE
                linearDownload.isClickable = true
            }
            linearDownload.setOnClickListener(GifDownloadClick6(this, sImage, actionHelp))
            type = "image/*"
            typeName = "gif"
            linearWhatsApp.setOnClickListener(GifShareClick7(this, sImage, actionHelp))
            linearAllShare.setOnClickListener(GifShareAllClick8(this, sImage, actionHelp))
            relativeCatName.setOnClickListener(GifCategoryClick9(this, actionHelp))
            user_layout.setOnClickListener(GifRedirectClick10(this, actionHelp))
            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
            imgMore.setOnClickListener(GifDeleteClick11(this, actionHelp, position))
            follow.beGone()
            follow.setOnClickListener(GifRedirectClick12(this, actionHelp))
        }

    }

    /**
     * Glide transformation that copies the bitmap with corners rounded at a radius of 5 pixels.
     * The output keeps the input's own size whatever outWidth and outHeight request, and it writes
     * nothing into the disk cache key.
     */
    class RoundedCornersTransformation : BitmapTransformation() {
        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap? {

            val paint = Paint()
            paint.isAntiAlias = true
            // The CLAMP shader paints the source pixels inside the shape; outside the rounded
            // rectangle the new bitmap stays transparent.
            paint.shader = BitmapShader(toTransform, TileMode.CLAMP, TileMode.CLAMP)

            val output = Bitmap.createBitmap(
                toTransform.width, toTransform
                    .height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)

            val rect = RectF(
                0f, 0f, toTransform
                    .width.toFloat(), toTransform.height.toFloat()
            )
            // The radius is 5 in both x and y, in the bitmap's own pixels, so the rounding looks
            // smaller the larger the source image is.
            canvas.drawRoundRect(rect, 5f, 5f, paint)

            return output
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        }

        /**
         * Any two instances compare equal and share the class hash, so Glide's memory cache treats
         * every instance as the same transformation.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            return true
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }

    /**
     * View type codes that getItemViewType returns; -1 for an unknown action is not among them and
     * falls through to the loading layout. The setters are private, so only this class could
     * change the values.
     */
    companion object {

        /**
         * 0 is not a value getItemViewType returns.
         */
        val TYPE_STATUS = 0
        var TEXT_TYPE = 1
            private set
        var IMAGE_TYPE = 2
            private set
        var VIDEO_TYPE = 3
            private set
        var GIF_TYPE = 4
            private set
        var TYPE_LOAD = 5
            private set

        /**
         * Name of the private preferences file, taken from Common.pref_name.
         */
        val mypreference: String = Common.pref_name

    }
}

/*
 * Binds a feed of ActionHelp rows into text, image, video, GIF, trending and loading layouts
 * chosen from each row's type and action, and runs the row actions: encrypted like requests,
 * comment, preview and profile screens, downloads into an app-named folder on external storage,
 * and ACTION_SEND shares. Binding the last row asks OnLoadMoreListener for the next page, and
 * isLoading blocks further requests until notifyDataChanged or notifyDataChangedNew runs. Every
 * bind overwrites the adapter-wide type field that the share methods send as the MIME type. Likes
 * and comments made with a regIdVdo of 0 start VideoLogin and are replayed from onActivityResult.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.FullVideoActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.AllPreviewActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.OtherCategoryActivity
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import kotlin.jvm.internal.Ref
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.facebook.shimmer.ShimmerFrameLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.orhanobut.logger.Logger
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.CommentActivity
import com.peltevex.app.sdownloader.model.ActionDataDiffCallback
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.MarginItemDecorator
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.ImageViewTopCrop
import com.peltevex.app.utils.LikeCounter
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beInvisible
import com.simplemobiletools.commons.extensions.beVisible
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Random
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Paged feed adapter for status items shown as text, image, video, GIF or trending rows.
class NEWFilterAllVideoAdapter(context: Activity, var arrayList: ArrayList<Any>, var iw: Int, val tagyArray: java.util.ArrayList<Tags>?, val tagId: Int = 0, val parentFragment: Fragment? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Hook the host sets through setKamaoListaner. kmaijLo fires before text shares, before
     * downLoadFile starts a download, before saveBitmap writes, and before a file share when the
     * file is already on disk; nothing fires while the listener is null.
     */
    interface KamaoListaner {
        fun kmaijLo()
    }
    /**
     * Built once in init from KTUtils and reused by the image, video and GIF rows to fold long
     * captions through addReadMoreTo.
     */
    private var readMoreOption: ReadMoreOption
    /**
     * Holds the most recent like request; each doLikeResult replaces it before enqueueing, so only
     * the newest call can be reached from here.
     */
    internal lateinit var call: Call<String>
    /**
     * Copied from iw in init and sent as the whereFrom extra to most screens launched here;
     * categoryRedirect and userRedirectUser only navigate for certain values of it, and
     * doLikeResult passes it to LikeCounter.
     */
    var whereFrom: Int
    /**
     * clear() disposes every subscription held so far but, unlike dispose(), leaves the
     * CompositeDisposable usable if the adapter is attached to a RecyclerView again.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable.clear()
    }



    /**
     * Nullable, but set in init and dereferenced with !! almost everywhere, so setting it to null
     * makes binds and clicks throw NullPointerException; the response handling in the like
     * callback is the one place that checks it first.
     */
    var mContext: Activity?
    internal var sharedpreferences: SharedPreferences

    /**
     * Retrofit service obtained from ApiUtils for this context; only likeByUser is called through
     * it here.
     */
    private val mAPIService: ApiInterface
    /**
     * Consulted before a like request is built; with no connection the generic alert is shown and
     * no request is sent.
     */
    internal var cd: ConnectionDetector
    /**
     * Overwritten by every bind with that row's position, so it holds the position bound most
     * recently, which need not be the end of the list; notifyDataChangedNew only logs it.
     */
    internal var mposition:Int = 0
    /**
     * Set false by the host through setMoreDataAvailable once no further pages exist; while false,
     * binding the last row no longer calls onLoadMore.
     */
    internal var isMoreDataAvailable = true
    /**
     * Guard against asking for the same page twice: raised just before onLoadMore and lowered only
     * by notifyDataChanged or notifyDataChangedNew, so a host that never calls either stops paging
     * for good.
     */
    internal var isLoading: Boolean = false
    var compositeDisposable: CompositeDisposable
    /**
     * Null until setLoadMoreListener is called; while null, binding the last row neither raises
     * isLoading nor asks for anything.
     */
    internal var loadMoreListener: OnLoadMoreListener? = null
    internal var kamaoListner: KamaoListaner? = null

    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    var type: String = ""
    var typeName: String = ""

    /**
     * Called from onBindViewHolder at most once per page: after it fires, isLoading blocks further
     * calls until the host refreshes through notifyDataChanged or notifyDataChangedNew.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }
    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }


    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * notifyDataSetChanged only schedules a rebind, so clearing isLoading right after it still
     * takes effect before the last row is bound again and can trigger the next page.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    fun notifyDataChangedNew(newSize: Int) {
        Logger.e("newSize->" +newSize+"\n\nadapterSize:"+ mposition + "\n\nisMoreDataAvailable:" + isMoreDataAvailable)
        // Callers pass the whole list size and have already dropped the "load" row without a
        // notify, so no exact range can be given; every row is rebound in place.
        notifyDataSetChanged()
        isLoading = false
    }

    /**
     * The diff is computed while arrayList still holds the old rows; then the same list object is
     * emptied and refilled and the result dispatched, so RecyclerView receives per-row insert,
     * remove, move and change events instead of a full reset. Example: old [A, B, C] and new [A,
     * C, D] give a removal of B and an insertion of D, provided ActionDataDiffCallback matches A
     * and C. isLoading is left as it is here.
     */
    fun updateEmployeeListItems(employees: List<Any>) {
        val diffCallback = ActionDataDiffCallback(arrayList, employees)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        arrayList.clear()
        arrayList.addAll(employees)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * mContext is assigned first because the preferences lookup and the ReadMoreOption both
     * dereference it with !!.
     */
    init {
        mContext = context
        sharedpreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(context)
        cd = ConnectionDetector(context)
        whereFrom = iw
        compositeDisposable = CompositeDisposable()
        val ktUtils = KTUtils()
        readMoreOption = ktUtils.textReadMore(mContext!!)
    }

    /**
     * Maps the code from getItemViewType to a layout. Any value not listed, including TYPE_LOAD
     * and the -1 returned for an unknown status action, gets the shimmer loading row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        if (viewType == TEXT_TYPE) {
            val view = inflater.inflate(R.layout.activity_detail_text, parent, false)
            return TextTypeViewHolder(view)
        } else if (viewType == IMAGE_TYPE) {
            val view = inflater.inflate(R.layout.activity_detail_image, parent, false)
            return ImageTypeViewHolder(view)
        } else if (viewType == VIDEO_TYPE) {
            val view = inflater.inflate(R.layout.activity_detail_video, parent, false)
            return VideoTypeViewHolder(view)
        } else if (viewType == GIF_TYPE) {
            val view = inflater.inflate(R.layout.activity_detail_gif, parent, false)
            return GifTypeViewHolder(view)
        } else if (viewType == TRENDING) {
            val view = inflater.inflate(R.layout.trending_list_layout, parent, false)
            return trendingListViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_load_diff, parent, false)
            return loadTypeViewHolder(view)
        }

    }

    /**
     * Every element of arrayList must be an ActionHelp, the loading row included, since both this
     * method and getItemViewType cast it; anything else throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val actionHelp = arrayList[position] as ActionHelp
        // Pick one of the img_0..img_4 drawables at random
        val rand = Random()
        val someRandomString = "img_" + rand.nextInt(5)
        val resources: Resources = mContext!!.resources
        // getIdentifier returns 0 when no drawable of that name exists. The id becomes the avatar
        // placeholder, so the same row may show a different default avatar on each bind.
        val id = resources.getIdentifier(someRandomString, "drawable", mContext!!.packageName)
        mposition = position
        // Ask for the next page once the last item is bound
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading) {
            // Example: with 20 rows, binding position 19 while more data is available and nothing
            // is loading raises isLoading and calls onLoadMore once; binding 19 again before a
            // notify asks for nothing.
            if (loadMoreListener != null) {
                isLoading = true
                loadMoreListener!!.onLoadMore()
            }
        }
        // Each content row stores its adapter position in the itemView tag; the loading row is
        // left untagged.
        if (holder is TextTypeViewHolder) {
            holder.bindData(actionHelp, id, position)
            holder.itemView.tag = position
        } else if (holder is ImageTypeViewHolder) {
            holder.bindData(actionHelp, id, position)
            holder.itemView.tag = position
        } else if (holder is VideoTypeViewHolder) {
            holder.bindData(actionHelp, id, position)
            holder.itemView.tag = position
        } else if (holder is GifTypeViewHolder) {
            holder.bindData(actionHelp, id, position)
            holder.itemView.tag = position
        } else if (holder is trendingListViewHolder) {
            // Trending rows ignore their ActionHelp and build their chips from the adapter's
            // tagyArray.
            holder.bindData( id, position)
            holder.itemView.tag = position
        } else if (holder is loadTypeViewHolder) {
            holder.bindData(actionHelp, id, position)
        }
    }

    /**
     * Only rows whose type is "status" are content, and their action picks the layout, e.g. action
     * 3 gives VIDEO_TYPE. An unknown action such as 5 returns -1 and any other type returns
     * TYPE_LOAD; both become the loading row in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp
        return if (actionHelp.type == "status") {
            when (actionHelp.action) {
                1 -> TEXT_TYPE
                2 -> IMAGE_TYPE
                3 -> VIDEO_TYPE
                4 -> GIF_TYPE
                6 -> TRENDING
                else -> -1
            }
        } else
            TYPE_LOAD
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    /**
     * Blocks the calling thread until Glide has fetched and decoded the whole bitmap, caching both
     * source and result on disk, and returns its pixel height. Any failure, including one thrown
     * by the blocking get, returns 400 instead.
     */
    fun getHeight(urll: String): Int {
        return try {
            val tww = GlideApp.with(mContext!!)
                .asBitmap()
                .load(urll)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()
                .get()
            tww.height
        } catch (e: Exception) {
            400
        }
    }

    /**
     * Also a blocking load. The time-based ObjectKey signature gives each call its own cache key,
     * so a result cached under an earlier call is not reused. On failure the
     * default_gray_image_behaviour drawable is decoded from resources and returned instead.
     */
    fun getBitmapH(urll: String): Bitmap {
        return try {
            val options = RequestOptions()
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.default_gray_image_behaviour)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(urll)
                    .apply(options)
                    .submit()
                    .get()
        } catch (e: Exception) {
            BitmapFactory.decodeResource(mContext!!.resources, R.drawable.default_gray_image_behaviour)
        }
    }

    /**
     * Attaches a horizontal LinearLayoutManager and a TagListAdapter built from
     * linkListItem.tagList to rvTag; a null tagList leaves a null adapter and an empty tag strip.
     * The holders' bindData methods repeat the same steps inline.
     */
    private fun tagData(
            mTagLinearLayoutManager: LinearLayoutManager,
            tagAdapter: TagListAdapter?,
            linkListItem: ActionHelp,
            rvTag: RecyclerView
    ) {
        val mTagLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val tagAdapter = linkListItem.tagList?.let { TagListAdapter(mContext!!, it) }

        rvTag.setHasFixedSize(true)
        rvTag.layoutManager = mTagLinearLayoutManager
        rvTag.adapter = tagAdapter

    }

    /**
     * Public entry for comment taps; the private doCommentResult it forwards to is also what
     * onActivityResult replays after login.
     */
    fun doComment(actionHelp: ActionHelp, position: Int) {
        doCommentResult(actionHelp, position)
    }

    /**
     * Public entry for like taps; forwards to doLikeResult, which onActivityResult replays after
     * login with the same arguments.
     */
    fun doLike(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        doLikeResult(actionHelp, position, imgLike, txtLike)
    }

    /**
     * Arguments of the last like or comment attempt, kept so onActivityResult can replay it after
     * login. They are lateinit: doCommentResult sets only RactionHelp and Rposition, so a 302
     * replay needs an earlier doLikeResult or reading RimgLike throws
     * UninitializedPropertyAccessException.
     */
    lateinit var RactionHelp: ActionHelp
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    var Rposition =0


    /**
     * A null regIdVdo or any nonzero one opens CommentActivity; only exactly 0 takes the login
     * path, which records 301 in DataHolder and starts VideoLogin for a result. With iw equal to 0
     * the request goes through parentFragment, which then must be non-null; otherwise the activity
     * receives the result. Either way the host has to forward it to this adapter's
     * onActivityResult for the comment screen to follow.
     */
    private fun doCommentResult(actionHelp: ActionHelp, position: Int) {
        this.RactionHelp = actionHelp
        this.Rposition = position
        val regIdVdo = Utils(mContext).getRegIdVdo()
        if (regIdVdo == null || regIdVdo != 0) {
            val intent = Intent()
            intent.component = mContext?.let { ComponentName(it, CommentActivity::class.java) }
            intent.putExtra("generalInfoId", actionHelp.id)
            intent.putExtra("whereFrom", whereFrom)
            intent.putExtra("position", position)
            mContext!!.startActivity(intent)
        } else {
            DataHolder.setData(301)
            if (iw == 0) {
                parentFragment!!.startActivityForResult(Intent(mContext!!, VideoLogin::class.java), 301)
            } else {
                mContext!!.startActivityForResult(Intent(mContext!!, VideoLogin::class.java), 301)
            }
        }
    }

    /**
     * Same login gate as doCommentResult, with 302 in place of 301. When allowed and online it
     * sends generalInfoId and regId as JSON, encrypted by Crypto.Encrypt into the request body,
     * and enqueues likeByUser; the row's like icon and count are updated from the reply.
     */
    private fun doLikeResult(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        this.RactionHelp = actionHelp
        this.Rposition = position
        this.RimgLike = imgLike
        this.RtxtLike = txtLike
        val regIdVdo = Utils(mContext).getRegIdVdo()
        if (regIdVdo == null || regIdVdo != 0) {
            if (cd.isConnectingToInternet()) {
                val jsonObject = JSONObject()
                // A JSONException while filling the object is only printed; the request still goes
                // out with whatever keys were added.
                try {
                    jsonObject.put("generalInfoId", actionHelp.id)
                    jsonObject.put("regId", Utils(mContext!!).getRegIdVdo())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var requestBody: RequestBody? = null
                try {
                    requestBody =
                        RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jsonObject.toString(), mContext))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                call = mAPIService!!.likeByUser(requestBody)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // Replies arriving after mContext has been set to null are dropped without
                        // touching any view.
                        if (mContext != null) {
                            if (response.code() == 200) {
                                // The body is encrypted text: it is decrypted and then parsed, and
                                // a failure at either step leaves jsnobject null so the callback
                                // returns without changing the row.
                                val resp = response.body()!!.toString()
                                try {
                                    var jsnobject: JSONObject? = null
                                    try {
                                        jsnobject = JSONObject(Crypto.Decrypt(resp, mContext))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    if (jsnobject == null) return

                                    // status picks the outcome: true counts the post as liked with
                                    // vc_like, false as unliked with vc_unlike. Both paths hand
                                    // whereFrom, position and the post id to LikeCounter and
                                    // refill the count text from actionHelp.like as it stands when
                                    // the reply arrives.
                                    if (jsnobject!!.getBoolean("status")) {
                                        LikeCounter(mContext!!, whereFrom, position, true, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_like)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        LikeCounter(mContext!!, whereFrom, position, false, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else if (response.code() == 404) {
                                // A 404 is reported with the generic something-wrong alert.
                                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                            } else {

                                // Other codes show the same alert only when the error body parses
                                // as JSON; a non-JSON or missing body is caught and printed, and
                                // the user sees nothing.
                                try {
                                    JSONObject(response.errorBody()!!.string())
                                    showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        // Transport failures such as a timeout or no route to the server also show
                        // the generic alert.
                        showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                    }
                })
            } else {
                // Offline: no request is built and the alert is shown at once.
                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
            }
        } else {
            DataHolder.setData(302)
            if (iw == 0) {
                parentFragment!!.startActivityForResult(Intent(mContext!!, VideoLogin::class.java), 302)
            } else {
                mContext!!.startActivityForResult(Intent(mContext!!, VideoLogin::class.java), 302)
            }
        }
    }

    /**
     * Has to be called by the host. It switches on resultCode, not requestCode: 302 replays the
     * like and 301 the comment using the stored R-prefixed fields, and any other code does
     * nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.e("MyAdapter onActivityResult")
        when (resultCode) {
            302 -> doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
            301 -> doCommentResult(RactionHelp, Rposition)
        }
    }

    /**
     * Only whereFrom 0, 2 and 4 open OtherCategoryActivity; any other value only logs.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an OtherCategoryActivity already in the task to the
     * front instead of stacking a new one, and in that case its extras arrive through onNewIntent.
     */
    fun categoryRedirect(actionHelp: ActionHelp) {
        if (whereFrom == 0 || whereFrom == 2 || whereFrom == 4) {
            Log.e("ssss", "sssssssss")
            val intent = Intent(mContext!!, OtherCategoryActivity::class.java)
            intent.putExtra("categoryId", actionHelp.categoryId)
            intent.putExtra("categoryImage", actionHelp.categoryImage)
            intent.putExtra("categoryName", actionHelp.categoryName)
            intent.putExtra("uploadedBy", 0)
            intent.putExtra("whereFrom", whereFrom)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)
        } else {
            Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
        }
    }

    /**
     * Opens UserPostActivity only for whereFrom 0, 1 and 4. The user's image and name travel under
     * the category keys with categoryId 0, and the launched screen always gets whereFrom 0
     * whatever this adapter holds.
     */
    fun userRedirectUser(actionHelp: ActionHelp) {
        if (whereFrom == 0 || whereFrom == 1 || whereFrom == 4) {
            val intent = Intent(mContext!!, UserPostActivity::class.java)
            intent.putExtra("categoryId", 0)
            intent.putExtra("categoryImage", actionHelp.userImage)
            intent.putExtra("categoryName", actionHelp.userName)
            intent.putExtra("uploadedBy", actionHelp.uploadedBy)
            intent.putExtra("whereFrom", 0)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)
        } else {
            Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
        }
    }


    /**
     * Shares plain text, aimed at com.whatsapp when that package has a launch intent and at any
     * ACTION_SEND handler otherwise. Example with an empty caption: data, a space, two newlines,
     * the download line (already ending in a newline), two newlines, baseDomain() +
     * "downloadapp.html", two newlines and the install line. A caption is put in front on its own
     * line.
     */
    fun sharemsgT(data: String, caption: String) {

        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        val pm = mContext!!.packageManager
        // getLaunchIntentForPackage returns null when the package is absent, and that null is what
        // selects the untargeted branch below.
        val whatsappInstalled = pm.getLaunchIntentForPackage("com.whatsapp")
        val download = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val install = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val getLink = Utils(mContext).baseDomain() + "downloadapp.html"
        var share: String? = null

        if (caption.length == 0) {

            share = "$data \n\n$download\n\n$getLink\n\n$install"


        } else {

            share = "$caption \n$data \n\n$download \n\n$getLink\n\n$install"
        }
        if (whatsappInstalled != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.setPackage("com.whatsapp")
            // The MIME type is the adapter-wide type field, i.e. whatever the most recently bound
            // row set, not a value fixed for text shares.
            sendIntent.type = this.type
            sendIntent.putExtra(Intent.EXTRA_TEXT, share)
            sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            mContext!!.startActivity(sendIntent)

        } else {

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = this.type
            sendIntent.putExtra(Intent.EXTRA_TEXT, share)
            sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            mContext!!.startActivity(sendIntent)
        }
    }

    /**
     * Builds the same text as sharemsgT but never targets a package, so the system lists every
     * ACTION_SEND handler.
     */
    fun sharemsgTALL(data: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }

        val download = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val install = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val getLink = Utils(mContext).baseDomain() + "downloadapp.html"
        var share: String? = null

        if (caption.length == 0) {

            share = "$data \n\n$download\n\n$getLink\n\n$install"


        } else {

            share = "$caption \n$data \n\n$download \n\n$getLink\n\n$install"
        }
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = this.type
        sendIntent.putExtra(Intent.EXTRA_TEXT, share)
        sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(sendIntent)
    }



    /**
     * Shares a downloaded file with text made of the caption if any, the download line, the link
     * and the install line; data1 is not part of the text. Without storage permission it only asks
     * and returns, so the tap must be repeated. If FileName exists in the app folder it is sent
     * through FileProvider; otherwise downLoadFileAndShare fetches data1 into fileName in mode 1,
     * and its completion calls back here with FileName in both places, which then finds the file
     * and shares it.
     */
    fun sharemsg(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String
    ) {
        val launchIntentForPackage = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val sb = StringBuilder()

        sb.append(mContext!!.getString(R.string.download_app_status_daily))
        sb.append("\n")
        val sb2 = StringBuilder()

        sb2.append(mContext!!.getString(R.string.download_app_status_daily_add))
        sb2.append("\n")
        val utils = Utils(mContext)
        val str = utils.baseDomain() + "downloadapp.html"
        val str1 = if (caption.isEmpty())
            sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()
        else
            caption.toString() + " \n\n" + sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()

        // 0 equals PackageManager.PERMISSION_GRANTED, so any other result counts as missing
        // permission.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        if (launchIntentForPackage != null) {
            // The folder is the external storage root, "/", and the app_name string; the
            // downloads, the existence checks and the holders' bindData all build this same path,
            // so they must stay in step.
            val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb3, FileName)
            if (file.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                // FileProvider turns the file into a content URI under the authority packageName +
                // ".provider"; that authority has to match a provider the app declares, or
                // getUriForFile throws IllegalArgumentException.
                val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.setPackage("com.whatsapp")
                intent.type = type
                intent.putExtra("android.intent.extra.TEXT", str1)
                intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
                intent.putExtra("android.intent.extra.STREAM", fromFile)
                mContext!!.startActivity(intent)
            } else {
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        } else {
            val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb3, FileName)
            if (file.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.type = type
                intent.putExtra("android.intent.extra.TEXT", str1)
                intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
                intent.putExtra("android.intent.extra.STREAM", fromFile)
                mContext!!.startActivity(intent)
            } else
                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
        }
    }

    /**
     * Same flow as sharemsg without a package target; a missing file is fetched in mode 2, so the
     * completion comes back here rather than to sharemsg.
     */
    fun sharemsgALL(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String
    ) {
        val sb = StringBuilder()

        sb.append(mContext!!.getString(R.string.download_app_status_daily))
        sb.append("\n")
        val sb2 = StringBuilder()

        sb2.append(mContext!!.getString(R.string.download_app_status_daily_add))
        sb2.append("\n")
        val utils = Utils(mContext)
        val str = utils.baseDomain() + "downloadapp.html"
        val str1 = if (caption.isEmpty())
            sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()
        else
            caption.toString() + " \n\n" + sb.toString() + " \n\n" + str + "\n\n" + sb2.toString()

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val sb3 = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        val file = File(sb3, FileName)
        if (file.exists()) {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }
            val fromFile = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
            val intent = Intent()
            intent.action = "android.intent.action.SEND"
            intent.type = type
            intent.putExtra("android.intent.extra.TEXT", str1)
            intent.putExtra("android.intent.extra.TITLE", mContext!!.resources.getString(R.string.app_name))
            intent.putExtra("android.intent.extra.STREAM", fromFile)
            mContext!!.startActivity(intent)
        } else
            downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 2)

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app, which maps to false; any other exception propagates. Every content-row
     * bind calls it to pick the share icon.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = mContext!!.packageManager

        val app_installed: Boolean
        app_installed = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        return app_installed
    }


    /**
     * Downloads videoThumb into FileName inside the app folder and reflects it on the row's views.
     * A file already present only switches the row to its done state. Otherwise kmaijLo fires and
     * AndroidNetworking starts the download tagged "downloadTest", with progress going to
     * DownLoadFileProgressListener; completion shows the done mark, makes the row unclickable and
     * has CommonUtils rescan the file so gallery apps see it.
     */
    fun downLoadFile(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String
    ) {

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val ss = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        if (File(ss, FileName).exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            if (kamaoListner != null) {
                kamaoListner!!.kmaijLo()
            }

            val sb = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb)
            AndroidNetworking.download(videoThumb, file.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(DownLoadFileProgressListener(this, img_dw, video_prog, img_done, Ref.ObjectRef()))
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val downloadedFile = File(file.absolutePath, FileName)
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                        CommonUtils.scanFileRefreshGAllery(downloadedFile.absolutePath, mContext!!)
                    }

                    // A failed download hides the progress ring and restores the download icon so
                    // the row can be tapped again.
                    override fun onError(error: ANError) {
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    }
                })
        }
    }


    /**
     * Like downLoadFile, but on completion it rescans the file, marks the row done and lets mode i
     * choose sharemsg (1) or sharemsgALL (2), which now find the file and send it. Trace:
     * dialogDownloadShare's positive button calls this with 1, and after the download sharemsg
     * sends the file. An already present file only marks the row done and shares nothing, and
     * kmaijLo is not fired on this path.
     */
    fun downLoadFileAndShare(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String,
        caption: String,
        i: Int
    ) {

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1
            )
            return
        }

        val ss = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
        if (File(ss, FileName).exists()) {
            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            rl_down.isClickable = false
        } else {
            val sb = Environment.getExternalStorageDirectory().toString() + "/"+mContext!!.resources.getString(R.string.app_name)
            val file = File(sb)
            AndroidNetworking.download(videoThumb, file.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(DownLoadFileAndShareProgressListener(this, img_dw, video_prog, img_done, Ref.ObjectRef()))
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val downloadedFile = File(file.absolutePath, FileName)
                        CommonUtils.scanFileRefreshGAllery(downloadedFile.absolutePath, mContext!!)
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        rl_down.isClickable = false

                        // 1 shares through WhatsApp, 2 through the generic share sheet
                        if (i==1){
                            sharemsg(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }
                        else if (i==2){
                            sharemsgALL(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                        }

                    }

                    override fun onError(error: ANError) {
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    }
                })
        }
    }





    /**
     * Posted from sharemsgBitmap's finally block; drops ll_detail's drawing cache when it is still
     * visible and leaves its visibility as it is.
     */
    inner class sharemsgBitmap4(
        ll_detail: RelativeLayout
    ): java.lang.Runnable {
        private var ll_detail: RelativeLayout? = null
        override fun run() {
            if (ll_detail!!.getVisibility() == View.VISIBLE) {
                ll_detail!!.destroyDrawingCache()
            }
        }

        init {
            this.ll_detail = ll_detail
        }
    }

    /**
     * Saves a captured bitmap instead of downloading: the folder is created if missing, a
     * same-named file is removed, and the bitmap is written as JPEG at quality 100. Then the row
     * is marked done, the file rescanned, and mode i passes on to sharemsgBitmap (1) or
     * sharemsgALLBitmap (2), which find the file and send it. videoThumb and caption are only
     * passed along. Every exception, including a NullPointerException from a null bitmap, is
     * swallowed, leaving the row untouched and nothing shared.
     */
    fun downLoadFileAndShareBitmap(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String,
        caption: String,
        i: Int,
        bitmap: Bitmap?,
        rtl_play: RelativeLayout,
        ll_detail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
            return
        }
        val root = android.os.Environment.getExternalStorageDirectory().toString()
        val myDir =
            File(root + "/" + mContext!!.resources.getString(R.string.app_name))

        val file = File(myDir, FileName)
        // Permission is settled before this check; an existing file only flips the row to done,
        // with no write and no share.
        if (file.exists()) {

            video_prog!!.visibility = View.GONE
            img_done!!.visibility = View.VISIBLE
            img_dw!!.visibility = View.GONE
            rl_down!!.isClickable = false
        } else {


            try {
                if (!myDir.exists()) {
                    myDir.mkdirs()
                }
                val name = FileName
                val file = File(myDir, name)
                if (file.exists())
                    file.delete()
                try {
                    val out = FileOutputStream(file)
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    out.close()
                    video_prog!!.visibility = View.GONE
                    img_done!!.visibility = View.VISIBLE
                    img_dw!!.visibility = View.GONE
                    rl_down!!.isClickable = false
                    CommonUtils.scanFileRefreshGAllery(file.absolutePath, mContext!!)

                    if (i == 1) {
                        sharemsgBitmap(
                            FileName,
                            video_prog!!,
                            img_dw!!,
                            img_done!!,
                            rl_down!!,
                            FileName!!,
                            videoThumb!!,
                            caption!!,
                            rtl_play,
                            ll_detail,
                            relativeImage
                        )
                    } else if (i == 2) {
                        sharemsgALLBitmap(
                            FileName,
                            video_prog!!,
                            img_dw!!,
                            img_done!!,
                            rl_down!!,
                            FileName!!,
                            videoThumb!!,
                            caption!!,
                            rtl_play,
                            ll_detail,
                            relativeImage
                        )
                    }

                } catch (e: Exception) {
                }
            } catch (ex: Exception) {
            }


        }
    }

    /**
     * Shares an image of the row rather than its source file. ll_detail is made visible and 200 ms
     * later relativeImage is drawn into a bitmap, so the capture comes after ll_detail has had a
     * frame to show. If FileName exists that file is sent, to com.whatsapp when it has a launch
     * intent; otherwise downLoadFileAndShareBitmap writes the capture in mode 1 and calls back
     * here, which then sends it.
     */
    fun sharemsgBitmap(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
        rtl_play: RelativeLayout,
        ll_detail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        var launchIntent: Intent? =
            mContext!!.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        val download_app = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val download_app_add = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val appurl = Utils(mContext).baseDomain() + "downloadapp.html"
        var finalcap: String
        if (caption.isEmpty()) {
            finalcap = download_app + " \n\n" + appurl + "\n\n" + download_app_add
        } else {
            finalcap = caption + " \n\n" + download_app + " \n\n" + appurl + "\n\n" + download_app_add
        }
        try {
            if (ActivityCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    mContext!!, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                return
            }
            val root = android.os.Environment.getExternalStorageDirectory().toString()
            val myDir =
                File(root + "/" + mContext!!.resources.getString(R.string.app_name))

            val file = File(myDir, FileName)
            ll_detail.beVisible()
            // Handler() binds to the calling thread's looper, so this method has to run on a
            // thread with a looper such as the main thread, or the constructor throws.
            Handler().postDelayed({
                ll_detail.setDrawingCacheEnabled(true);
                val bitmap = getBitmap(relativeImage)


                ll_detail.setDrawingCacheEnabled(false);
                if (file.exists()) {
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }
                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // Target WhatsApp directly only when it is installed
                    if (launchIntent != null)
                        shareIntent.setPackage("com.whatsapp")
                    shareIntent.type = type
                    shareIntent.putExtra(Intent.EXTRA_TEXT, finalcap)
                    shareIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(shareIntent)

                } else {


                    downLoadFileAndShareBitmap(
                        video_prog,
                        imgViewDownload,
                        img_done,
                        linearDownload,
                        fileName,
                        data1,
                        caption,
                        1, bitmap, rtl_play, ll_detail, relativeImage
                    )

                }

            }, 200)


        } catch (e: Exception) {
            // An exception before the post hides ll_detail 300 ms later through sharemsgBitmap3.
            Handler().postDelayed(
                sharemsgBitmap3(ll_detail), 300
            )
        } finally {
            // finally runs right after the 200 ms capture is posted, including after the
            // permission return, so sharemsgBitmap4 fires about 100 ms after the capture and
            // clears the drawing cache; on the normal path ll_detail stays visible.
            Handler().postDelayed(
                sharemsgBitmap4(ll_detail), 300
            )
        }
    }

    /**
     * Sets ll_detail invisible, still taking its space, when it is visible; posted only when
     * sharemsgBitmap throws.
     */
    inner class sharemsgBitmap3(ll_detail: RelativeLayout) : java.lang.Runnable {
        private var ll_detail: RelativeLayout? = null
        override fun run() {
            if (ll_detail!!.visibility == View.VISIBLE) {
                ll_detail!!.beInvisible()
            }
        }

        init {
            this.ll_detail = ll_detail
        }
    }


    /**
     * Generic-share twin of sharemsgBitmap, writing in mode 2 and never targeting a package.
     * Unlike sharemsgBitmap it sets llDetail gone 300 ms later on every path, so the detail
     * overlay only shows around the capture. Without permission it asks and skips the capture,
     * though finally still hides llDetail.
     */
    fun sharemsgALLBitmap(
        imageName: String,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileN: String,
        videoUrl: String,
        captionTxt: String,
         rtlPlayPause: RelativeLayout, llDetail: RelativeLayout ,relativeImage: RelativeLayout){


    val msg: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
    val msg2: String = mContext!!.getString(R.string.download_app_status_daily_add)+"\n"
    val linkUrl = Utils(mContext).baseDomain() + "downloadapp.html"


    // Example: captionTxt "Hi" gives "Hi \n\n" + msg + " \n\n" + link + "\n\n" + msg2, where msg
    // and msg2 already end in a newline; an empty caption drops the first part.
    var shareText = if (captionTxt.isEmpty()) "$msg \n\n" + linkUrl + "\n\n$msg2" else "$captionTxt \n\n$msg \n\n" + linkUrl +"\n\n$msg2"
       try {
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {
            val rootSDDir = (Environment.getExternalStorageDirectory().toString() + "/" + (mContext!!.resources.getString(
                R.string.app_name
            )))
            val imgMedia = File(rootSDDir, imageName)
            llDetail.beVisible()
          Handler().postDelayed({
                llDetail.setDrawingCacheEnabled(true);

            val bitmap11: Bitmap =getBitmap(relativeImage);
              llDetail.setDrawingCacheEnabled(false);

              if (imgMedia.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }

                var uri = FileProvider.getUriForFile(
                    mContext!!,  // Context context
                    mContext!!.packageName + ".provider",  // Authority
                    imgMedia
                )

                var intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = this@NEWFilterAllVideoAdapter.type
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                    putExtra(Intent.EXTRA_STREAM, uri)
                }

                mContext!!.startActivity(intent)

            } else {

                downLoadFileAndShareBitmap(
                    videoProg,
                    imgViewDownload,
                    imgDone,
                    linearDownload,
                    fileN,
                    videoUrl,
                    captionTxt,
                    2,
                    bitmap11,
                    rtlPlayPause,llDetail,relativeImage
                )
            }
             }, 200)

        }
    } catch (e: Exception) {
          Handler().postDelayed({ llDetail.beGone() }, 300)
    }finally {

        Handler().postDelayed({ llDetail.beGone() }, 300)
    }

}


    /**
     * Saves a given bitmap as JPEG at quality 100 under fName in the app folder, with no share. An
     * existing file only flips the row to done. Otherwise kmaijLo fires and the row switches to
     * its progress ring; only a completed write turns it to done and rescans the file, while a
     * failed write is swallowed and leaves the ring showing with the download icon hidden.
     */
    fun saveBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView, rlDown: LinearLayout
                           , fName: String, videoUrl: String,relativeImage: RelativeLayout,bitmap: Bitmap) {

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {

            val rootSDDir =
                (Environment.getExternalStorageDirectory()
                    .toString() + "/" + (mContext!!.resources.getString(R.string.app_name)))
            val imgMedia = File(rootSDDir, fName)
            val isExists = imgMedia.exists()
            if (isExists) {

                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                rlDown.isClickable = false

            } else {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }

                imgDw.visibility = View.GONE
                videoProg.visibility = View.VISIBLE
                imgDone.visibility = View.GONE
                try {
                    val dirPath =
                        (Environment.getExternalStorageDirectory()
                            .toString() + "/" + (mContext!!.resources.getString(R.string.app_name)))
                    val dir = File(dirPath)
                    if (!dir.exists()) dir.mkdirs()
                    val file = File(dir, fName)
                    if (file.exists()) {
                        file.delete()
                    }
                    val fOut = FileOutputStream(file)

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                    val fileLocation = file.absolutePath

                    CommonUtils.scanFileRefreshGAllery(fileLocation, mContext!!)
                    videoProg.visibility = View.GONE
                    imgDone.visibility = View.VISIBLE
                    imgDw.visibility = View.GONE
                    rlDown.isClickable = false
                } catch (ex: java.lang.Exception) {
                }
            }
        }
    }


    /**
     * Draws v into a new ARGB_8888 bitmap of its current size. The view must already be laid out:
     * a width or height of 0 makes createBitmap throw IllegalArgumentException. The background, or
     * white when there is none, is painted first and the view drawn over it, so transparent areas
     * come out filled.
     */
    fun getBitmap(v: View): Bitmap {
        val b: Bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            //fill with white when the view has no background
            c.drawColor(Color.WHITE)
        }

        //draw the view on the canvas
        v.draw(c)
        //return the bitmap
        return b
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter; results go to
     * RequestMultiplePermissionsListener, a request error shows a short toast, and onSameThread
     * delivers the callbacks on the calling thread.
     */
    private fun requestMultiplePermissions(identifyy: Int) {
        Dexter.withActivity(mContext)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(RequestMultiplePermissionsListener())
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * Opens AllPreviewActivity with the row's fields spread into separate extras, plus its adapter
     * position i and whereFrom, so the preview screen gets plain values rather than the ActionHelp
     * object.
     */
    fun privew(actionHelp: ActionHelp, i: Int) {

        var intent = Intent(mContext, AllPreviewActivity::class.java)
        intent.putExtra("id", actionHelp.id)
        intent.putExtra("groupId", actionHelp.groupId)
        intent.putExtra("categoryId", actionHelp.categoryId)
        intent.putExtra("actionType", actionHelp.action)
        intent.putExtra("languageId", actionHelp.languageId)
        intent.putExtra("uploadedBy", actionHelp.uploadedBy)
        intent.putExtra("categoryName", actionHelp.categoryName)
        intent.putExtra("userName", actionHelp.userName)
        intent.putExtra("userImage", actionHelp.userImage)
        intent.putExtra("data", actionHelp.data)
        intent.putExtra("dataWatermark", actionHelp.dataWatermark)
        intent.putExtra("thumb", actionHelp.videoThumb)
        intent.putExtra("like", actionHelp.like)
        intent.putExtra("comment", actionHelp.comment)
        intent.putExtra("share", actionHelp.share)
        intent.putExtra("status", actionHelp.status)
        intent.putExtra("isLike", actionHelp.isLike)
        intent.putExtra("position", i)
        intent.putExtra("caption", actionHelp.caption)

        intent.putExtra("whereFrom", whereFrom)
        mContext!!.startActivity(intent)

    }


    //This method used to getting videos from list and added in new aryList
    fun privewVideo(actionHelp: ActionHelp, i: Int) {

        // Gathers every action-3 row of the feed into a fresh list that FullVideoActivity receives
        // whole.
        val list = ArrayList<ActionHelp>()
        list.clear()

        // posVideo is 1-based because videCount is raised before the id comparison. Example: rows
        // [text, video A, image, video B] with B tapped give list [A, B] and posVideo 2; an id not
        // found among the videos leaves 0.
        var videoPosition = 0
        var videCount = 0
        // The loop sits in try/finally, so a failed cast still launches FullVideoActivity with the
        // videos gathered so far before the exception propagates.
        try {
            for ((j, action) in arrayList.withIndex()) {
                val videoHelp = action as ActionHelp
                if (videoHelp.action == 3) {
                    list.add(videoHelp)

                    videCount++
                    if (actionHelp.id == videoHelp.id) {
                        videoPosition = videCount
                    }
                }
            }
        } finally {

            // tagyArray must be non-null here or !! throws. With no tags the row's own categoryId
            // is sent; with tags, categoryId 0 goes out next to tagId.
            val allTagsss = tagyArray!!

            var categoryId = 0
            var uploadedBy = 0
            if (allTagsss.isEmpty()) {
                categoryId = actionHelp.categoryId
                if (whereFrom == 0) {
                    uploadedBy = 0
                } else if (whereFrom == 1) {
                    uploadedBy = 0
                } else {
                    uploadedBy = actionHelp.uploadedBy
                }
            } else {

                categoryId = 0
            }


            var intent = Intent(mContext!!, FullVideoActivity::class.java)
            // ArrayList is Serializable, so the whole video list travels inside the Intent and its
            // size grows with the number of videos in the feed.
            intent.putExtra("list", list as Serializable)
            intent.putExtra("tagId", tagId)
            intent.putExtra("id", actionHelp.id)
            intent.putExtra("categoryId", categoryId)

            intent.putExtra("uploadedBy", 0)

            intent.putExtra("posVideo", videoPosition)
            intent.putExtra("whereFrom", whereFrom)
            mContext!!.startActivity(intent)
        }


    }


    /**
     * Updates the stored row after a like change and rebinds only that row. Example: like 10 with
     * isLike true becomes 11; the current state is not checked, so two calls with true give 12.
     * The position is also saved through Utils.setLastLikePositionFragment.
     */
    fun setLike(position: Int, isLike: Boolean) {
        val actionHelp = arrayList[position] as ActionHelp
        actionHelp.isLike = isLike
        if (isLike) {
            actionHelp.like = actionHelp.like + 1
        } else

            actionHelp.like = actionHelp.like - 1

        Utils(mContext).setLastLikePositionFragment(position)


        notifyItemChanged(position)
    }


    /**
     * Shows a CommonDialog with no negative-button text that closes only through a button, never
     * by an outside tap; both callbacks just dismiss. The transparent window background lets the
     * dialog layout's own shape show. context must be non-null or !! throws.
     */
    fun showAlert_Dialog(
        context: Context?,
        title: String,
        path: String,
        isSad: Boolean?
    ) {
        val buttonText = context!!.getString(R.string.okay)
        val dialog = CommonDialog(context, title, path, null, buttonText, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Two-button CommonDialog: cancel only dismisses, while the download-and-share button
     * dismisses first and then runs downLoadFileAndShare in mode 1, so the finished file goes
     * through sharemsg, to com.whatsapp when it is installed.
     */
    fun dialogDownloadShare(
        context: Context?,
        title: String,
        path: String,
        isVideo: Boolean?,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileN: String,
        videoUrl: String,
        captionText:String
    ) {
        val negText = context!!.getString(R.string.cancel)
        val buttonText = context.getString(R.string.download_share)
        val commonDialog = CommonDialog(
            context,
            title,
            path,
            negText,
            buttonText,
            false,
            false,
            true
        )
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : CommonDialog.OnButtonClick{
            override fun onPositiveButtonClick() {
                commonDialog.dismiss()

                downLoadFileAndShare(
                    videoProg,
                    imgViewDownload,
                    imgDone,
                    linearDownload,
                    fileN,
                    videoUrl,
                    captionText,
                    1)


            }

            override fun onNegativeButtonClick() {
              commonDialog.dismiss()
            }

        })

        commonDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        commonDialog.show()
    }




    /**
     * Pops a QuickAction menu anchored to view with a single Report item, whose click goes to
     * ReportActionItemClickListener with the context and the row. setDefaultTextColor is called on
     * the class, not on this window. A null context throws NullPointerException before anything is
     * shown.
     */
    fun showAlert_DialogReport(
        context: Context?,
        title: String,
        message: String,
        actionHelp: ActionHelp,
        view: View
    ) {
        QuickAction.setDefaultTextColor(Color.BLACK)
        val reportItem =
            ActionItem(1, "Report", R.drawable.ic_report_black_24dp)
        reportItem.setSticky(false)
        val window: QuickAction
        if (context != null) {
            window = QuickAction(context, 1).apply {
                addActionItem(reportItem)
                setOnActionItemClickListener(ReportActionItemClickListener(context, actionHelp))
            }
        } else {
            throw NullPointerException()
        }
        window.show(view)
    }


    /**
     * Row that lays out the adapter's tagyArray as flowing chips under txtChangeLanguage.
     */
    inner class trendingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var flowLayoutManager: FlowLayoutManager
        private var trendingListAdapter: TrendingListAdapter? = null
        var txtChangeLanguage: TextView
        var recycleviewTrending: RecyclerView
        private var layoutManagerlang: LinearLayoutManager? = null

        /**
         * A new FlowLayoutManager and TrendingListAdapter are made on every bind; a null tagyArray
         * gives a null adapter and an empty chip list. The decoration is added only when none is
         * present, so rebinding a recycled row does not stack margins.
         */
        internal fun bindData(id: Int, position: Int) {

            flowLayoutManager = FlowLayoutManager()
            flowLayoutManager.setAutoMeasureEnabled(true)
            val tagyArray = tagyArray
            trendingListAdapter = if (tagyArray != null) {
                if (mContext == null) {
                    throw NullPointerException()
                }
                TrendingListAdapter(mContext!!, tagyArray)
            } else {
                null
            }
            recycleviewTrending.setHasFixedSize(true)
            // A null itemAnimator turns off change animations for the chip list.
            recycleviewTrending.itemAnimator = null
            if (recycleviewTrending.itemDecorationCount == 0) {
                recycleviewTrending.removeItemDecoration(MarginItemDecorator())
                recycleviewTrending.addItemDecoration(MarginItemDecorator())
            }
            recycleviewTrending.layoutManager = flowLayoutManager
            recycleviewTrending.adapter = trendingListAdapter
        }

        init {
            txtChangeLanguage = itemView.findViewById<View>(R.id.txtChangeLanguage) as TextView
            recycleviewTrending = itemView.findViewById<View>(R.id.recycleviewTrending) as RecyclerView
        }
    }

    /**
     * Placeholder row shown while the next page loads; binding only restarts the shimmer.
     */
    inner class loadTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            shimmer_view_container.startShimmer()
        }

        init {
            shimmer_view_container = itemView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout
        }
    }


    /**
     * Row for action 1: text content over a background from KTUtils.color(), with copy, share,
     * like and comment controls. Its views are looked up once in init.
     */
    inner class TextTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter get() = this@NEWFilterAllVideoAdapter
        var recycleviewTags: RecyclerView
        var user_layout: LinearLayout
        var imgUser: CircleImageView
        var txtUserFullName: TextView
        var textUserStatus: TextView
        var imgMore: ImageView
        var follow: TextView
        var relativeCatName: RelativeLayout
        var txtCatName: TextView
        var relativeContent: RelativeLayout
        var txtText: HtmlTextView
        var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        var txtViewd: TextView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        var linearWhatsApp: LinearLayout
        var linearAllShare: LinearLayout
        var imgWhatsApp: ImageView
        var txtWhatsApp: TextView
        var linearLike: LinearLayout
        var imgLike: ImageView
        var txtLike: TextView
        var linearComment: LinearLayout
        var txtComment: TextView
        var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager

        /**
         * Clicks are handled by the TextTypeViewHolderBindData listener classes, each given this
         * holder and the row; this method fills content and counts, picks the share and like icons
         * and sets the follow button.
         */
        internal fun bindData(actionHelp: ActionHelp, placeHolderImage: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.setLayoutManager(layoutManagerlang)
            recycleviewTags.setAdapter(tagListAdapter)
            // The share icon follows whether com.whatsapp is installed, checked again on every
            // bind.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.getResources()
                    .getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.getResources()
                    .getDrawable(R.drawable.video_share))
            }
            imgUser.setImageResource(placeHolderImage)
            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())
            txtUserFullName.setText(actionHelp.userName)
            textUserStatus.setText(actionHelp.userStatus)
            txtText.setText(actionHelp.data)
            txtCatName.setText(actionHelp.categoryName)
            txtViewd.setText(0.toString())
            txtWhatsApp.setText(actionHelp.share.toString())
            txtLike.setText(Common.numberCalculation(actionHelp.like))

            // With a regIdVdo of 0 the row always shows unliked whatever isLike says; otherwise
            // isLike decides.
            val sessionManager = Utils(mContext).regIdVdo
            if (sessionManager == 0) { // Un Like
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            linearLike.setOnClickListener(TextTypeViewHolderBindData2(this, actionHelp, position))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(
                TextTypeViewHolderBindData3(
                    this,
                    actionHelp,
                    position
                )
            )
            relativeContent.setOnClickListener(TextTypeViewHolderBindData4(this, actionHelp, position))
            // Binding overwrites the adapter-wide type and typeName, which the share methods read
            // later as the MIME type.
            type = "text/plain"
            typeName = "text"
            linearWhatsApp.setOnClickListener(TextTypeViewHolderBindData5(this, actionHelp))
            linearAllShare.setOnClickListener(TextTypeViewHolderBindData6(this, actionHelp))
            relativeCatName.setOnClickListener(TextTypeViewHolderBindData7(this, actionHelp))
            linearDownload.setOnClickListener(TextTypeViewHolderBindData8(this, actionHelp))

            // The random placeholder chosen in onBindViewHolder shows while the avatar loads and
            // stays when it fails.
            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(placeHolderImage)
            } else {
                GlideApp.with(mContext!!)
                    .load(MyImageModel(actionHelp.userImage))
                    .placeholder(placeHolderImage)
                    .error(placeHolderImage)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgUser)
            }
            user_layout.setOnClickListener(TextTypeViewHolderBindData9(this, actionHelp))
            imgMore.setOnClickListener(TextTypeViewHolderBindData10(this, actionHelp))

            // follow is hidden for users already followed; its click goes to
            // TextTypeViewHolderBindData11.
            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener(TextTypeViewHolderBindData11(this, actionHelp))
        }

        init {
            recycleviewTags = view.findViewById(R.id.recycleviewTags)
            user_layout = view.findViewById(R.id.user_layout)
            imgUser = view.findViewById(R.id.imgUser)
            txtUserFullName = view.findViewById(R.id.txtUserFullName)
            textUserStatus = view.findViewById(R.id.textUserStatus)
            imgMore = view.findViewById(R.id.imgMore)
            follow = view.findViewById(R.id.follow)
            relativeCatName = view.findViewById(R.id.relativeCatName)
            txtCatName = view.findViewById(R.id.txtCatName)
            relativeContent = view.findViewById(R.id.relativeContent)
            txtText = view.findViewById(R.id.txtText)
            linearDownload = view.findViewById(R.id.linearDownload)
            imgViewDownload = view.findViewById(R.id.imgViewDownload)
            txtViewd = view.findViewById(R.id.txtViewd)
            video_prog = view.findViewById(R.id.video_prog)
            img_done = view.findViewById(R.id.img_done)
            linearWhatsApp = view.findViewById(R.id.linearWhatsApp)
            linearAllShare = view.findViewById(R.id.linearAllShare)
            imgWhatsApp = view.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = view.findViewById(R.id.txtWhatsApp)
            linearLike = view.findViewById(R.id.linearLike)
            imgLike = view.findViewById(R.id.imgLike)
            txtLike = view.findViewById(R.id.txtLike)
            linearComment = view.findViewById(R.id.linearComment)
            txtComment = view.findViewById(R.id.txtComment)
        }
    }

    /**
     * Row for action 2: an image in imgMainImage, an optional caption and the shared controls; its
     * views are resolved in property initialisers when the holder is created.
     */
    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@NEWFilterAllVideoAdapter
        var decide = false
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter? = null
        var recycleviewTags: RecyclerView = itemView.findViewById(R.id.recycleviewTags)
        private var user_layout: LinearLayout = itemView.findViewById(R.id.user_layout)
        private var imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        private var txtUserFullName: TextView = itemView.findViewById(R.id.txtUserFullName)
        private var textUserStatus: TextView = itemView.findViewById(R.id.textUserStatus)
        internal var imgMore: ImageView = itemView.findViewById(R.id.imgMore)
        private var follow: TextView = itemView.findViewById(R.id.follow)
        private var relativeCatName: RelativeLayout = itemView.findViewById(R.id.relativeCatName)
        internal var txtCatName: TextView = itemView.findViewById(R.id.txtCatName)
        internal var relativeContent: RelativeLayout = itemView.findViewById(R.id.relativeContent)
        internal var txtText: HtmlTextView = itemView.findViewById(R.id.txtText)
        internal var imgMainImage: PercentageCropImageView = itemView.findViewById(R.id.imgMainImage)
        internal var imgMainImageN: ImageViewTopCrop = itemView.findViewById(R.id.imgMainImageN)
        internal var linearDownload: LinearLayout = itemView.findViewById(R.id.linearDownload)
        internal var imgViewDownload: ImageView = itemView.findViewById(R.id.imgViewDownload)
        internal var txtViewd: TextView = itemView.findViewById(R.id.txtViewd)
        internal var video_prog: CircleProgressBar = itemView.findViewById(R.id.video_prog)
        internal var img_done: ImageView = itemView.findViewById(R.id.img_done)
        internal var linearWhatsApp: LinearLayout = itemView.findViewById(R.id.linearWhatsApp)
        internal var linearAllShare: LinearLayout = itemView.findViewById(R.id.linearAllShare)
        internal var imgWhatsApp: ImageView = itemView.findViewById(R.id.imgWhatsApp)
        internal var txtWhatsApp: TextView = itemView.findViewById(R.id.txtWhatsApp)
        internal var linearLike: LinearLayout = itemView.findViewById(R.id.linearLike)
        internal var imgLike: ImageView = itemView.findViewById(R.id.imgLike)
        internal var txtLike: TextView = itemView.findViewById(R.id.txtLike)
        internal var linearComment: LinearLayout = itemView.findViewById(R.id.linearComment)
        internal var imgComment: ImageView = itemView.findViewById(R.id.imgComment)
        internal var txtComment: TextView = itemView.findViewById(R.id.txtComment)
        internal var captionlayout: LinearLayout = itemView.findViewById(R.id.captionlayout)
        internal var txtCaption: TextView = itemView.findViewById(R.id.txtCaption)
        var mainBottomRelative: RelativeLayout = itemView.findViewById(R.id.mainBottomRelative)
        var relativeImage: RelativeLayout = itemView.findViewById(R.id.relativeImage)
        var rtl_play: RelativeLayout = itemView.findViewById(R.id.rtl_play)
        var ll_detail: RelativeLayout = itemView.findViewById(R.id.ll_detail)

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.layoutManager = layoutManagerlang
            recycleviewTags.adapter = tagListAdapter

            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            // Captions are folded by the shared ReadMoreOption; a null or empty caption hides the
            // whole caption block.
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            imgMainImage.beVisible()

            // Glide.with on a destroyed activity throws, so image loads are skipped once the
            // activity is finishing and the view keeps whatever it showed.
            if (!mContext!!.isFinishing) {
                // Clearing first cancels any request started for an earlier item bound to this
                // recycled view, so that image cannot land on this row.
                GlideApp.with(mContext!!).clear(imgMainImage)
                try {
                    if (!actionHelp.blurImage.isNullOrEmpty()) {
                        Logger.e("blur-->")
                        // Show the blurred preview first, then fetch the full image
                        imgMainImage.setImageBitmap(Common.getBitmap(actionHelp.blurImage!!))
                        // With a blur preview, the load targets the view with the blurred bitmap
                        // as placeholder, so clear() can cancel it; the listener also puts the full
                        // image in place and returning false lets Glide finish its own handling.
                        GlideApp.with(mContext!!)
                            .load(MyImageModel(actionHelp.data.replace(" ".toRegex(), "%20")))
                            .placeholder(imgMainImage.drawable)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    imgMainImage.setImageDrawable(resource)
                                    return false
                                }
                            })
                            .into(imgMainImage)
                    } else {
                        // Spaces in the URL are encoded before loading, e.g. "a b.jpg" becomes
                        // "a%20b.jpg"; dontTransform shows the image without Glide's own
                        // transformations.
                        Logger.e("here-->")
                        GlideApp.with(mContext!!)
                            .load(MyImageModel(actionHelp.data.replace(" ".toRegex(), "%20")))
                            .placeholder(R.drawable.default_gray_image_behaviour)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform()
                            .into(imgMainImage)
                    }
                } catch (e: Exception) {
                    // Reached when decoding blurImage or building the blurred request throws; the
                    // full image is then loaded the plain way.
                    GlideApp.with(mContext!!)
                        .load(MyImageModel(actionHelp.data.replace(" ".toRegex(), "%20")))
                        .placeholder(R.drawable.default_gray_image_behaviour)
                        .error(R.drawable.default_gray_image_behaviour)
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontTransform()
                        .into(imgMainImage)
                }
            }

            txtCatName.text = actionHelp.categoryName
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)

            // Same like-icon rule as the text row: a regIdVdo of 0 always shows unliked.
            if (Utils(mContext).regIdVdo != 0) {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            } else {
                imgLike.setImageResource(R.drawable.vc_unlike)
            }

            linearLike.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData3(this, actionHelp, position))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData4(this, actionHelp, position))
            relativeContent.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData5(this, actionHelp, position))

            // The download name is Common.image, then the post id, then the extension
            // Common.getfileExtension takes from data; the download and share listeners receive
            // this same name, so the done check here and the later save agree.
            val fileName = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val dirPath = Environment.getExternalStorageDirectory().toString() + "/" +
                    mContext!!.resources.getString(R.string.app_name)

            // A file already on disk shows the done mark instead of the download button
            if (File(dirPath, fileName).exists()) {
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

            linearDownload.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData6(this, actionHelp, position, fileName))
            type = "image/*"
            typeName = "image"
            linearWhatsApp.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData7(this, actionHelp, position, fileName))
            linearAllShare.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData8(this, actionHelp, position, fileName))
            relativeCatName.setOnClickListener (NEWFilterAllVideoAdapterImageTypeViewHolderBindData9(this, actionHelp))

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

            // Tapping the user block or the follow button opens the user's posts through
            // userRedirectUser; imgMore opens the report popup anchored to itself.
            user_layout.setOnClickListener { userRedirectUser(actionHelp) }
            imgMore.setOnClickListener { showAlert_DialogReport(mContext, mContext!!.getString(R.string.spam), mContext!!.getString(R.string.givefeedbk), actionHelp, imgMore) }

            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener { userRedirectUser(actionHelp) }
        }
    }

    /**
     * Row for action 3: shows the video's thumbnail, not the video, with the shared controls;
     * imgVideo is hidden on every bind.
     */
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val adapter get() = this@NEWFilterAllVideoAdapter
        lateinit var layoutManagerlang: LinearLayoutManager
        internal var tagListAdapter: TagListAdapter? = null
        var recycleviewTags:RecyclerView
        var user_layout: LinearLayout
        var imgUser: CircleImageView
        var txtUserFullName: TextView
        var textUserStatus: TextView
        var imgMore: ImageView
        var follow: TextView
        var relativeCatName: RelativeLayout
        var txtCatName: TextView
        var relativeContent: RelativeLayout
        var imgMainImage: ImageView
        var imgVideo: ImageView
        var linearDownload: LinearLayout
        var imgViewDownload: ImageView
        var video_prog: CircleProgressBar
        var img_done: ImageView
        var txtViewd: TextView
        var linearWhatsApp: LinearLayout
        var linearAllShare: LinearLayout
        var imgWhatsApp: ImageView
        var txtWhatsApp: TextView
        var linearLike: LinearLayout
        var imgLike: ImageView
        var txtLike: TextView
        var linearComment: LinearLayout
        var txtComment: TextView
        var captionlayout: LinearLayout
        var txtCaption: TextView

        init {
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            user_layout = itemView.findViewById(R.id.user_layout)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            txtCatName = itemView.findViewById(R.id.txtCatName)
            relativeContent = itemView.findViewById(R.id.relativeContent)
            imgMainImage = itemView.findViewById(R.id.imgMainImage)
            imgVideo = itemView.findViewById(R.id.imgVideo)
            linearDownload = itemView.findViewById(R.id.linearDownload)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            video_prog = itemView.findViewById(R.id.video_prog)
            img_done = itemView.findViewById(R.id.img_done)
            txtViewd = itemView.findViewById(R.id.txtViewd)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp)
            linearLike = itemView.findViewById(R.id.linearLike)
            imgLike = itemView.findViewById(R.id.imgLike)
            txtLike = itemView.findViewById(R.id.txtLike)
            linearComment = itemView.findViewById(R.id.linearComment)
            txtComment = itemView.findViewById(R.id.txtComment)
            captionlayout = itemView.findViewById(R.id.captionlayout)
            txtCaption = itemView.findViewById(R.id.txtCaption)
        }

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.setLayoutManager(layoutManagerlang)
            recycleviewTags.setAdapter(tagListAdapter)

            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.getResources().getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.getResources().getDrawable(R.drawable.video_share))
            }

            if (actionHelp.caption.isNullOrEmpty()){
                captionlayout.setVisibility(View.GONE)
            }else{
                captionlayout.setVisibility(View.VISIBLE)
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            imgUser.setImageResource(id)
            imgVideo.setVisibility(View.GONE)

            txtUserFullName.setText(actionHelp.userName)
            textUserStatus.setText(actionHelp.userStatus)

            // A missing thumbnail loads the gray default directly; otherwise
            // VideoTypeViewHolderBindData2 listens to the thumbnail request.
            if (actionHelp.videoThumb.isNullOrEmpty()) {
                GlideApp.with(mContext!!)
                        .load(R.drawable.default_gray_image_behaviour)
                        .into(imgMainImage)
            } else {
                GlideApp.with(this@NEWFilterAllVideoAdapter.mContext!!)
                                     .load(MyImageModel(actionHelp.videoThumb))
                                     .placeholder(R.drawable.default_gray_image_behaviour)
                                     .error(R.drawable.default_gray_image_behaviour)
                                     .listener(VideoTypeViewHolderBindData2(this@VideoTypeViewHolder))
                                     .priority(Priority.IMMEDIATE)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .into(imgMainImage)
            }
            txtCatName.setText(actionHelp.categoryName)


            val viewvideo = 0


            txtViewd.setText(viewvideo.toString())
            txtWhatsApp.setText(actionHelp.share.toString())
            txtLike.setText(Common.numberCalculation(actionHelp.like))


            // With a regIdVdo of 0 the icon is always unliked; otherwise isLike decides.
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_like)
                } else {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                }
            }

            linearLike.setOnClickListener(VideoTypeViewHolderBindData3(this, actionHelp, position))

            txtComment.setText(Common.numberCalculation(actionHelp.comment))
            linearComment.setOnClickListener(VideoTypeViewHolderBindData4(this, actionHelp, position))
            relativeContent.setOnClickListener(VideoTypeViewHolderBindData5(this, actionHelp, position))

            // Video files are named Common.video, the post id and the extension of data; the same
            // name goes to the download and share listeners.
            val tagged_image = Common.video + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val files = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name), tagged_image)
            // An already downloaded file shows the done mark instead of the download button
            if (files.exists()) {
                video_prog.setVisibility(View.GONE)
                imgViewDownload.setVisibility(View.GONE)
                img_done.setVisibility(View.VISIBLE)
                linearDownload.setClickable(false)
            } else {
                video_prog.setVisibility(View.GONE)
                imgViewDownload.setVisibility(View.VISIBLE)
                img_done.setVisibility(View.GONE)
                linearDownload.setClickable(true)
            }


            linearDownload.setOnClickListener(VideoTypeViewHolderBindData6(this, tagged_image, actionHelp))
            type = "video/*"
            typeName = "video"
            linearWhatsApp.setOnClickListener(VideoTypeShareClick(this, tagged_image, actionHelp))
            linearAllShare.setOnClickListener(VideoTypeShareAllClick(this, tagged_image, actionHelp))
            relativeCatName.setOnClickListener(VideoTypeCategoryClick(this, actionHelp))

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

            user_layout.setOnClickListener(VideoTypeViewHolderBindData10(this, actionHelp))
            imgMore.setOnClickListener(VideoTypeViewHolderBindData11(this, actionHelp))
            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener(VideoTypeViewHolderBindData12(this, actionHelp))

        }

    }

    /**
     * Row for action 4: loads data as an animated GIF through Glide's asGif, with progressGif
     * shown while the request runs.
     */
    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@NEWFilterAllVideoAdapter

        var recycleviewTags: RecyclerView = itemView.findViewById(R.id.recycleviewTags)
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter?= null
        //video_store
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null

        //user_info
        private var user_layout:LinearLayout = itemView.findViewById(R.id.user_layout)
        private var imgUser:CircleImageView = itemView.findViewById(R.id.imgUser)
        private var txtUserFullName: TextView = itemView.findViewById(R.id.txtUserFullName)
        private var textUserStatus: TextView = itemView.findViewById(R.id.textUserStatus)
        internal var imgMore: ImageView = itemView.findViewById(R.id.imgMore)
        private var follow:TextView = itemView.findViewById(R.id.follow)

        //category
        private var relativeCatName: RelativeLayout = itemView.findViewById(R.id.relativeCatName)
        internal var txtCatName: TextView = itemView.findViewById(R.id.txtCatName)

        //data
        internal var relativeContent:RelativeLayout = itemView.findViewById(R.id.relativeContent)
        internal var txtText: HtmlTextView = itemView.findViewById(R.id.txtText)
        internal var imgMainImage: ImageView = itemView.findViewById(R.id.imgMainImage)

        //video download
        internal var linearDownload:LinearLayout = itemView.findViewById(R.id.linearDownload)
        internal var imgViewDownload: ImageView = itemView.findViewById(R.id.imgViewDownload)
        internal var txtViewd: TextView = itemView.findViewById(R.id.txtViewd)
        internal var video_prog: CircleProgressBar = itemView.findViewById(R.id.video_prog)
        internal var img_done: ImageView = itemView.findViewById(R.id.img_done)

        //data share
        internal var linearWhatsApp:LinearLayout = itemView.findViewById(R.id.linearWhatsApp)
        internal var linearAllShare:LinearLayout = itemView.findViewById(R.id.linearAllShare)
        internal var imgWhatsApp: ImageView = itemView.findViewById(R.id.imgWhatsApp)
        internal var txtWhatsApp: TextView = itemView.findViewById(R.id.txtWhatsApp)

        //data like
        internal var linearLike:LinearLayout = itemView.findViewById(R.id.linearLike)
        internal var imgLike: ImageView = itemView.findViewById(R.id.imgLike)
        internal var txtLike: TextView = itemView.findViewById(R.id.txtLike)

        //data comment
        internal var linearComment:LinearLayout = itemView.findViewById(R.id.linearComment)
        internal var imgComment: ImageView = itemView.findViewById(R.id.imgComment)
        internal var txtComment: TextView = itemView.findViewById(R.id.txtComment)

        //gif
        internal var txtGif: TextView = itemView.findViewById(R.id.txtGif)
        internal var progressGif: ProgressBar = itemView.findViewById(R.id.progressGif)

        //captionlayout
        internal var captionlayout: LinearLayout = itemView.findViewById(R.id.captionlayout)
        internal var txtCaption: TextView = itemView.findViewById(R.id.txtCaption)

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            val utils = Utils(mContext)

            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.layoutManager = layoutManagerlang
            recycleviewTags.adapter = tagListAdapter

            //share icon
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))

            } else {

                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            //caption
            if(actionHelp.caption ==null || actionHelp.caption ==""){

                captionlayout!!.visibility = View.GONE
            }else{

                captionlayout!!.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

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


            //logic
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            // progressGif is made visible just before this load, and GifTypeBindData2 is the
            // listener attached to the GIF request.
            GlideApp.with(mContext!!).asGif()
                .load(MyImageModel(actionHelp.data))
                .placeholder(R.drawable.default_gray_image_behaviour)
                .listener(
                    GifTypeBindData2(this)
                )
                .into(imgMainImage)


            //feedback
            txtCatName.text= actionHelp.categoryName
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)


            // Only a regIdVdo of exactly 0 forces the unliked icon; null or any other value lets
            // isLike decide, as in the other rows.
            val regIdVdo = utils.regIdVdo
            if (regIdVdo != null && regIdVdo.equals(0)) {
                imgLike.setImageResource(R.drawable.vc_unlike)

            }else{
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            linearLike.setOnClickListener(
                GifTypeLikeClick(
                    this,
                    actionHelp,
                    position
                )
            )

            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(
                GifTypeCommentClick(
                    this,
                    actionHelp,
                    position
                )
            )

            //logic
            relativeContent.setOnClickListener(
                GifTypeContentClick(
                    this,
                    actionHelp,
                    position
                )
            )
            //downlod button Logic
            val name = Common.gif + actionHelp.id + Common.getfileExtension(actionHelp.data)
            // GIF files are named Common.gif, the post id and the extension of data; their
            // presence decides between the done mark and a clickable download button.
            val file1 = File(
                Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                    R.string.app_name
                ), name
            )
            if (file1.exists()) {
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

            linearDownload.setOnClickListener(
                GifTypeDownloadClick(
                    this,
                    name,
                    actionHelp
                )
            )


            type = "image/*"
            typeName = "gif"

            linearWhatsApp.setOnClickListener(
                GifTypeWhatsAppClick(
                    this,
                    name,
                    actionHelp
                )
            )

            linearAllShare.setOnClickListener(
                GifTypeAllShareClick(
                    this,
                    name,
                    actionHelp
                )
            )
            relativeCatName.setOnClickListener(
                GifTypeCatNameClick(
                    this,
                    actionHelp
                )
            )
            user_layout.setOnClickListener(
                GifTypeUserLayoutClick(
                    this,
                    actionHelp
                )
            )

            imgMore.setOnClickListener(
                GifTypeMoreClick(
                    this,
                    actionHelp
                )
            )

            if (actionHelp.isFollow) {
                follow.beGone()

            }else{
                follow.beVisible()
            }

            follow.setOnClickListener(GifTypeFollowClick(this,actionHelp))

        }

    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they are
     * vars, so changing one at runtime changes which layout new rows get.
     */
    companion object {

        private val TYPE_STATUS = 0

        // View types
        internal var TEXT_TYPE = 1
        internal var IMAGE_TYPE = 2
        internal var VIDEO_TYPE = 3
        internal var GIF_TYPE = 4

        /**
         * TYPE_LOAD is the code every non-status row receives.
         */
        internal var TYPE_LOAD = 5
        internal var TRENDING = 6


        internal var VIDEO_STORE = 7
        /**
         * Name of the preferences file opened in init.
         */
        private val mypreference = Common.pref_name

    }

}

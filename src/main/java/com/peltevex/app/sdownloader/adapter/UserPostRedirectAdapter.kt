/*
 * Backs a RecyclerView feed of ActionHelp posts. getItemViewType turns each item's type and action
 * into one of four content rows (text, image, video, GIF) or a shimmer load row, and
 * onBindViewHolder asks the load-more listener for more when the last row binds. Each holder's
 * bindData wires that row's like, comment, preview, download, share, category and profile taps
 * back into this adapter. Like and comment need a regIdVdo other than 0; with 0, the item,
 * position and like views are kept in the R* fields, VideoLogin is started for a result, and
 * onActivityResult replays the call once the host activity forwards it. Downloads, saved bitmaps
 * and shared files all live in a folder named after app_name under external storage, and a share
 * whose file is missing first downloads or saves it, then calls the same share method again. The
 * shared type field holds the MIME type set by the holder bound most recently, and every share
 * intent reads it.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import com.peltevex.app.sdownloader.FullVideoActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.AllPreviewActivity
import com.peltevex.app.sdownloader.OtherCategoryActivity
import android.os.Build
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority as NetPriority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import kotlin.jvm.internal.Ref
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.facebook.shimmer.ShimmerFrameLayout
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
import java.util.ArrayList
import java.util.Random
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


/**
 * Every element of arrayList is cast to ActionHelp in onBindViewHolder, getItemViewType,
 * privewVideo and setLike, so the list may hold only ActionHelp objects, load rows included; this
 * class reads the list but never resizes it. iw seeds whereFrom, and context has to be an Activity
 * because permission requests, startActivityForResult and Dexter all need one.
 */
class UserPostRedirectAdapter(context: Activity, private val arrayList: List<Any?>, var iw: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Single-method callback kept in kamaoListner. kmaijLo() fires at the start of sharemsgT and
     * sharemsgTALL, before an already saved file is shared, before downLoadFile starts a network
     * download and before saveBitmap writes a new file.
     */
    interface KamaoListaner {
        fun kmaijLo()
    }

    /**
     * Set through setLoadMoreListener. onBindViewHolder calls onLoadMore once when the last row is
     * bound, then waits for notifyDataChanged or notifyDataChangedNew before it can call again.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    var type = ""
    /**
     * Set next to type by each bindData to text, image, video or gif.
     */
    var typeName: String = ""
    /**
     * When false, onBindViewHolder stops asking for more rows; the host sets it through
     * setMoreDataAvailable.
     */
    internal var isMoreDataAvailable = true
    var mContext: Activity? = context
    /**
     * Opened at construction in private mode under the companion's mypreference name.
     */
    internal var sharedpreferences: SharedPreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
    /**
     * Retrofit service used only by doLikeResult, through likeByUser.
     */
    private val mAPIService: ApiInterface = ApiUtils.getAPIService(context)
    /**
     * Checked by doLikeResult before it sends anything; when offline, the alert dialog is shown
     * instead of a request.
     */
    internal var cd: ConnectionDetector = ConnectionDetector(context)
    /**
     * Passed as the whereFrom extra to the comment, category, preview and full-video screens and
     * to LikeCounter. categoryRedirect acts only for 0 or 2, and userRedirectUser only for 0.
     */
    var whereFrom: Int = iw
    /**
     * Built once and shared by the image, video and GIF holders, which hand it txtCaption and the
     * caption text.
     */
    private var readMoreOption: ReadMoreOption = KTUtils().textReadMore(mContext!!)
    /**
     * Cleared when the adapter is detached from its RecyclerView, which disposes everything added
     * to it.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    internal var loadMoreListener: OnLoadMoreListener? = null
    internal var kamaoListner: KamaoListaner? = null
    /**
     * Latch for load-more. It is set true just before onLoadMore and cleared only by
     * notifyDataChanged and notifyDataChangedNew; if the host never calls one of them, no further
     * load-more request is made.
     */
    internal var isLoading: Boolean = false
    /**
     * Holds the most recent like request; each like tap replaces it before enqueue.
     */
    internal lateinit var call: Call<String>
    /**
     * Overwritten with the position of every bind, so it tracks the latest bound row, not a
     * visible or tapped one.
     */
    internal var mposition: Int = 0
    internal lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Pending-action state. doCommentResult and doLikeResult store the tapped item and position
     * here (doLikeResult also stores the like views) before the login check, so onActivityResult
     * can replay the same call. These are lateinit, so a replay before the matching method has run
     * once throws UninitializedPropertyAccessException.
     */
    lateinit var RactionHelp: ActionHelp
    var Rposition: Int = 0
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView


    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }


    /* notify data changes */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        // Clearing the latch re-arms load-more. The rebind that notifyDataSetChanged schedules
        // runs on a later layout pass, so when the last row binds again it can ask for the next
        // page.
        isLoading = false
    }

    fun notifyDataChangedNew(newSize: Int) {
        // Callers pass the whole list size and have already dropped the "load" row without a
        // notify, so no exact range can be given; every row is rebound in place.
        notifyDataSetChanged()
        // Same latch reset as notifyDataChanged; newSize does not change what is notified.
        isLoading = false
    }

    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * Maps each view type to its layout. Anything that is not one of the four content types,
     * meaning TYPE_LOAD or the -1 that getItemViewType gives for an unknown action, gets the
     * shimmer load row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val holder: RecyclerView.ViewHolder
        if (viewType == TEXT_TYPE) {
            val view = layoutInflater.inflate(R.layout.activity_detail_text, parent, false)
            holder = TextTypeViewHolder(view)
        } else if (viewType == IMAGE_TYPE) {
            val view = layoutInflater.inflate(R.layout.activity_detail_image, parent, false)
            holder = ImageTypeViewHolder(view)
        } else if (viewType == VIDEO_TYPE) {
            val view = layoutInflater.inflate(R.layout.activity_detail_video, parent, false)
            holder = VideoTypeViewHolder(view)
        } else if (viewType == GIF_TYPE) {
            val view = layoutInflater.inflate(R.layout.activity_detail_gif, parent, false)
            holder = GifTypeViewHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.row_load_diff, parent, false)
            holder = loadTypeViewHolder(view)
        }
        return holder
    }

    // Binds the holder with the data
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast throws ClassCastException as soon as a non-ActionHelp entry is bound.
        val actionHelp = arrayList[position] as ActionHelp
        // imageName is img_0 through img_4, picked anew on every bind, so a row's fallback avatar
        // can change each time it is rebound. getIdentifier returns 0 when no drawable has that
        // name, and that 0 is passed on to bindData as the avatar resource.
        var imageName = "img_" + Random().nextInt(5)
        var res = mContext!!.resources
        val imageResource = res.getIdentifier(imageName, "drawable", mContext!!.packageName)
        // Records the last bound position before the load-more check.
        mposition = position
        // Fires only on the last row. With 20 items, binding position 19 satisfies 19 >= 19, sets
        // the latch and calls onLoadMore once; later binds of row 19 are blocked by isLoading
        // until the host calls a notify method. A one-row list triggers on position 0.
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true
            loadMoreListener!!.onLoadMore()
        }


        // getItemViewType is recomputed for each branch. Load rows and unknown actions match no
        // branch, so their holders get no bind call here, and only content rows get an itemView
        // tag.
        if (getItemViewType(position) == TEXT_TYPE) {
            (holder as TextTypeViewHolder).bindData(actionHelp, imageResource, position)
            holder.itemView.tag = position
        } else if (getItemViewType(position) == IMAGE_TYPE) {
            (holder as ImageTypeViewHolder).bindData(actionHelp, imageResource, position)
            holder.itemView.tag = position
        } else if (getItemViewType(position) == VIDEO_TYPE) {
            (holder as VideoTypeViewHolder).bindData(actionHelp, imageResource, position)
            holder.itemView.tag = position
        } else if (getItemViewType(position) == GIF_TYPE) {
            (holder as GifTypeViewHolder).bindData(actionHelp, imageResource, position)
            holder.itemView.tag = position
        }

    }


    /**
     * Only items whose getType() is status are content rows: action 1 to 4 maps to TEXT_TYPE,
     * IMAGE_TYPE, VIDEO_TYPE or GIF_TYPE, and any other action gives -1. Every other type string,
     * whatever its action, is a load row. For example, type status with action 3 yields VIDEO_TYPE
     * (3), while any other type with action 3 yields TYPE_LOAD (5).
     */
    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp
        if (actionHelp.getType() == "status") {
            when (actionHelp.getAction()) {
                // toInt() on these Int constants changes nothing; when compares the action against
                // the current values of the companion vars.
                TEXT_TYPE.toInt() -> return TEXT_TYPE
                IMAGE_TYPE.toInt() -> return IMAGE_TYPE
                VIDEO_TYPE.toInt() -> return VIDEO_TYPE
                GIF_TYPE.toInt() -> return GIF_TYPE
                else -> return -1
            }
        } else {
            return TYPE_LOAD
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Releasing disposables here ties their lifetime to the RecyclerView the adapter is attached
     * to, not to the activity.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable.clear()
    }

    // Loads the image synchronously to read its height; falls back to 400 on any failure
    fun getHeight(urll: String): Int {
        // submit().get() blocks the calling thread until Glide has the full bitmap, so this must
        // run off the main thread. Glide's blocking get rejects the main thread with an exception,
        // which the catch turns into 400 like any load failure.
        try {
            val bmp: Bitmap = GlideApp.with(mContext!!).asBitmap().load(urll).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).submit().get()
            return bmp.height
        } catch (e: Exception) {
            return 400
        }
    }

    /**
     * Attaches the horizontal tag strip; a null tagListAdapter leaves it empty.
     * setHasFixedSize(true) tells RecyclerView that adapter changes do not change the strip's own
     * size.
     */
    private fun tagData(layoutManagerlang: LinearLayoutManager, tagListAdapter: TagListAdapter?, actionHelp: ActionHelp, recycleviewTags: RecyclerView) {
        recycleviewTags.setHasFixedSize(true)
        recycleviewTags.layoutManager = layoutManagerlang
        recycleviewTags.adapter = tagListAdapter
    }

    /**
     * Asks the PackageManager for the package's info; NameNotFoundException means it is not
     * installed. Each content row calls this on every bind with com.whatsapp to pick its share
     * icon.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        var pm = mContext!!.packageManager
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
     * Entry point for comment taps from the holders and listener classes; the work, including the
     * login detour, happens in doCommentResult.
     */
    internal fun doComment(actionHelp: ActionHelp, position: Int) {
        doCommentResult(actionHelp, position)
    }

    /**
     * Entry point for like taps; imgLike and txtLike are the views that doLikeResult updates when
     * the server answers.
     */
    internal fun doLike(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {

        doLikeResult(actionHelp, position, imgLike, txtLike)
    }


    /**
     * Saves the item and position first, so onActivityResult can rerun this after login. With a
     * regIdVdo other than 0, null included, it opens CommentActivity with the post id, whereFrom
     * and position. With exactly 0 it starts VideoLogin for a result under code 303, the same
     * value handed to DataHolder.
     */
    private fun doCommentResult(actionHelp: ActionHelp, position: Int) {
        RactionHelp = actionHelp
        Rposition = position
        val regID = Utils(mContext).regIdVdo

        if (regID == null || regID != 0) {
            val ii = Intent()
            // CommentActivity is named by a string through ComponentName, so renaming that class
            // is not caught at compile time; it shows up as ActivityNotFoundException at
            // startActivity.
            ii.component = mContext?.let { ComponentName(it, "com.peltevex.app.sdownloader.CommentActivity") }
            ii.putExtra("generalInfoId", actionHelp.getId())
            ii.putExtra("whereFrom", whereFrom)
            ii.putExtra("position", position)
            mContext!!.startActivity(ii)
        } else {
            // Not logged in yet: open the login screen first
            DataHolder.setData(303)
            mContext!!.startActivityForResult(Intent(mContext!!, VideoLogin::class.java), 303)
        }

    }

    /**
     * Action codes compared against ActionHelp.action. In this class only ACTION_TYPE_VIDEO is
     * read, by privewVideo, and its value 3 matches VIDEO_TYPE.
     */
    val ACTION_TYPE_THEME:Int=1
    val ACTION_TYPE_WALLPAPER:Int=2
    val ACTION_TYPE_VIDEO:Int=3
    val ACTION_TYPE_STATUS:Int=4
    val ACTION_TYPE_AD:Int=5

    /**
     * Like round trip: store the pending state, require a regIdVdo other than 0, require
     * connectivity, then POST an encrypted JSON body of generalInfoId and regId to likeByUser. On
     * HTTP 200 it decrypts the reply and reads its boolean status: true means a like is now
     * recorded, false that it was removed, and either way LikeCounter is told and the icon
     * switches. Undecryptable replies, replies without a status field and non-JSON error bodies
     * only print a stack trace or return.
     */
    private fun doLikeResult(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike
        val regId = Utils(mContext).regIdVdo
        if (regId == null || regId != 0) {
            // check the internet connectivity
            if (cd.isConnectingToInternet) {
                // Backticks let the Kotlin keyword object serve as a variable name. A
                // JSONException from put is only printed, so the request can go out with fewer
                // fields.
                val `object` = JSONObject()
                try {
                    `object`.put("generalInfoId", actionHelp.id)
                    val regIdVdo = Utils(mContext!!).regIdVdo
                    `object`.put("regId", regIdVdo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var req: RequestBody? = null
                try {
                    // The body is the Crypto.Encrypt output of the JSON text, sent as
                    // application/json; if encryption throws, req is left null.
                    req = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(`object`.toString(), mContext))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                call = mAPIService!!.likeByUser(req)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // When the reply arrives with mContext set to null, the callback does
                        // nothing.
                        if (mContext != null) {
                            if (response.code() == 200) {
                                // body()!! assumes a 200 always carries a body; a null body throws
                                // here, outside the JSON try.
                                val resource = response.body()!!
                                val response: String
                                response = resource.toString()
                                try {
                                    var jsonObject: JSONObject? = null
                                    try {
                                        val decryptedResponse = Crypto.Decrypt(response, mContext)
                                        jsonObject = JSONObject(decryptedResponse)
                                    } catch (throwables: Exception) {
                                        throwables.printStackTrace()
                                    }
                                    // A reply that cannot be decrypted or parsed leaves jsonObject
                                    // null and ends the callback with no visible change.
                                    if (jsonObject == null) return
                                    val status = jsonObject!!.getBoolean("status")
                                    // status true means the server counts a like for this user;
                                    // false means the like was taken away. txtLike shows
                                    // actionHelp.like as it stands when the reply arrives, and
                                    // this method itself does not change that count.
                                    if (status == true) {
                                        // like added
                                        LikeCounter(mContext!!, whereFrom, position, true, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_like)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        // like remove
                                        LikeCounter(mContext!!, whereFrom, position, false, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }
                                } catch (throwable: JSONException) {
                                    throwable.printStackTrace()
                                }
                            } else if (response.code() == 404) {
                                // 404 and every other non-200 code show the same alert. For the
                                // other codes the error body is parsed first, so a body that is
                                // not JSON throws before the dialog and only prints the stack
                                // trace.
                                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                            } else {
                                try {
                                    val errorBody = response.errorBody()!!.string()
                                    val jsonObject = JSONObject(errorBody)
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
                        // Transport failures such as no route or a timeout land here and show the
                        // alert; mContext!! throws if the context was cleared in the meantime.
                        showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                    }
                })
            } else {
                // Offline: nothing is sent, and the user sees the alert at once.
                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
            }
        } else {
            // Login detour for likes. Code 304, mirrored into DataHolder, brings the user back
            // through onActivityResult to retry the like.
            DataHolder.setData(304)
            val intent = Intent(mContext!!, VideoLogin::class.java)
            mContext!!.startActivityForResult(intent, 304)
        }
    }

    /**
     * Must be called from the host activity's own onActivityResult. It switches on resultCode: 303
     * reruns doCommentResult and 304 reruns doLikeResult with the item, position and views saved
     * in the R* fields by the last attempt, and other values do nothing. A rerun goes through the
     * same login check, so a user whose regIdVdo is still 0 is sent to VideoLogin again.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            303 -> {
                doCommentResult(RactionHelp, Rposition)
            }
            304 -> doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
        }
    }

    /**
     * Opens the item's category screen only when whereFrom is 0 or 2; other sources ignore the
     * tap. REORDER_TO_FRONT brings an existing OtherCategoryActivity in the task forward instead
     * of stacking a new one, and in that case the extras arrive through its onNewIntent rather
     * than onCreate.
     */
    fun categoryRedirect(actionHelp: ActionHelp) {
        if (whereFrom == 0 || whereFrom == 2) {
            val intent = Intent(mContext!!, OtherCategoryActivity::class.java)
            intent.putExtra("categoryId", actionHelp.categoryId)
            intent.putExtra("categoryImage", actionHelp.categoryImage)
            intent.putExtra("categoryName", actionHelp.categoryName)
            intent.putExtra("uploadedBy", 0)
            intent.putExtra("whereFrom", whereFrom)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)

        }
    }

    /**
     * Opens the poster's profile on UserPostActivity only when whereFrom is 0, reusing the
     * category extras: categoryId 0 with the user's image, name and uploadedBy id. Any other
     * whereFrom only writes a log line.
     */
    fun userRedirectUser(actionHelp: ActionHelp) {
        if (whereFrom == 0) {
            Log.e("ssss", "sssssssss")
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
     * Shares text alone. kmaijLo() fires first. The message is the caption (if any), data, the
     * download line, the link and the add-on line, separated by blank lines. Both string resources
     * already end in a newline, so a blank caption with data Hi gives Hi, two newlines, the
     * download line followed by three newlines, the link, two newlines, then the add-on line and
     * its trailing newline.
     */
    fun sharemsgT(data: String, caption: String) {
        kamaoListner?.kmaijLo()

            val isAppInstalled = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
            val dataHere = mContext!!.getString(R.string.download_app_status_daily) + "\n"
            val dataHereAdd = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
            // The link is Utils.baseDomain() followed directly by downloadapp.html, so baseDomain
            // has to end with a slash for a well-formed address.
            val dataHereLink = Utils(mContext).baseDomain() + "downloadapp.html"
            val dataToslide : String=
                    if (caption.isEmpty()){
                        data + "\n\n" + dataHere + "\n\n" + dataHereLink + "\n\n" + dataHereAdd
                    }else{
                        caption +"\n\n" + data + "\n\n" + dataHere + "\n\n" + dataHereLink + "\n\n" + dataHereAdd
                    }

            // When com.whatsapp has a launch intent, the share is pinned to that package;
            // otherwise the plain ACTION_SEND goes to whatever app handles type. Neither intent is
            // wrapped in a chooser.
            if (isAppInstalled != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                sendIntent.type = type
                sendIntent.putExtra(Intent.EXTRA_TEXT, dataToslide)
                sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                mContext!!.startActivity(sendIntent)
            } else {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = type
                sendIntent.putExtra(Intent.EXTRA_TEXT, dataToslide)
                sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                mContext!!.startActivity(sendIntent)
            }

    }

    /**
     * Shares a saved file, pinned to com.whatsapp when it has a launch intent. Without storage
     * permission it only asks (request code 1) and returns, so the user must tap again after
     * granting. If name exists in the app folder, it goes out through FileProvider with the
     * caption text. If not, downLoadFileAndShare fetches videoThumb into fileName with flag 1, and
     * its completion callback calls this method again with fileName as name; the file now exists
     * and is shared.
     */
    fun sharemsg(
        name: String,
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String
    ) {
        val packageManager = mContext!!.packageManager
        val waIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"

        var captionMsg = ""
        // Unlike sharemsgT, the post text itself is not in the message: it holds the caption (if
        // any), the download line, the link and the add-on line. The caption and the download line
        // are each followed by a space before the blank line, so caption Hello gives Hello, a
        // space, two newlines, then the download line.
        captionMsg = if (caption.isEmpty()) {
            "$s \n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$s \n\n$link\n\n$sAdd"
        }


        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) { ActivityCompat.requestPermissions(
            mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
        )
        } else {
            // The two branches below differ only in setPackage. Both look for the file under name
            // and fall back to downloading into fileName.
            if (waIntent != null) {
                val with = Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
                val file = File(with, name)
                if (file.exists()) {
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }
                    // The authority is packageName plus .provider, which must match the
                    // FileProvider declared in the manifest. The file must also lie inside one of
                    // that provider's configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )
                    val share = Intent()
                    share.action = Intent.ACTION_SEND
                    share.setPackage("com.whatsapp")
                    share.type = type
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        captionMsg
                    )
                    share.putExtra(
                        Intent.EXTRA_TITLE,
                        mContext!!.resources.getString(R.string.app_name)
                    )
                    share.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(share)
                } else {
                    downLoadFileAndShare(
                        videoProg,
                        imgDw,
                        imgDone,
                        rlDown,
                        fileName,
                        videoThumb,
                        caption,
                        1
                    )
                }
            } else {
                val with = Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
                val file = File(with, name)
                if (file.exists()) {
                    if (kamaoListner != null) {
                        kamaoListner!!.kmaijLo()
                    }

                    val uri = FileProvider.getUriForFile(
                        mContext!!,
                        mContext!!.packageName + ".provider",
                        file
                    )

                    val share = Intent()
                    share.action = Intent.ACTION_SEND

                    share.type = type
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        captionMsg
                    )
                    share.putExtra(
                        Intent.EXTRA_TITLE,
                        mContext!!.resources.getString(R.string.app_name)
                    )
                    share.putExtra(Intent.EXTRA_STREAM, uri)
                    mContext!!.startActivity(share)
                } else {
                    downLoadFileAndShare(
                        videoProg,
                        imgDw,
                        imgDone,
                        rlDown,
                        fileName,
                        videoThumb,
                        caption,
                        1
                    )
                }
            }
        }
    }

    /**
     * Text-only share to any app that handles type; name is the text body, placed after the
     * caption if there is one. For caption Hi and name Yo, the message starts with Hi, a space,
     * two newlines, Yo, a space and two newlines, followed by the download line, link and add-on
     * line. No storage permission is involved.
     */
    fun sharemsgTALL(name: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"
        val captionMsg = if (caption.isEmpty()) {
            "$name \n\n$s\n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$name \n\n$s\n\n$link\n\n$sAdd"
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND

        share.type = type
        share.putExtra(Intent.EXTRA_TEXT, captionMsg)
        share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(share)
    }

    /**
     * Same flow as sharemsg, but never pinned to a package. A missing file is downloaded with flag
     * 2, so the completion callback comes back here rather than to sharemsg.
     */
    fun sharemsgALL(
        name: String,
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String
    ) {
        val s: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val sAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val link: String = Utils(mContext!!).baseDomain() + "downloadapp.html"
        val captionMsg = if (caption.isEmpty()) {
            "$s \n\n$link\n\n$sAdd"
        } else {
            "$caption \n\n$s \n\n$link\n\n$sAdd"
        }

        // A missing permission only triggers the request with code 1; this call then neither
        // shares nor downloads.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )

        } else {
            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, name)
            if (file.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                val uri = FileProvider.getUriForFile(
                    mContext!!,
                    mContext!!.packageName + ".provider",
                    file
                )


                val share = Intent()
                share.action = Intent.ACTION_SEND

                share.type = type
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    captionMsg
                )
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            } else {
                downLoadFileAndShare(
                    videoProg,
                    imgDw,
                    imgDone,
                    rlDown,
                    fileName,
                    videoThumb,
                    caption,
                    2
                )
            }
        }
    }

    /**
     * Download-only path used by the download buttons. videoThumb is the source URL whatever the
     * media type (the GIF row passes actionHelp.data), and fileName is the target inside the app
     * folder. A file already there only switches the row to its done state. Otherwise kmaijLo()
     * fires and AndroidNetworking streams the URL into the folder, with
     * DownloadFileProgressListener and DownloadCompleteListener given the row's views.
     */
    fun downLoadFile(
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String
    ) {

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {
            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, fileName)

            if (file.exists()) {
                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                // Once the file exists, the download area stops taking clicks, so the same row
                // cannot start a second download.
                rlDown.isClickable = false
            } else {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                // Same value as the outer with; this shadowing copy names the target folder.
                val with =
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                // Every download in this adapter carries the tag downloadTest, so cancelling that
                // tag through AndroidNetworking stops all of them at once.
                AndroidNetworking.download(videoThumb, File(with).absolutePath, fileName)
                    .setTag("downloadTest")
                    .setPriority(NetPriority.MEDIUM).build()
                    .setDownloadProgressListener(DownloadFileProgressListener(this, imgDw, videoProg, imgDone, Ref.ObjectRef()))
                    .startDownload(DownloadCompleteListener(videoProg, imgDone, imgDw, rlDown))
            }
        }
    }

    // flag 1 shares through sharemsg, flag 2 through sharemsgALL once the download completes
    fun downLoadFileAndShare(
        videoProg: CircleProgressBar,
        imgDw: ImageView,
        imgDone: ImageView,
        rlDown: LinearLayout,
        fileName: String,
        videoThumb: String,
        caption: String,
        flag: Int
    ) {


        // Like downLoadFile, but on completion it sets the done state and hands off to sharemsg
        // (flag 1) or sharemsgALL (flag 2), passing fileName as both name and fileName so the
        // share finds the file and sends it. Any other flag only updates the row. If the file
        // already exists, only the row is updated and nothing is shared. Errors go to
        // resetDownloadRow with the same four views. kmaijLo() is not fired here; the share method
        // it re-enters fires it.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {

            val with =
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            val file = File(with, fileName)
            if (file.exists()) {
                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                rlDown.isClickable = false
            } else {
                val with =
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                AndroidNetworking.download(videoThumb, File(with).absolutePath, fileName)
                    .setTag("downloadTest")
                    .setPriority(NetPriority.MEDIUM).build()
                    .setDownloadProgressListener(DownloadAndShareProgressListener(this, imgDw, videoProg, imgDone, Ref.ObjectRef()))
                    .startDownload(object : DownloadListener {
                        override fun onDownloadComplete() {
                            videoProg.visibility = View.GONE
                            imgDone.visibility = View.VISIBLE
                            imgDw.visibility = View.GONE
                            rlDown.isClickable = false
                            if (flag == 1) {
                                sharemsg(
                                    fileName,
                                    videoProg,
                                    imgDw,
                                    imgDone,
                                    rlDown,
                                    fileName,
                                    videoThumb,
                                    caption
                                )
                            } else if (flag == 2) {
                                sharemsgALL(
                                    fileName,
                                    videoProg,
                                    imgDw,
                                    imgDone,
                                    rlDown,
                                    fileName,
                                    videoThumb,
                                    caption
                                )
                            }
                        }

                        override fun onError(anError: ANError) {
                            resetDownloadRow(videoProg, imgDone, imgDw, rlDown)
                        }
                    })
            }
        }


    }

    /**
     * Shares an image post as the rendered view rather than the raw file. After the permission
     * check, it makes llDetail visible and, 200 ms later, draws relativeImage into a bitmap. If
     * FileName already exists in the app folder, that file is shared (pinned to com.whatsapp when
     * it has a launch intent). Otherwise downLoadFileAndShareBitmap writes the captured bitmap to
     * fileName and calls this method again with flag 1, which now finds the file.
     */
    fun sharemsgBitmap(
        FileName: String,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
        rtlPlay: RelativeLayout,
        llDetail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        val pm = mContext!!.packageManager

        val waIntent = pm.getLaunchIntentForPackage("com.whatsapp")
        var message = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val addMessage = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val playStorelink = Utils(mContext).baseDomain()+"downloadapp.html"
        // message is reused for the final text: the caption (if any), the download line, the link
        // and the add-on line.
        if(caption.isEmpty()){
            message = message +" \n\n"+ playStorelink+"\n\n"+addMessage
        }else{
            message = caption +" \n\n"+ message +" \n\n"+ playStorelink+"\n\n"+addMessage
        }

       try {
           if (ActivityCompat.checkSelfPermission(
                   mContext!!,
                   Manifest.permission.WRITE_EXTERNAL_STORAGE
               )
               != PackageManager.PERMISSION_GRANTED
           ) {
               val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
               ActivityCompat.requestPermissions(mContext!!, STORAGE_PERMISSIONS, 1)

           } else {


               // '/'.toString() is a single slash, so this is the same app folder used everywhere
               // else.
               val mediaPath = Environment.getExternalStorageDirectory().toString() + '/'.toString() + mContext!!.resources.getString(R.string.app_name)

               // FileName is the name looked up; fileName is the one written on a miss. The save
               // passes its file name back as both, so the second pass finds the file just
               // written.
               val media = File(mediaPath, FileName)
               llDetail.beVisible()

               val handler = Handler()
               // The 200 ms delay gives the newly shown llDetail a layout pass, so relativeImage
               // has a size before getBitmap reads it. The runnable runs later on the main thread,
               // outside this try, so exceptions thrown inside it are not caught below.
               handler.postDelayed({
                   // Capture the shown detail view as a bitmap
                   llDetail.isDrawingCacheEnabled = true
                   val bitmap = getBitmap(relativeImage)
                   llDetail.isDrawingCacheEnabled = false


                   if (media.exists()) {
                       if (kamaoListner != null) {
                           kamaoListner!!.kmaijLo()
                       }
                       val imageUri = FileProvider.getUriForFile(
                           mContext!!,
                           mContext!!.packageName + ".provider",
                           media
                       )


                       val shareIntent = Intent()
                       shareIntent.action = Intent.ACTION_SEND

                       if (waIntent != null) {
                           // WhatsApp is installed, send to it directly
                           shareIntent.setPackage("com.whatsapp")
                       }

                       shareIntent.type = type
                       shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                       shareIntent.putExtra(
                           Intent.EXTRA_TITLE,
                           mContext!!.resources.getString(R.string.app_name)
                       )
                       shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                       mContext!!.startActivity(shareIntent)
                       return@postDelayed
                   } else {
                       downLoadFileAndShareBitmap(
                           videoProg,
                           imgViewDownload,
                           imgDone,
                           linearDownload,
                           fileName,
                           data1,
                           caption,
                           1,
                           bitmap,
                           rtlPlay,
                           llDetail,
                           relativeImage
                       )
                   }
               }, 200)
           }
       }catch (e: Exception){
           Handler().postDelayed(  {
               llDetail.visibility = View.GONE
           }, 300)
       }finally {
           // finally always schedules llDetail to be hidden 300 ms after this call, about 100 ms
           // after the capture runs. The catch schedules the same hide, so a thrown exception
           // leads to two identical posts.
           Handler().postDelayed(  {
               llDetail.visibility = View.GONE
           }, 300)
       }
    }

    /**
     * Same render-and-share flow as sharemsgBitmap, but never pinned to a package. A missing file
     * is saved with status 2, so the save comes back here. imageUrl is the file name checked in
     * the app folder, and fileNameValue the one written when it is missing.
     */
    fun sharemsgALLBitmap(imageUrl: String, videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                          rlDown: LinearLayout, fileNameValue: String, data1: String, caption: String,
                          rtlPlay: RelativeLayout, llDetail: RelativeLayout, relativeImage: RelativeLayout){

        var text1 = mContext!!.getString(R.string.download_app_status_daily)+"\n";
        var text2 = mContext!!.getString(R.string.download_app_status_daily_add)+"\n";
        var text3 = Utils(mContext).baseDomain()+"downloadapp.html";
        var shareText = "";
        if(caption.isEmpty()){
            shareText = text1+" \n\n"+text3+"\n\n"+text2;
        }else{
            shareText = caption+" \n\n"+text1+" \n\n"+text3+"\n\n"+text2;
        }
        try{
            if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
                // Returning inside try still runs finally, so a hide of llDetail is posted even
                // though it was never shown.
                return;
            }
            val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
            val imagePath = File(root, imageUrl);
            llDetail.beVisible()
            // Handler() binds to the calling thread's Looper, which must exist; from a click
            // listener that is the main thread.
            Handler().postDelayed(object: Runnable {
                override fun run(){
                    llDetail.isDrawingCacheEnabled=true;
                    val bitmap = getBitmap(relativeImage)
                    llDetail.isDrawingCacheEnabled=false;

                    if(imagePath.exists()){
                        if (kamaoListner != null){
                            kamaoListner!!.kmaijLo()
                        }
                        val context = mContext!!;
                        val img_uri = FileProvider.getUriForFile(context, (mContext!!.packageName).toString() + ".provider", imagePath);
                        val shareIntent = Intent();
                        shareIntent.action = Intent.ACTION_SEND;
                        shareIntent.type = type;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, img_uri);
                        mContext!!.startActivity(shareIntent);
                    }else{
                        // The rendered image is saved first and then shared again
                        downLoadFileAndShareBitmap(videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption, 2, bitmap, rtlPlay, llDetail, relativeImage);
                    }

                }
            }, 200)

        }catch (e: Exception){
            Handler().postDelayed(
                    object: Runnable {
                        override fun run() {
                            llDetail.beGone()
                        }
                    },
                    300)
        }finally{
            Handler().postDelayed(
                    object: Runnable {
                        override fun run() {
                            llDetail.beGone()
                        }
                    },
                    300)
        }

    }

    /**
     * Nothing is fetched over the network: the bitmap captured by the caller is written as a JPEG
     * at quality 100 to fileNameValue in the app folder, the folder is created if needed, and the
     * row switches to done. Then statusCount 1 re-enters sharemsgBitmap and 2 re-enters
     * sharemsgALLBitmap, both of which now find the file and share it. If the file already exists,
     * only the row changes. An exception while writing, a null bitmap included, is swallowed by
     * the empty catch before the row changes.
     */
    fun downLoadFileAndShareBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                          rlDown: LinearLayout, fileNameValue: String, data1: String, caption: String, statusCount : Int, bitmap: Bitmap?,
                          rtlPlay: RelativeLayout, llDetail: RelativeLayout, relativeImage: RelativeLayout){
        if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
            return;
        }

        val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
        val imagePath = File(root);
        val file = File(root+"", fileNameValue);

        if (file.exists()) {
            videoProg.setVisibility(View.GONE)
            imgDone.setVisibility(View.VISIBLE)
            imgDw.setVisibility(View.GONE)
            rlDown.setClickable(false)
        }else{
            try {
                if (!imagePath.exists()) {
                    imagePath.mkdirs()
                }
                val imagePath = File(imagePath, fileNameValue);
                if (imagePath.exists()) {
                    imagePath.delete();
                }
                var out = FileOutputStream(imagePath);
                // JPEG has no alpha channel, so transparency in getBitmap's ARGB_8888 output is
                // lost. getBitmap paints the view background or plain white underneath first,
                // which keeps the result opaque.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                videoProg.setVisibility(View.GONE)
                imgDone.setVisibility(View.VISIBLE)
                imgDw.setVisibility(View.GONE)
                rlDown.setClickable(false)

                if (statusCount==1){
                    // The re-entry passes fileNameValue as both names, so the share method's
                    // lookup hits the file just written.
                    sharemsgBitmap(fileNameValue, videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption,
                            rtlPlay, llDetail, relativeImage);
                }else if (statusCount==2){
                    sharemsgALLBitmap(fileNameValue, videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption,
                    rtlPlay, llDetail, relativeImage);
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Saves a bitmap that is already built as a JPEG (quality 100) in the app folder, without
     * sharing. An existing file only switches the row to done. Otherwise kmaijLo() fires, the row
     * shows its progress view while the write runs on the calling thread, and then it switches to
     * done. If writing throws, the empty catch leaves the row in its progress state.
     */
    fun saveBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                   rlDown: LinearLayout, fileNameValue: String, data1: String,
                   relativeImage: RelativeLayout, bitmap: Bitmap){
        if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
            return;
        }
        val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
        val imagePath = File(root);
        val file = File(root+"", fileNameValue);

        if (file.exists()) {
            videoProg.setVisibility(View.GONE)
            imgDone.setVisibility(View.VISIBLE)
            imgDw.setVisibility(View.GONE)
            rlDown.setClickable(false)
        }else{
            if (kamaoListner != null){
                kamaoListner!!.kmaijLo()
            }

            imgDw.setVisibility(View.GONE)
            videoProg.setVisibility(View.VISIBLE)
            imgDone.setVisibility(View.GONE)
            try {
                if (!imagePath.exists()) {
                    imagePath.mkdirs()
                }
                val imagePath = File(imagePath, fileNameValue);
                if (imagePath.exists()) {
                    imagePath.delete();
                }
                var out = FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                videoProg.setVisibility(View.GONE)
                imgDone.setVisibility(View.VISIBLE)
                imgDw.setVisibility(View.GONE)
                rlDown.setClickable(false)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Blocking Glide fetch, so it must run off the main thread. The signature is the current time
     * in milliseconds, which gives every call a new cache key, so neither the memory nor the disk
     * cache from earlier calls is reused. On any failure it decodes the gray placeholder drawable
     * instead.
     */
    fun getBitmapH(url: String): Bitmap {
        try {
            val options: RequestOptions = RequestOptions()
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.default_gray_image_behaviour)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            return GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .submit()
                    .get()

        } catch (e: Exception) {
            return BitmapFactory.decodeResource(mContext!!.resources, R.drawable.default_gray_image_behaviour)

        }
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap the size of the view, drawing the
     * background drawable first (or plain white when there is none) and then the view itself.
     * createBitmap requires width and height above zero, so the view must have been measured; the
     * callers' 200 ms delay after showing llDetail serves that. A 1080 by 1080 view needs
     * 1,166,400 pixels times 4 bytes, about 4.7 MB.
     */
    fun getBitmap(v: View): Bitmap? {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            c.drawColor(Color.WHITE)
        }
        v.draw(c)
        return b
    }

    /**
     * Opens AllPreviewActivity with the tapped item's fields copied one by one into extras, plus
     * position and whereFrom, so the item's state travels by value.
     */
    fun privew(usewInnerObj: ActionHelp, position: Int) {

        val intent=Intent(mContext, AllPreviewActivity::class.java);
        intent.putExtra("id",usewInnerObj.id);
        intent.putExtra("groupId",usewInnerObj.groupId);
        intent.putExtra("categoryId",usewInnerObj.categoryId);
        intent.putExtra("actionType",usewInnerObj.action);
        intent.putExtra("languageId",usewInnerObj.languageId);
        intent.putExtra("uploadedBy",usewInnerObj.uploadedBy);
        intent.putExtra("categoryName",usewInnerObj.categoryName);
        intent.putExtra("userName",usewInnerObj.userName);
        intent.putExtra("userImage",usewInnerObj.userImage);
        intent.putExtra("data",usewInnerObj.data);
        intent.putExtra("dataWatermark",usewInnerObj.dataWatermark);
        intent.putExtra("thumb",usewInnerObj.videoThumb);
        intent.putExtra("like",usewInnerObj.like);
        intent.putExtra("comment",usewInnerObj.comment);
        intent.putExtra("share",usewInnerObj.share);
        intent.putExtra("status",usewInnerObj.status);
        intent.putExtra("isLike",usewInnerObj.isLike);
        intent.putExtra("caption",usewInnerObj.caption);
        intent.putExtra("position",position);
        intent.putExtra("whereFrom",whereFrom)
        mContext!!.startActivity(intent);
    }

    /**
     * Collects every item whose action is ACTION_TYPE_VIDEO, in list order, and opens
     * FullVideoActivity with that list and the tapped item's 1-based index among them. For actions
     * 1, 3, 2, 3 with the last item tapped, list holds two videos and posVideo is 2. If the tapped
     * id is not among the videos, posVideo stays 0.
     */
    fun privewVideo(usewInnerObj: ActionHelp, position: Int) {
        val list = ArrayList<ActionHelp>()
        list.clear();
        var posVideo = 0;
        try {
            var sep = 0;
            // Position of the tapped video among the video items, counted from 1
            for (i in 0 until arrayList.size) {
                val item = arrayList[i] as ActionHelp
                run {
                    if (item.action == ACTION_TYPE_VIDEO) {
                        list.add(item);
                        sep++
                        if (usewInnerObj.id == item.id) {
                            posVideo = sep
                        }
                    }
                }
            }
        }finally {
            Log.e("position--->", (posVideo).toString())
            // This runs in finally, so if the loop throws, for example on a non-ActionHelp entry,
            // the screen still starts with whatever was collected, and the exception propagates
            // afterwards.
            val intent = Intent(mContext!!, FullVideoActivity::class.java)
            // putExtra resolves to the Serializable overload because ArrayList is Serializable, so
            // each ActionHelp must be serializable too, or the intent fails to marshal when the
            // activity starts.
            intent.putExtra("list", list)
            intent.putExtra("id", usewInnerObj.id)
            intent.putExtra("uploadedBy", usewInnerObj.uploadedBy)
            intent.putExtra("categoryId", usewInnerObj.categoryId)
            intent.putExtra("posVideo", posVideo)
            intent.putExtra("whereFrom", whereFrom)
            mContext!!.startActivity(intent)
        }
    }

    /**
     * Updates the model after a like change and rebinds that row. isLike is set and the count
     * moves by one: 10 becomes 11 on a like and 9 on an unlike, and an unlike at 0 gives -1.
     * position must be a valid index into the list.
     */
    fun setLike(position: Int, like:Boolean){
        var actionHelp:ActionHelp = arrayList.get(position) as ActionHelp
        actionHelp.isLike=like
        if(like){
            actionHelp.like = actionHelp.like+1
        }else{
            actionHelp.like = actionHelp.like-1
        }
        notifyItemChanged(position)
    }

    /**
     * Shows a one-message dialog with null button labels; CommonDialogButtonListener gets its
     * clicks. context!! throws on null. The window background is made transparent so only the
     * dialog layout's own shape shows, and touches outside do not close it.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {
        val commonDialog =
            CommonDialog(context!!, title, message, null, null, true)
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(CommonDialogButtonListener(commonDialog))
        val window = commonDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        commonDialog.show()
    }

    /**
     * Shows a vertical QuickAction popup anchored to view with a single Report item; its click
     * goes to ReportActionItemClickListener along with the post.
     */
    fun showAlert_DialogReport(context: Context?, title: String, message: String, actionHelp: ActionHelp,view:ImageView) {
        val textColor: Int = Color.BLACK
       // setDefaultTextColor is called on the class itself, so black becomes the default text
       // color for later popups as well.
       QuickAction.setDefaultTextColor(textColor)
        val reportDialog =
            ActionItem(1, "Report", R.drawable.ic_report_black_24dp)
        reportDialog.setSticky(false)

        // create QuickAction. Use HORIZONTAL or VERTICAL orientation
        val quickAction = QuickAction(context!!, QuickAction.VERTICAL)
        quickAction.addActionItem(reportDialog)

        //set listener for action item clicked
        quickAction
            .setOnActionItemClickListener(ReportActionItemClickListener(context, actionHelp))

        quickAction.show(view)
    }

    /**
     * Placeholder row for non-status items. Its bindData would start the shimmer, but
     * onBindViewHolder never calls it for this holder type.
     */
    inner class loadTypeViewHolder(itemView: View) : ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            shimmer_view_container.startShimmer()
        }


        init {
            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout
        }
    }

    /**
     * Two-button confirm dialog. Cancel only dismisses; download-and-share dismisses, then runs
     * downLoadFileAndShare with flag 1, which shares through sharemsg once the download completes.
     * Touches outside do not close it.
     */
    fun dialogDownloadShare(
        context: Context?,
        title: String,
        message: String,
        status: Boolean?,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String
    ) {

        val downloadDialog = CommonDialog(
            context!!, title, message, context.getString(R.string.cancel),
            context.getString(R.string.download_share), false, false, true
        )
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        downloadDialog.setCanceledOnTouchOutside(false)
        downloadDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                downloadDialog.dismiss()
                downLoadFileAndShare(videoProg, imgViewDownload, imgDone, linearDownload,fileName,data1,caption,1)
            }

            override fun onNegativeButtonClick() {
                downloadDialog.dismiss()
            }
        })
        downloadDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        downloadDialog.show()
    }

    /**
     * Holder for text posts. Its taps are handled by separate listener classes that receive this
     * holder, the item and sometimes its position; the adapter property is how they reach the
     * outer adapter's methods.
     */
    inner class TextTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A getter, not a stored field: it always returns the enclosing adapter instance.
         */
        val adapter get() = this@UserPostRedirectAdapter
        var recycleviewTags: RecyclerView
        internal var user_layout:LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        internal var relativeCatName: RelativeLayout
        internal var txtCatName: TextView
        internal var relativeContent: RelativeLayout
        internal var txtText: HtmlTextView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var txtViewd: TextView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var imgViewd: ImageView? = null
        internal var linearViewd: LinearLayout? = null
        internal var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        internal var linearComment: LinearLayout
        internal var imgComment: ImageView
        internal var txtComment: TextView
        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null

        init {
            // All views are looked up once here; bindData only reassigns their content and
            // listeners when the holder is recycled.
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags) as RecyclerView
            user_layout= itemView.findViewById(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById(R.id.imgUser) as CircleImageView;
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById(R.id.textUserStatus) as TextView
            imgMore = itemView.findViewById(R.id.imgMore) as ImageView
            follow = itemView.findViewById(R.id.follow) as TextView
            relativeCatName = itemView.findViewById(R.id.relativeCatName) as RelativeLayout
            txtCatName = itemView.findViewById(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById(R.id.relativeContent) as RelativeLayout
            txtText =  itemView.findViewById(R.id.txtText) as HtmlTextView
            linearDownload = itemView.findViewById(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById(R.id.txtViewd) as TextView
            video_prog = itemView.findViewById(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById(R.id.img_done) as ImageView
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp) as TextView
            linearLike = itemView.findViewById(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById(R.id.txtLike) as TextView
            linearComment = itemView.findViewById(R.id.linearComment) as LinearLayout
            imgComment = itemView.findViewById(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById(R.id.txtComment) as TextView
        }

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val tagList = actionHelp.tagList
            // A null tagList gives a null adapter, which leaves the tag strip empty.
            tagListAdapter = if (tagList != null) TagListAdapter(mContext!!, tagList) else null
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)
            if (appInstalledOrNot("com.whatsapp")) {
                // The icon is chosen at bind time, so installing or removing com.whatsapp shows up
                // only when the row rebinds.
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }
            // The random fallback avatar goes in first; later in this method it is replaced by the
            // user's image when there is a URL.
            imgUser.setImageResource(id)
            // Text rows show a copy icon in the download slot; TextTypeCopyListener handles that
            // tap.
            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            txtText.text = actionHelp.data
            txtCatName.text = actionHelp.categoryName
            // The view counter always shows 0 in this adapter.
            txtViewd.text = "0"
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)
            // With regIdVdo equal to 0, the icon is always the unliked one whatever isLike says; a
            // null regIdVdo is not equal to 0, so isLike decides.
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            linearLike.setOnClickListener(TextTypeLikeListener(this, actionHelp, position))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(TextTypeCommentListener(this, actionHelp, position))
            relativeContent.setOnClickListener(TextTypePreviewListener(this, actionHelp, position))
            linearDownload.setOnClickListener(TextTypeCopyListener(this, actionHelp))
            type = "*/*"
            typeName = "text"
            linearWhatsApp.setOnClickListener(TextTypeShareListener(this, actionHelp))
            linearAllShare.setOnClickListener(TextTypeShareAllListener(this, actionHelp))
            relativeCatName.setOnClickListener(TextTypeCategoryListener(this, actionHelp))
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
            user_layout.setOnClickListener(TextTypeUserRedirectListener(this, actionHelp))
            imgMore.setOnClickListener(TextTypeReportListener(this, actionHelp))
            // follow is hidden but still gets a listener, so making it visible again is enough to
            // enable it.
            follow.beGone()
            follow.setOnClickListener(TextTypeRedirectListener(this, actionHelp))
        }
    }

    /**
     * Holder for image posts. Beyond the text holder's fields, it shows a caption, the image with
     * an optional blur preview and a download state read from the file system; profile and report
     * taps use lambdas.
     */
    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@UserPostRedirectAdapter
        var decide = false
        lateinit var layoutManagerlang: LinearLayoutManager
        var recycleviewTags: RecyclerView
        var tagListAdapter: TagListAdapter? = null
        internal var captionlayout: LinearLayout
        internal var txtCaption: TextView
        var ll_detail: RelativeLayout
        private var user_layout: LinearLayout
        private var imgUser: CircleImageView
        private var txtUserFullName: TextView
        private var textUserStatus: TextView
        internal var imgMore: ImageView
        private var follow: TextView
        private var relativeCatName: RelativeLayout
        private var txtCatName: TextView
        internal var relativeContent: RelativeLayout
        internal var txtText: HtmlTextView
        internal var imgMainImage: PercentageCropImageView
        var relativeImage: RelativeLayout
        internal var imgViewd: ImageView? = null
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var linearViewd: LinearLayout? = null
        internal var txtViewd: TextView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        internal var linearComment: LinearLayout
        var mainBottomRelative: RelativeLayout
        internal var imgComment: ImageView
        internal var txtComment: TextView
        var rtl_play: RelativeLayout

        init {
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            captionlayout = itemView.findViewById(R.id.captionlayout)
            txtCaption = itemView.findViewById(R.id.txtCaption)
            user_layout = itemView.findViewById(R.id.user_layout)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            txtCatName = itemView.findViewById(R.id.txtCatName)
            relativeContent = itemView.findViewById(R.id.relativeContent)
            txtText = itemView.findViewById(R.id.txtText)
            imgMainImage = itemView.findViewById(R.id.imgMainImage)
            linearDownload = itemView.findViewById(R.id.linearDownload)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            txtViewd = itemView.findViewById(R.id.txtViewd)
            video_prog = itemView.findViewById(R.id.video_prog)
            img_done = itemView.findViewById(R.id.img_done)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp)
            linearLike = itemView.findViewById(R.id.linearLike)
            imgLike = itemView.findViewById(R.id.imgLike)
            txtLike = itemView.findViewById(R.id.txtLike)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgComment = itemView.findViewById(R.id.imgComment)
            txtComment = itemView.findViewById(R.id.txtComment)
            mainBottomRelative = itemView.findViewById(R.id.mainBottomRelative)
            relativeImage = itemView.findViewById(R.id.relativeImage)
            rtl_play = itemView.findViewById(R.id.rtl_play)
            // ll_detail and relativeImage are the views the bitmap share methods show and draw,
            // and rtl_play is passed along with them.
            ll_detail = itemView.findViewById(R.id.ll_detail)
        }

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            // A fresh horizontal manager is built on each bind; tagData sets it on the strip
            // together with the new adapter.
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            tagListAdapter = if (actionHelp.tagList != null) {
                TagListAdapter(mContext!!, actionHelp.tagList!!)
            } else {
                null
            }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }
            // A null or blank caption hides the caption block; the explicit VISIBLE in the other
            // branch undoes that when the recycled holder gets a row with a caption.
            if (actionHelp.caption == null || actionHelp.caption!!.isEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }
            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            // Glide loads are skipped while the activity is finishing; Glide refuses to start
            // loads for destroyed activities.
            if (!mContext!!.isFinishing) {
                // Cancels whatever request is still attached to this recycled view, so an older
                // image cannot land in the new row.
                GlideApp.with(mContext!!).clear(imgMainImage)
                try {
                    // With no blur preview, Glide loads the full image straight into the view with
                    // the gray placeholder. With a preview, the decoded blur bitmap is shown first
                    // and kept as the placeholder of the full load into the view, so clear() can
                    // cancel it; ImageReadyListener puts the loaded result in place.
                    if (actionHelp.blurImage == null || actionHelp.blurImage!!.isEmpty()) {
                        // Spaces in the URL are escaped as %20, so my pic.jpg becomes
                        // my%20pic.jpg. dontTransform stops Glide from applying any
                        // transformation, leaving sizing to the view.
                        GlideApp.with(mContext!!).load(MyImageModel(actionHelp.data!!
                            .replace(" ".toRegex(), "%20")))
                            .placeholder(R.drawable.default_gray_image_behaviour)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().into(imgMainImage)
                    } else {
                        imgMainImage.setImageBitmap(Common.getBitmap(actionHelp.blurImage!!))
                        GlideApp.with(mContext!!).load(MyImageModel(actionHelp.data!!
                            .replace(" ".toRegex(), "%20")))
                            .placeholder(imgMainImage.drawable)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(ImageReadyListener(this)).into(imgMainImage)
                    }
                } catch (e: Exception) {
                    // Fallback for any exception from the loads above: the same URL with a 0.75
                    // thumbnail multiplier, so a smaller copy can appear before the full image.
                    GlideApp.with(mContext!!)
                        .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                        .placeholder(R.drawable.default_gray_image_behaviour)
                        .thumbnail(.75f)
                        .error(R.drawable.default_gray_image_behaviour)
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().into(imgMainImage)
                }
            }
            txtCatName.text = actionHelp.categoryName
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString() + ""
            txtLike.text = Common.numberCalculation(actionHelp.like)
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            linearLike.setOnClickListener(LikeClickListener(this, 
                actionHelp,
                position
            ))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(CommentClickListener(this, 
                actionHelp,
                position
            ))
            relativeContent.setOnClickListener(PreviewClickListener(this, actionHelp, position))
            // The saved-file name joins Common.image, the post id and the extension
            // Common.getfileExtension reads from the data URL. The same path decides the done
            // state below and is handed to the download and share listeners, so all three refer to
            // one file.
            val path = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val finalImageFile = File(
                Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                    R.string.app_name), path)
            // Both branches set all four properties because the holder is recycled and would
            // otherwise keep the previous row's download state.
            if (finalImageFile.exists()) {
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
                DownloadClickListener(this, 
                    actionHelp,
                    position, path
                )
            )
            type = "image/*"
            typeName = "image"
            linearWhatsApp.setOnClickListener(ShareClickListener(this, 
                actionHelp, position,
                path
            ))
            linearAllShare.setOnClickListener(ShareAllClickListener(this, 
                actionHelp, position,
                path
            ))
            relativeCatName.setOnClickListener(
                CategoryClickListener(this, 
                    actionHelp
                )
            )
            if (actionHelp.userImage == null || actionHelp.userImage!!.isEmpty()) {
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!).load(MyImageModel(actionHelp.userImage))
                    .placeholder(id)
                    .error(id)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgUser)
            }
            // These three taps use lambdas that call the adapter directly, while like, comment,
            // preview, download, share and category taps go through listener classes.
            user_layout.setOnClickListener { userRedirectUser(actionHelp) }
            imgMore.setOnClickListener { showAlert_DialogReport(mContext, mContext!!.getString(R.string.spam), mContext!!.getString(R.string.givefeedbk), actionHelp, imgMore) }
            follow.beGone()
            follow.setOnClickListener { userRedirectUser(actionHelp) }
        }
    }

    /**
     * Holder for video posts: a thumbnail, a caption, and download and share wiring keyed to a
     * file named from Common.video and the post id.
     */
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@UserPostRedirectAdapter
        var recycleviewTags: RecyclerView
        internal var captionlayout: LinearLayout
        internal var txtCaption: TextView
        internal var user_layout: LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        internal var relativeCatName: RelativeLayout
        internal var txtCatName: TextView
        internal var relativeContent: RelativeLayout
        internal var imgMainImage: ImageView
        internal var imgVideo: ImageView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        internal var txtViewd: TextView
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        internal var linearComment: LinearLayout
        internal var imgComment: ImageView
        internal var txtComment: TextView
        var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager

        init {
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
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
            // The property name and the layout id differ here: imgViewDownload is bound to
            // R.id.imgViewDownload.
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
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
        }


        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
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

            imgUser.setImageResource(id)
            // imgVideo is hidden on every bind, and the thumbnail's failure callback below only
            // hides it again.
            imgVideo.visibility = View.GONE
            txtUserFullName.text = (actionHelp.userName)
            textUserStatus.text = (actionHelp.userStatus)

            val videoThumb = actionHelp.videoThumb
            // Returning false from both callbacks lets Glide go on to set the loaded drawable or
            // the error drawable itself. With no thumbnail URL, the gray default drawable is
            // loaded through Glide instead, which also replaces any earlier request on this view.
            if (!videoThumb.isNullOrEmpty()) {
                 GlideApp.with(mContext!!).load(MyImageModel(videoThumb)).placeholder(R.drawable.default_gray_image_behaviour).error(R.drawable.default_gray_image_behaviour)
                        .listener(
                                object : RequestListener<Drawable> {
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        imgVideo.beGone()
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        return false
                                    }
                                }
                        ).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgMainImage)

            } else GlideApp.with(mContext!!).load(R.drawable.default_gray_image_behaviour).into(imgMainImage)

            txtCatName.text = (actionHelp.categoryName)
            val caclulation = 0

            txtViewd.text = (caclulation.toString())

            txtWhatsApp.text = (actionHelp.share.toString())

            txtLike.text = (Common.numberCalculation(actionHelp.like))

            val regIdVdo = Utils(mContext).regIdVdo
            // Same rule as the other holders: only a regIdVdo of exactly 0 forces the unliked
            // icon, and null falls through to isLike.
            if (regIdVdo != null && regIdVdo.toInt() == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) imgLike.setImageResource(R.drawable.vc_unlike) else imgLike.setImageResource(R.drawable.vc_like)
            }

            linearLike.setOnClickListener(VideoTypeLikeListener(this, actionHelp, position))
            txtComment.text = (Common.numberCalculation(actionHelp.comment))

            linearComment.setOnClickListener(VideoTypeCommentListener(this, actionHelp, position))
            relativeContent.setOnClickListener(VideoTypePreviewListener(this, actionHelp, position))

            // Saved-file name: Common.video plus the post id plus the data URL's extension. The
            // existence check below and the download and share listeners all use it.
            val s = Common.video+actionHelp.id + Common.getfileExtension(actionHelp.data)


            val myDownloads =  Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            if (File(myDownloads, s).exists()) {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                linearDownload.isClickable=false
            } else {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.VISIBLE
                img_done.visibility = View.GONE
                linearDownload.isClickable=true
            }
            // The download and share listeners get the file name and the item, but not the
            // position.
            linearDownload.setOnClickListener(VideoTypeDownloadListener(this, s, actionHelp))
            type = "video/*"
            typeName = "video"
            linearWhatsApp.setOnClickListener(UserPostVideoShareClickListener(this, s, actionHelp))

            linearAllShare.setOnClickListener(UserPostVideoShareAllClickListener(this, s, actionHelp))

            relativeCatName.setOnClickListener(VideoRedirectClickListener(this, actionHelp))

            val userImage = actionHelp.userImage
            if (userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!).load(MyImageModel(userImage))
                        .placeholder(id)
                        .error(id)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgUser)
            }

            user_layout.setOnClickListener(VideoTypeUserRedirectListener(this, actionHelp))
            imgMore.setOnClickListener(VideoTypeReportListener(this, actionHelp))
            follow.beGone()
            follow.setOnClickListener(VideoTypeRedirectListener(this, actionHelp))
        }
    }

    /**
     * Holder for animated GIF posts. Its taps are wired with lambdas straight to adapter methods,
     * and download and share go through withStorage first.
     */
    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@UserPostRedirectAdapter
        private var recycleviewTags: RecyclerView
        private var captionlayout: LinearLayout
        private var txtCaption: TextView
        internal var user_layout: LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        internal var relativeCatName: RelativeLayout
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager
        private var imgMainImage: ImageView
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
        private var imgLike: ImageView
        private var txtLike: TextView
        private var linearComment: LinearLayout
        private var imgComment: ImageView
        private var txtComment: TextView

        private lateinit var txtGif: TextView
        private lateinit var progressGif: ProgressBar

        init {
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            captionlayout = itemView.findViewById(R.id.captionlayout)
            txtCaption = itemView.findViewById(R.id.txtCaption)
            user_layout = itemView.findViewById(R.id.user_layout)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            txtCatName = itemView.findViewById(R.id.txtCatName)
            relativeContent = itemView.findViewById(R.id.relativeContent)
            txtText = itemView.findViewById(R.id.txtText)
            imgMainImage = itemView.findViewById(R.id.imgMainImage)
            linearDownload = itemView.findViewById(R.id.linearDownload)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            txtViewd = itemView.findViewById(R.id.txtViewd)
            video_prog = itemView.findViewById(R.id.video_prog)
            img_done = itemView.findViewById(R.id.img_done)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp)
            txtGif = itemView.findViewById(R.id.txtGif)
            progressGif = itemView.findViewById(R.id.progressGif)

            linearLike = itemView.findViewById(R.id.linearLike)
            imgLike = itemView.findViewById(R.id.imgLike)
            txtLike = itemView.findViewById(R.id.txtLike)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgComment = itemView.findViewById(R.id.imgComment)
            txtComment = itemView.findViewById(R.id.txtComment)
        }

        private lateinit var linearViewd: LinearLayout
        private lateinit var imgViewd: ImageView

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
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
                GlideApp.with(mContext!!).load(MyImageModel(actionHelp.userImage))
                        .placeholder(id)
                        .error(id)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this.imgUser)
            }
            // The spinner stays up until Glide reports either outcome; both callbacks below hide
            // it along with txtGif.
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            // asGif decodes only GIF data, so a URL serving another format fails and reaches
            // onLoadFailed. The callbacks return false, so Glide still sets the GIF itself on
            // success. The model is the raw data URL, without the space escaping the image row
            // applies.
            GlideApp.with(mContext!!).asGif()
                    .placeholder(R.drawable.default_gray_image_behaviour)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                            progressGif.visibility = View.GONE
                            txtGif.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: com.bumptech.glide.request.target.Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            progressGif.visibility = View.GONE
                            txtGif.visibility = View.GONE
                            return false
                        }
                    }).load(MyImageModel(actionHelp.data)).into(imgMainImage)
            txtCatName.text = actionHelp.categoryName
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)
            val regIdVdo = Utils(mContext).regIdVdo
            if (regIdVdo != null && regIdVdo.toInt() == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            // Like, comment and preview call the adapter methods directly with this row's item and
            // position.
            linearLike.setOnClickListener { doLike(actionHelp, position, imgLike, txtLike) }
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener { doComment(actionHelp, position) }
            relativeContent.setOnClickListener { privew(actionHelp, position) }
            // Common.gif plus the post id plus the extension names the saved GIF; it is both the
            // download target and the file the share buttons look for.
            val fileName = Common.gif + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val appFolder = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            if (File(appFolder, fileName).exists()) {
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
            // withStorage asks through Dexter first from Build.VERSION_CODES.M on; downLoadFile
            // then repeats its own permission check, so both must pass. actionHelp.data is the
            // download URL here.
            linearDownload.setOnClickListener { withStorage { downLoadFile(video_prog, imgViewDownload, img_done, linearDownload, fileName, actionHelp.data) } }
            type = "image/*"
            typeName = "gif"
            linearWhatsApp.setOnClickListener {
                type = "image/*"
                withStorage { sharemsg(fileName, video_prog, imgViewDownload, img_done, linearDownload, fileName, actionHelp.data, actionHelp.caption) }
            }
            linearAllShare.setOnClickListener {
                type = "image/*"
                withStorage { sharemsgALL(fileName, video_prog, imgViewDownload, img_done, linearDownload, fileName, actionHelp.data, actionHelp.caption) }
            }
            relativeCatName.setOnClickListener { categoryRedirect(actionHelp) }
            user_layout.setOnClickListener { userRedirectUser(actionHelp) }
            imgMore.setOnClickListener { showAlert_DialogReport(mContext, mContext!!.getString(R.string.spam), mContext!!.getString(R.string.givefeedbk), actionHelp, imgMore) }
            follow.beGone()
            follow.setOnClickListener { userRedirectUser(actionHelp) }
        }
    }

    /** Runs the action once storage may be written (asks first on newer systems). */
    private fun withStorage(action: () -> Unit) {
        // Below Build.VERSION_CODES.M the action runs at once, since storage permission is granted
        // at install there. From M on, Dexter checks WRITE_EXTERNAL_STORAGE and runs the action
        // only when it is granted. A denial does nothing, a rationale request simply continues the
        // prompt, and a Dexter error shows a short toast. onSameThread delivers the callbacks on
        // the thread that called check.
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
     * View-type ids and the preference name. The ids are vars with a private setter, so only this
     * class may reassign them, and it never does; getItemViewType compares action codes against
     * them. TYPE_LOAD, 5, is returned for every non-status item.
     */
    companion object {
        var TEXT_TYPE = 1
            private set
        var IMAGE_TYPE = 2
            private set
        var VIDEO_TYPE = 3
            private set
        var GIF_TYPE = 4
            private set
        val TYPE_STATUS = 0
        var TYPE_LOAD = 5
            private set
        /**
         * Read by the sharedpreferences initializer; companion values exist before any instance,
         * so the name is ready at construction.
         */
        val mypreference = Common.pref_name
    }

}

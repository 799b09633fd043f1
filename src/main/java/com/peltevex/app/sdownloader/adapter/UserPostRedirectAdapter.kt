package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.CommentActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import java.util.Random
import retrofit2.Call

class UserPostRedirectAdapter(context: Activity, private val arrayList: List<Any?>, var iw: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface KamaoListaner {
        fun kmaijLo()
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    var type = ""
    var typeName: String = ""
    internal var isMoreDataAvailable = true
    private var mContext: Activity? = context
    /**
     * mContext is set from the non-null constructor argument just above, so the !! cannot fail
     * during construction.
     */
    internal var sharedpreferences: SharedPreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
    private val mAPIService: ApiInterface = ApiUtils.getAPIService(context)
    internal var cd: ConnectionDetector = ConnectionDetector(context)
    var whereFrom: Int = iw
    private var readMoreOption: ReadMoreOption = KTUtils().textReadMore(mContext!!)
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    internal var loadMoreListener: OnLoadMoreListener? = null
    internal var kamaoListner: KamaoListaner? = null
    internal var isLoading: Boolean = false
    internal lateinit var call: Call<String>
    internal var mposition: Int = 0
    internal lateinit var mLinearLayoutManager: LinearLayoutManager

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
        isLoading = false
    }

    fun notifyDataChangedNew(newSize: Int) {
        // Assumes rows were appended right after mposition, the last bound row; with 10 rows bound
        // up to 9 and 5 added, this notifies 9..13 as inserted.
        notifyItemRangeInserted(mposition, newSize)
        isLoading = false
    }

    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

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

        // Every element must be an ActionHelp; any other item, including null, throws
        // ClassCastException here.
        val actionHelp = arrayList[position] as ActionHelp
        // Picks one of img_0..img_4 at random on every bind, so a row can show a different
        // drawable each time it is rebound.
        var imageName = "img_" + Random().nextInt(5)
        var res = mContext!!.resources
        // Returns 0 when no drawable of that name exists in the package.
        val imageResource = res.getIdentifier(imageName, "drawable", mContext!!.packageName)
        // Records the last bound position; notifyDataChangedNew inserts the new range starting at
        // this index, so it must be set before the load-more check.
        mposition = position
        // Triggers one load-more request per run: isLoading stays true until notifyDataChanged or
        // notifyDataChangedNew resets it, so binding the last row again while a page is loading
        // does not call onLoadMore twice.
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true
            loadMoreListener!!.onLoadMore()
        }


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


    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp
        // Only rows whose type is "status" are mapped by their action; any other row becomes the
        // loading row.
        if (actionHelp.getType() == "status") {
            when (actionHelp.getAction()) {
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

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops pending subscriptions once no RecyclerView uses this adapter; the
        // CompositeDisposable stays usable for later additions.
        compositeDisposable.clear()
    }

    // Loads the image synchronously to read its height; falls back to 400 on any failure
    fun getHeight(urll: String): Int {
        try {
            // submit().get() blocks the calling thread until the bitmap loads, so this must not
            // run on the main thread.
            val bmp: Bitmap = GlideApp.with(mContext!!).asBitmap().load(urll).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).submit().get()
            return bmp.height
        } catch (e: Exception) {
            return 400
        }
    }

    private fun tagData(layoutManagerlang: LinearLayoutManager, tagListAdapter: TagListAdapter, actionHelp: ActionHelp, recycleviewTags: RecyclerView) {
        recycleviewTags.setHasFixedSize(true)
        recycleviewTags.layoutManager = layoutManagerlang
        recycleviewTags.adapter = tagListAdapter
    }

    private fun appInstalledOrNot(uri: String): Boolean {
        var pm = mContext!!.packageManager
        var app_installed: Boolean
        try {
            // A missing package is reported only through NameNotFoundException, which is turned
            // into false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    internal fun doComment(actionHelp: ActionHelp, position: Int) {
        doCommentResult(actionHelp, position)
    }

    internal fun doLike(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {

        doLikeResult(actionHelp, position, imgLike, txtLike)
    }


    private fun doCommentResult(actionHelp: ActionHelp, position: Int) {
        // Stores the tapped row so it is still available after the login screen returns its
        // result.
        RactionHelp = actionHelp
        Rposition = position
        val regID = Utils(mContext).regIdVdo

        // A null registration id counts as logged in here; only an id of exactly 0 sends the user
        // to the login screen.
        if (regID == null || regID != 0) {
            val ii = Intent()
            ii.component = mContext?.let { ComponentName(it, CommentActivity::class.java) }
            ii.putExtra("generalInfoId", actionHelp.getId())
            ii.putExtra("whereFrom", whereFrom)
            ii.putExtra("position", position)
            mContext!!.startActivity(ii)
        } else {
            // Not logged in yet: open the login screen first
            DataHolder.setData(303)
            // The result arrives in the hosting Activity's onActivityResult, not in this adapter.
            mContext!!.startActivityForResult(Intent(mContext, VideoLogin::class.java), 303)
        }

    }

    companion object {
        /**
         * The setters are private, so these ids stay fixed outside the companion; view types 1 to
         * 4 match the action codes compared in getItemViewType.
         */
        var TEXT_TYPE = 1
            private set
        var IMAGE_TYPE = 2
            private set
        var VIDEO_TYPE = 3
            private set
        var GIF_TYPE = 4
            private set
        /**
         * Not returned by getItemViewType; non-status rows use TYPE_LOAD instead.
         */
        val TYPE_STATUS = 0
        var TYPE_LOAD = 5
            private set
        val mypreference = Common.pref_name
    }

}

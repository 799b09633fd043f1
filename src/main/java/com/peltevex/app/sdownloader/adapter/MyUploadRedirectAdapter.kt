package com.peltevex.app.sdownloader.adapter

import android.app.Activity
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
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader.TileMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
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
import java.security.MessageDigest
import java.util.Random
import retrofit2.Call

class MyUploadRedirectAdapter(context: Activity, private val arrayList: List<Any?>, var iw: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var loadMoreListener: OnLoadMoreListener? = null
    internal var isMoreDataAvailable = true
    internal var isLoading: Boolean = false
    internal var kamaoListner: KamaoListaner? = null
    private var mContext: Activity? = context
    private val mAPIService: ApiInterface = ApiUtils.getAPIService(context)
    internal var cd: ConnectionDetector = ConnectionDetector(context)
    var type: String = ""
    var typeName: String = ""
    /**
     * mContext is set from the constructor argument just above, so the !! cannot fail during
     * construction.
     */
    internal var sharedpreferences: SharedPreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
    var whereFrom: Int = iw
    private var readMoreOption: ReadMoreOption = KTUtils().textReadMore(mContext!!)
    internal var mposition: Int = 0
    internal lateinit var call: Call<String>
    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    lateinit var RactionHelp: ActionHelp
    var Rposition: Int = 0

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface KamaoListaner {

        fun kmaijLo()
    }

    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    fun notifyDataChanged() {
        // Full refresh, then reopens paging by clearing isLoading.
        notifyDataSetChanged()
        isLoading = false
    }

    /**
     * Inserts mtotalitem1 rows starting at mposition, the position last bound. The range is right
     * only if the new items were appended directly after that row. Clears isLoading so paging can
     * fire again.
     */
    fun notifyDataChangedNew(mtotalitem1: Int) {


        notifyItemRangeInserted(mposition, mtotalitem1)

        isLoading = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        val inflater = LayoutInflater.from(mContext)
        if (viewType == TEXT_TYPE) {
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

        // Every list element must be an ActionHelp, even load placeholders. Any other element, or
        // a null, fails this cast.
        val actionHelp = arrayList[position] as ActionHelp

        // Picks one of five drawables named img_0 to img_4 at random on each bind, so a row may
        // get a different id each time it is rebound. getIdentifier returns 0 when no such
        // drawable exists.
        var ss: String = "img_" + Random().nextInt(5)
        var resources: Resources = mContext!!.getResources()
        var resourceId: Int = resources.getIdentifier(ss, "drawable", mContext!!.getPackageName())
        mposition = position

        val totalItemCount = itemCount
        // Paging trigger: binding the last row (position >= itemCount - 1) asks the listener for
        // more, but only while more data is flagged and no load is already running. isLoading is
        // set before the call so a rebind during the load cannot fire it twice; it is cleared only
        // by notifyDataChanged or notifyDataChangedNew.
        if (position >= totalItemCount - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true
                loadMoreListener!!.onLoadMore()

            }
        }

        // Load rows match no branch, so they get no data and no tag.
        if (getItemViewType(position) == TEXT_TYPE) {
            (holder as TextTypeViewHolder).bindData(actionHelp, resourceId, position)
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
        }
    }


    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp

        // Only items whose type is "status" map to the content layouts by action 1 to 4. Any other
        // type becomes a load row. A status item with an unknown action returns -1, which
        // onCreateViewHolder also inflates as a load row.
        return if (actionHelp.getType() == "status") {
            when (actionHelp.getAction()) {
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

    override fun getItemCount(): Int {
        return arrayList.size
    }


    inner class loadTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    inner class TextTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
        }
    }


    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
        }
    }

    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
        }
    }

    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
        }
    }

    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops pending Rx work when the adapter leaves its RecyclerView. clear() keeps the
        // container usable if it is attached again.
        compositeDisposable.clear()
    }

    fun getHeight(urll: String): Int {
        try {
            val futureTarget =
                GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(urll)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()
            // get() blocks until Glide finishes, so this must not run on the main thread. Any
            // failure, including a null bitmap, falls back to a height of 400.
            val myBitmap: Bitmap? = futureTarget.get()
            return myBitmap!!.height
        } catch (e: Exception) {
            return 400
        }
    }

    fun getBitmapH(urll: String): Bitmap {
        try {
            val requestOptions = RequestOptions()
            // A signature from the current time makes a new cache key on every call, so this
            // request never reuses an earlier cached result.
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

            // Blocks like getHeight. On any failure it returns the bundled gray placeholder
            // decoded from resources instead.
            return futureTarget.get()
        } catch (e: Exception) {

            return BitmapFactory.decodeResource(
                mContext!!.getResources(),
                R.drawable.default_gray_image_behaviour
            )
        }
    }

    private fun tagData(
        layoutManagerlang: LinearLayoutManager?,
        tagListAdapter: TagListAdapter?,
        actionHelp: ActionHelp,
        recycleviewTags: RecyclerView
    ) {

        recycleviewTags.setHasFixedSize(true)
        recycleviewTags.layoutManager = layoutManagerlang
        recycleviewTags.adapter = tagListAdapter


    }


    // Checks whether the given package is installed
    private fun appInstalledOrNot(uri: String): Boolean {
        var pm: PackageManager = mContext!!.getPackageManager()
        var app_installed: Boolean
        try {
            // NameNotFoundException means the package is not installed. No other exception is
            // caught here.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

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

    internal fun doComment(
        actionHelp: ActionHelp,
        position: Int
    ) {
        doCommentResult(
            actionHelp,
            position)
    }

    private fun doCommentResult(
        actionHelp: ActionHelp,
        position: Int) {
        // Keeps the item and position in fields so they are still at hand after the login result
        // comes back.
        RactionHelp = actionHelp
        Rposition = position
        // An id of 0 means there is no video registration, so login is started with request code
        // 98 and the same code is stored in DataHolder. A null id is not 0 and goes to the comment
        // screen.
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
            // CommentActivity gets the item id, the origin code passed in at construction, and the
            // row position.
            intent.putExtra("generalInfoId", actionHelp.id)
            intent.putExtra("whereFrom", whereFrom)
            intent.putExtra("position", position)
            mContext!!.startActivity(intent)
        }
    }


    private fun doLikeResult(
        actionHelp: ActionHelp,
        position: Int,
        imgLike: ImageView,
        txtLike: TextView
    ) {
        // The fields are set before KtManage runs, so it receives the same item and views both as
        // arguments and as the R* copies.
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike
        KtManage().doLikeResult(
            actionHelp,
            position,
            imgLike,
            txtLike,
            mContext!!,
            arrayList,
            RactionHelp,
            Rposition,
            RimgLike,
            RtxtLike
        )
    }


    class RoundedCornersTransformation : BitmapTransformation() {
        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap? {

            val paint = Paint()
            paint.isAntiAlias = true
            paint.shader = BitmapShader(toTransform, TileMode.CLAMP, TileMode.CLAMP)

            val output = Bitmap.createBitmap(
                toTransform.width, toTransform
                    .height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)

            // The rounded rect covers the whole source bitmap with a corner radius of 5px.
            // outWidth and outHeight are ignored, so the output keeps the source size. For
            // example, a 300x200 source gives a 300x200 result.
            val rect = RectF(
                0f, 0f, toTransform
                    .width.toFloat(), toTransform.height.toFloat()
            )
            canvas.drawRoundRect(rect, 5f, 5f, paint)

            return output
        }

        /**
         * Adds nothing to the key. Glide treats every instance as the same transformation, which
         * matches equals and hashCode below.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        }

        /**
         * All instances are equal because the transformation has no parameters.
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

    companion object {

        /**
         * TYPE_STATUS is not returned by getItemViewType. TYPE_LOAD, or any unmatched value,
         * selects the load row layout.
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

        val mypreference: String = Common.pref_name

    }
}

package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.R
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.ActionDataDiffCallback
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import java.util.Random
import retrofit2.Call

// Paged feed adapter for status items shown as text, image, video, GIF or trending rows.
class NEWFilterAllVideoAdapter(context: Activity, var arrayList: ArrayList<Any>, var iw: Int, val tagyArray: java.util.ArrayList<Tags>?, val tagId: Int = 0, val parentFragment: Fragment? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface KamaoListaner {
        fun kmaijLo()
    }
    private var readMoreOption: ReadMoreOption
    internal lateinit var call: Call<String>
    var whereFrom: Int
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing disposes pending subscriptions yet leaves the container usable for later
        // additions.
        compositeDisposable.clear()
    }



    private var mContext: Activity?
    internal var sharedpreferences: SharedPreferences

    private val mAPIService: ApiInterface
    internal var cd: ConnectionDetector
    internal var mposition:Int = 0
    internal var isMoreDataAvailable = true
    internal var isLoading: Boolean = false
    var compositeDisposable: CompositeDisposable
    internal var loadMoreListener: OnLoadMoreListener? = null
    internal var kamaoListner: KamaoListaner? = null

    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    var type: String = ""
    var typeName: String = ""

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

    fun notifyDataChanged() {
        notifyDataSetChanged()
        // Clearing the flag here reopens paging; if neither notify method is called after a load,
        // no further page is ever requested.
        isLoading = false
    }

    fun notifyDataChangedNew(newSize: Int) {
        Logger.e("newSize->" +newSize+"\n\nadapterSize:"+ mposition + "\n\nisMoreDataAvailable:" + isMoreDataAvailable)
        // mposition holds the last bound position, not the list size, so the inserted range starts
        // at the row most recently bound.
        notifyItemRangeInserted(mposition, newSize)
        isLoading = false
    }

    fun updateEmployeeListItems(employees: List<Any>) {
        // The diff is computed against the current list before it is cleared; clearing first would
        // make every row look newly inserted.
        val diffCallback = ActionDataDiffCallback(arrayList, employees)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        arrayList.clear()
        arrayList.addAll(employees)
        // Dispatch happens after the list is replaced so the adapter reports the new size while
        // the animations run.
        diffResult.dispatchUpdatesTo(this)
    }

    init {
        mContext = context
        // The context is required here; the non-null assertion throws if the activity is null.
        sharedpreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(context)
        cd = ConnectionDetector(context)
        // whereFrom starts as iw; later changes to either field are not kept in step.
        whereFrom = iw
        compositeDisposable = CompositeDisposable()
        val ktUtils = KTUtils()
        readMoreOption = ktUtils.textReadMore(mContext!!)
    }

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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Every entry must be an ActionHelp; any other object in arrayList throws
        // ClassCastException here and in getItemViewType.
        val actionHelp = arrayList[position] as ActionHelp
        // Pick one of the img_0..img_4 drawables at random
        val rand = Random()
        // nextInt(5) yields 0 to 4, so the name is one of img_0..img_4.
        val someRandomString = "img_" + rand.nextInt(5)
        val resources: Resources = mContext!!.resources
        // getIdentifier returns 0 when no drawable of that name exists, and that 0 is passed on to
        // the holders unchanged.
        val id = resources.getIdentifier(someRandomString, "drawable", mContext!!.packageName)
        // Every bind overwrites mposition, so it tracks the most recent bind rather than the end
        // of the data.
        mposition = position
        // Ask for the next page once the last item is bound
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                // The flag is set before onLoadMore so a listener that appends and rebinds
                // synchronously cannot trigger a second page request.
                isLoading = true
                loadMoreListener!!.onLoadMore()
            }
        }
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
            holder.bindData( id, position)
            holder.itemView.tag = position
        }
    }

    override fun getItemViewType(position: Int): Int {
        val actionHelp = arrayList[position] as ActionHelp
        // Only "status" entries map to content rows; anything else becomes TYPE_LOAD and inflates
        // the loading row.
        return if (actionHelp.type == "status") {
            when (actionHelp.action) {
                1 -> TEXT_TYPE
                2 -> IMAGE_TYPE
                3 -> VIDEO_TYPE
                4 -> GIF_TYPE
                // Action 5 is not listed, so a status with action 5 gets -1 and falls through to
                // the loading row in onCreateViewHolder.
                6 -> TRENDING
                else -> -1
            }
        } else
            TYPE_LOAD
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    fun getHeight(urll: String): Int {
        return try {
            // submit().get() blocks the calling thread until the bitmap loads, so this must not
            // run on the main thread.
            val tww = GlideApp.with(mContext!!)
                .asBitmap()
                .load(urll)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()
                .get()
            tww.height
        } catch (e: Exception) {
            // Any load failure yields a fixed height of 400 instead of an exception.
            400
        }
    }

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
            // On failure the placeholder drawable is decoded, so the caller always receives a
            // bitmap.
            BitmapFactory.decodeResource(mContext!!.resources, R.drawable.default_gray_image_behaviour)
        }
    }

    private fun tagData(
            mTagLinearLayoutManager: LinearLayoutManager,
            tagAdapter: TagListAdapter?,
            linkListItem: ActionHelp,
            rvTag: RecyclerView
    ) {
        // The passed-in layout manager and adapter are shadowed; each call builds fresh ones.
        val mTagLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // A null tagList leaves tagAdapter null, which leaves the tag list without an adapter.
        val tagAdapter = linkListItem.tagList?.let { TagListAdapter(mContext!!, it) }

        rvTag.setHasFixedSize(true)
        rvTag.layoutManager = mTagLinearLayoutManager
        rvTag.adapter = tagAdapter

    }

    private fun doComment(actionHelp: ActionHelp, position: Int) {
        doCommentResult(actionHelp, position)
    }

    private fun doLike(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        doLikeResult(actionHelp, position, imgLike, txtLike)
    }

    lateinit var RactionHelp: ActionHelp
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    var Rposition =0


    companion object {

        private val TYPE_STATUS = 0

        // View types
        internal var TEXT_TYPE = 1
        internal var IMAGE_TYPE = 2
        internal var VIDEO_TYPE = 3
        internal var GIF_TYPE = 4

        internal var TYPE_LOAD = 5
        internal var TRENDING = 6


        internal var VIDEO_STORE = 7
        private val mypreference = Common.pref_name

    }

}

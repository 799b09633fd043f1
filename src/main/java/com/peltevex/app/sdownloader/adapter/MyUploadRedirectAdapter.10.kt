package com.peltevex.app.sdownloader.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.io.File

class MyUploadRedirectAdapter(
        var adsListData: ArrayList<AdsDataItem>,
        private val adsWithAdmob: AdsModel,
        startAppAds: Boolean,
        private var displayImageOptions: DisplayImageOptions,
        private var context: Context, preference: SharedPref?, bottomSheetFragment: BottomSheetFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var downloadDir: File? = null
    private var pref: SharedPref? = null

    private var SpanCount = 1
    /**
     * This copies the constructor flag into a var so it can change after construction without
     * touching the parameter.
     */
    private var isStartappAvailable = startAppAds
    private val isSticker = true
    private var emoticons: List<String>? = null
    private val utils:UtilsAds
    private lateinit var mOnVideoClick: OnVideoClick
    internal lateinit var mListener: CategoryViewHolder.OnShareImageClick



    /**
     * The two view type ids must differ so RecyclerView keeps item and loading holders in separate
     * pools.
     */
    private val VIEW_TYPE_ITEM = 1
    private val VIEW_TYPE_LOADING = 2
    private val TAG = "MyUploadRedirectAdapter"

    init {
        // Emoji strings are loaded once per adapter from the constructor context, not once per
        // bound row.
        emoticons = getEmojis(context)
        utils = UtilsAds(context)
        (context as? CategoryViewHolder.OnShareImageClick)?.let {
            mListener = it
        }

        (context as? OnVideoClick)?.let {
            mOnVideoClick = it
        }
        // The preference may be null, so pref stays nullable and readers must check it.
        pref = preference
        this.bottomSheetFragment = bottomSheetFragment
    }
    /**
     * The span count is stored for later reads and defaults to 1; changing it does not rebind rows
     * already on screen.
     */
    fun setSpanCount(spanCount: Int) {
        this.SpanCount = spanCount
    }


    /**
     * This is an inner class, so each holder keeps a reference to its adapter and can reach the
     * adapter's context and settings.
     */
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imgUser: CircleImageView
        internal var txtCatName: TextView
        internal var txtUserName: TextView
        internal var textUserStatus : TextView
        internal var captionlayout : LinearLayout
        internal var txtText: HtmlTextView
        internal var imgMainImage: ImageView
        internal var imgCatIcon: CircleImageView
        /**
         * The viewed icon and its container are nullable and never assigned here, so they stay
         * null unless set elsewhere.
         */
        internal var imgViewd: ImageView? = null
        internal var imgWhatsApp: ImageView
        internal var txtLike: TextView
        internal var imgVideo: ImageView
        internal var imgLike: ImageView
        internal var linearViewd: LinearLayout? = null
        internal var txtComment: TextView
        internal var txtVideoSize: TextView
        internal var txtViewd: TextView

        internal var linearDownload: LinearLayout
        internal var linearLike: LinearLayout

        internal var imgMore: ImageView
        internal var user_layout: LinearLayout
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgComment: ImageView


        internal var linearComment: LinearLayout
        internal var txtUserFullName: TextView
        internal var txtWhatsApp: TextView

        internal var imgViewDownload: ImageView
        internal var relativeCatName: RelativeLayout
        internal var relativeContent: RelativeLayout

        /**
         * This manager is lateinit and not created here, so it must be assigned before the tag
         * list is laid out.
         */
        lateinit var layoutManagerlang: LinearLayoutManager
        var recycleviewTags : RecyclerView
        /**
         * The tag adapter starts null and is expected to be created when a row is first bound.
         */
        var tagListAdapter : TagListAdapter? = null
        internal var txtCaption : TextView
        internal var img_done : ImageView
        internal var video_prog:CircleProgressBar
        internal var follow: TextView

        /**
         * Every view is looked up once here, so binding never repeats findViewById. Each cast
         * throws if the row layout lacks that id or uses another view type.
         */
        init {

            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView

            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById<View>(R.id.txtUserName) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView

            follow = itemView.findViewById<View>(R.id.follow) as TextView


            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            imgCatIcon = itemView.findViewById<View>(R.id.imgCatIcon) as CircleImageView
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView



            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            imgMainImage = itemView.findViewById<View>(R.id.imgMainImage) as ImageView
            imgVideo = itemView.findViewById<View>(R.id.imgVideo) as ImageView
            txtVideoSize = itemView.findViewById<View>(R.id.txtVideoSize) as TextView
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar

            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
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
    }

}

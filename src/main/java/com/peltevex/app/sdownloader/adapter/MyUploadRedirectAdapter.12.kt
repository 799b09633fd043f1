package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.R
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView

class MyUploadRedirectAdapter(
        private val context: Context,
        private val arrMusicPlayerClass: List<ActionHelp>?,
        private val arrMoreApps: List<MoreAppModel>?,
        private val is_uploded: String?,
        private val works: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    internal var mContext: Activity? = null
    private var readMoreOption: ReadMoreOption? = null
    private val layoutManagerlang: LinearLayoutManager? = null
    private val tagListAdapter: TagListAdapter? = null
    private val intentAction: Intent_Action? = null
    private val intent: Intent? = null
    private var sImage = ""
    private val mTypeName = ""
    private var mType = ""
    private val sharedpreferences: SharedPreferences
    /**
     * Maps each view type from getItemViewType to its layout. TYPE_STATUS, TYPE_LOAD and any
     * unknown type all share the generic holder. Only TYPE_STATUS and unknown types can come from
     * getItemViewType, so TYPE_LOAD is never produced here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        when (viewType) {
            TYPE_STATUS -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status, viewGroup, false)
                return MusicPlayerimgTypeViewHolder(view)
            }
            TYPE_LOAD -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_progressbar_bottom_layout, viewGroup, false)
                return MusicPlayerimgTypeViewHolder(view)
            }
            TEXT_TYPE -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_text, viewGroup, false)
                return TextTypeViewHolder(view)
            }
            IMAGE_TYPE -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_image, viewGroup, false)
                return ImageTypeViewHolder(view)
            }
            VIDEO_TYPE -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_video, viewGroup, false)
                return VideoTypeViewHolder(view)
            }
            GIF_TYPE -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_gif, viewGroup, false)
                return GifTypeViewHolder(view)
            }
            MUSIC_TYPE -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_music, viewGroup, false)
                return MusicTypeViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(viewGroup.context).inflate(R.layout.child_status_shayari, viewGroup, false)
                return MusicPlayerimgTypeViewHolder(view)
            }
        }
    }

    override
    /**
     * Item types are matched by exact, case-sensitive strings. Any other value, including null,
     * falls back to TYPE_STATUS.
     */
    fun getItemViewType(position: Int): Int {
        when {
            arrMusicPlayerClass!![position].type == "text" -> return TEXT_TYPE
            arrMusicPlayerClass[position].type == "image" -> return IMAGE_TYPE
            arrMusicPlayerClass[position].type == "video" -> return VIDEO_TYPE
            arrMusicPlayerClass[position].type == "gif" -> return GIF_TYPE
            arrMusicPlayerClass[position].type == "music" -> return MUSIC_TYPE
        }
        return TYPE_STATUS
    }

    override fun getItemCount(): Int {
        // This resets the loading flag every time the RecyclerView asks for the count, which
        // happens on every layout pass.
        isLoadingAdded = false
        // A null list gives zero items, so getItemViewType is never called with a null list even
        // though it force-unwraps it.
        return arrMusicPlayerClass?.size ?: 0
    }

    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imgCatIcon: CircleImageView = itemView.findViewById<View>(R.id.imgCatIcon) as CircleImageView
        internal var imgMainImage: ImageView = itemView.findViewById<View>(R.id.imgMainImage) as ImageView
        internal var img_done: ImageView = itemView.findViewById<View>(R.id.img_done) as ImageView
        internal var relativeCatName: RelativeLayout = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
        internal var relativeContent: RelativeLayout = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
        internal var txtCatName: TextView = itemView.findViewById<View>(R.id.txtCatName) as TextView
        internal var txtGif: TextView = itemView.findViewById<View>(R.id.txtGif) as TextView
        internal var progressGif: ProgressBar = itemView.findViewById<View>(R.id.progressGif) as ProgressBar
        internal var txtText: HtmlTextView = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
        internal var linearViewd: LinearLayout? = itemView.findViewById<View>(R.id.linearViewd) as LinearLayout
        internal var linearDownload: LinearLayout = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
        internal var linearWhatsApp: LinearLayout = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
        internal var linearLike: LinearLayout = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
        internal var linearAllShare: LinearLayout = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout

        internal var linearComment: LinearLayout = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
        internal var imgViewd: ImageView? = itemView.findViewById(R.id.imgViewd)
        internal var imgViewDownload: ImageView = itemView.findViewById<View>(R.id.imgViewd) as ImageView
        internal var imgWhatsApp: ImageView = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
        internal var imgLike: ImageView = itemView.findViewById<View>(R.id.imgLike) as ImageView
        internal var imgComment: ImageView = itemView.findViewById<View>(R.id.imgComment) as ImageView
        internal var txtViewd: TextView = itemView.findViewById<View>(R.id.txtViewd) as TextView
        internal var txtWhatsApp: TextView = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
        internal var txtLike: TextView = itemView.findViewById<View>(R.id.txtLike) as TextView
        internal var txtComment: TextView = itemView.findViewById<View>(R.id.txtComment) as TextView
        internal var captionlayout: LinearLayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
        internal var user_layout: LinearLayout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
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
         * first bind, because it is force-unwrapped throughout. readMoreOption must also be set
         * whenever any item has a caption.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // When the item has no tag list, the adapter is null and tagData receives null.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            // The share button shows the WhatsApp icon only when the WhatsApp package is
            // installed. Otherwise it shows a generic share icon.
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
                // The id parameter is used as the avatar resource when there is no user image, and
                // as the placeholder and error image when there is one.
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!).load(MyImageModel(actionHelp.userImage)).placeholder(id).error(id).priority(Priority.NORMAL).diskCacheStrategy(
                        DiskCacheStrategy.ALL).into(imgUser)
            }
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus


            // Any URL without ".gif" in it, compared case-insensitively, is loaded as a still
            // image, so the spinner and the GIF label are hidden first. Spaces are encoded as %20
            // before loading, but only on this branch.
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
                // The GIF branch leaves the spinner showing until the first frame is ready. On
                // failure the listener returns false, so Glide still shows its normal error
                // handling, but the spinner stays visible.
                GlideApp.with(mContext!!)
                        .asGif()
                        .placeholder(R.drawable.default_gray_image_behaviour)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                progressGif.visibility = View.GONE
                                return false
                            }
                        })
                        .load(MyImageModel(actionHelp.data))
                        .into(imgMainImage)
            }

            txtCatName.text = actionHelp.categoryName
            // The view count is always shown as 0 for these items, regardless of the data.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)
            // Utils is built again on every bind to read the stored code.
            val code = Utils(mContext).regIdVdo

            // A stored code of 0 forces the unliked icon, even when the item is marked as liked.
            if (code != 0) {
                if (actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_like)
                } else {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                }
            } else {
                imgLike.setImageResource(R.drawable.vc_unlike)
            }

            linearLike.setOnClickListener(LikeClickListener(this, actionHelp, position))


            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(CommentClickListener(this, actionHelp, position))
            relativeContent.setOnClickListener(ContentClickListener(this, actionHelp, position))
            // The local file name is Common.gif, then the item id, then the extension taken from
            // the data URL. The same name is used both for the download check below and by the
            // download and share listeners.
            val sImage = Common.gif + actionHelp.id + Common.getfileExtension(
                    actionHelp.data
            )

            //check image is downloaded or not
            val timgPath =
                    Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                            R.string.app_name
                    )
            // The item counts as already downloaded only if this exact file exists in the
            // app-named folder at the root of external storage. In that case the download button
            // is made unclickable and the done tick is shown instead.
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
            linearDownload.setOnClickListener(DownloadClickListener(this, sImage, actionHelp))
            // These calls change the adapter-wide type and type name, not per-holder state. Every
            // bound GIF holder overwrites them, so listeners that read them later see whatever the
            // last bind set.
            setType("image/*")
            setTypeName("gif")
            linearWhatsApp.setOnClickListener(WhatsAppClickListener(this, sImage, actionHelp))
            linearAllShare.setOnClickListener(AllShareClickListener(this, sImage, actionHelp))
            relativeCatName.setOnClickListener(CatNameClickListener(this, actionHelp))
            user_layout.setOnClickListener(UserLayoutClickListener(this, actionHelp))
            // On this screen the more button is replaced with a delete icon.
            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
            imgMore.setOnClickListener(MoreClickListener(this, actionHelp, position))
            // Follow is always hidden here, but its click listener is still attached.
            follow.beGone()
            follow.setOnClickListener(FollowClickListener(this, actionHelp))
        }

    }

    /**
     * The view type constants must stay distinct, and they must match the branches in
     * onCreateViewHolder and getItemViewType.
     */
    companion object {
        val TYPE_STATUS = 0
        var TYPE_LOAD = 1
            private set
        var TEXT_TYPE = 2
            private set
        var IMAGE_TYPE = 3
            private set
        var VIDEO_TYPE = 4
            private set
        var GIF_TYPE = 5
            private set
        private val MUSIC_TYPE = 6
        val mypreference = "MyUploadActivity"
        private var countMyupload = 0
    }
}

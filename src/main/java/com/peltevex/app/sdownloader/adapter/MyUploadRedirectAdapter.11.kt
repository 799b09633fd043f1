package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.View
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

/**
 * Binds ActionHelp items for one list. mContext is kept nullable but every use dereferences it
 * with !!, so the adapter must not be used after the context is cleared.
 */
class MyUploadRedirectAdapter(
    internal var categoryList: List<ActionHelp>, context: Activity, internal var showList: String?,
    internal var userId: String?, internal var editable: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    internal var mContext: Activity? = context

    private var readMoreOption: ReadMoreOption? = null


     /**
      * Holder for video items; all views are looked up once here and cast directly, so a layout
      * missing any of these ids fails when the holder is created.
      */
     inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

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
        private var imgVideo: ImageView
        private var linearDownload: LinearLayout
        private var imgViewDownload: ImageView
        private var video_prog: CircleProgressBar
        private var img_done: ImageView
        private var txtViewd: TextView
        private var linearWhatsApp: LinearLayout
        private var linearAllShare: LinearLayout
        private var imgWhatsApp: ImageView
        private var txtWhatsApp: TextView
        private var linearLike: LinearLayout
        private var imgLike: ImageView
        private var txtLike: TextView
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

         /**
          * Rebinds every view from actionHelp. id is the drawable resource used as the default
          * avatar; position is not read here.
          */
         internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
             // A fresh horizontal layout manager is made on every bind, because a RecyclerView
             // accepts a given layout manager only once and the tag list may be rebound for a
             // different item.
             layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
             tagListAdapter =
                 actionHelp.tagList?.let { TagListAdapter(
                     mContext!!,
                     it
                 ) }
             // tagListAdapter is null when the item has no tag list, and tagData receives that
             // null as is.
             tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)
             // The share icon follows whether WhatsApp is installed, checked on every bind, so the
             // icon follows the current install state.
             if (appInstalledOrNot("com.whatsapp")) {
                 imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
             } else {
                 imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
             }

             // Null and empty captions both hide the whole caption row, so no empty read-more text
             // is shown.
             if (actionHelp.caption.isNullOrEmpty()) {
                 captionlayout.visibility = View.GONE
             } else {
                 captionlayout.visibility = View.VISIBLE
                 // readMoreOption is never assigned in this adapter, so any item with a non-empty
                 // caption throws here unless it is set before binding.
                 readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
             }
             // The avatar is reset to the fallback resource first so a recycled holder never
             // briefly shows the previous user's picture.
             imgUser.setImageResource(id)
             imgVideo.visibility = View.GONE
             txtUserFullName.text = actionHelp.userName
             textUserStatus.text = actionHelp.userStatus

             // Only a non-empty thumbnail URL goes through the network model; otherwise the gray
             // placeholder drawable is loaded through Glide so that any earlier request on this
             // recycled ImageView is replaced.
             if (!actionHelp.videoThumb.isNullOrEmpty()) {
                 GlideApp.with(mContext!!)
                     .load(MyImageModel(actionHelp.videoThumb))
                     .placeholder(R.drawable.default_gray_image_behaviour)
                     .error(R.drawable.default_gray_image_behaviour)
                     .listener(object : RequestListener<Drawable> {
                         // Returning false from both callbacks lets Glide go on with its normal
                         // handling, so the error drawable still shows on failure and the image is
                         // still set on success.
                         override fun onLoadFailed(
                             e: GlideException?, model: Any?, target: Target<Drawable>?,
                             isFirstResource: Boolean
                         ): Boolean = false

                         override fun onResourceReady(
                             resource: Drawable?, model: Any?, target: Target<Drawable>?,
                             dataSource: DataSource?, isFirstResource: Boolean
                         ): Boolean = false
                     })
                     .priority(Priority.IMMEDIATE)
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into(imgMainImage)
             } else {
                 GlideApp.with(mContext!!)
                     .load(R.drawable.default_gray_image_behaviour)
                     .into(imgMainImage)
             }

             txtCatName.text = actionHelp.categoryName
             // The view count is always shown as 0 here and is not read from the item.
             txtViewd.text = 0.toString()
             // Shares are shown as the raw number, while likes and comments go through
             // Common.numberCalculation.
             txtWhatsApp.text = actionHelp.share.toString()
             txtLike.text = Common.numberCalculation(actionHelp.like)
             val regIdVdo = Utils(mContext).regIdVdo
             // A stored regIdVdo of exactly 0 forces the unliked icon whatever actionHelp.isLike
             // says; a null or any other value falls through to the item's own like flag.
             if (regIdVdo != null && regIdVdo == 0) {
                 imgLike.setImageResource(R.drawable.vc_unlike)
             } else {
                 if (!actionHelp.isLike) {
                     imgLike.setImageResource(R.drawable.vc_unlike)
                 } else {
                     imgLike.setImageResource(R.drawable.vc_like)
                 }
             }

             // Empty listeners still make these rows clickable, so they take touches and give
             // press feedback without doing anything.
             linearLike.setOnClickListener { }
             txtComment.text = Common.numberCalculation(actionHelp.comment)
             linearComment.setOnClickListener { }
             relativeContent.setOnClickListener { }

             val fileName =
                 Common.video + actionHelp.id + Common.getfileExtension(actionHelp.data)
             // Downloaded videos are kept in a folder named after the app on external storage
             val rootSave = Environment.getExternalStorageDirectory()
                     .toString() + "/" + mContext!!.resources.getString(R.string.app_name)
             // The file name is built from Common.video, the item id and the extension taken from
             // the item's data, so a finished download is found again only if the downloader
             // writes under this exact name in this folder.
             val temp = File(rootSave, fileName)
             // An existing file marks the item as downloaded: the progress ring and download icon
             // are hidden, the done mark is shown and the download row stops taking clicks. Both
             // branches set all four states because recycled holders keep whatever the previous
             // item left.
             if (temp.exists()) {
                 video_prog.visibility = View.GONE
                 imgViewDownload.visibility = View.GONE
                 img_done.visibility = View.VISIBLE
                 // isClickable is set before setOnClickListener below, and setting a listener
                 // makes the view clickable again, so the download row ends up clickable in both
                 // branches.
                 linearDownload.isClickable = false
             } else {
                 video_prog.visibility = View.GONE
                 imgViewDownload.visibility = View.VISIBLE
                 img_done.visibility = View.GONE
                 linearDownload.isClickable = true
             }
             linearDownload.setOnClickListener { }
             setType("video/*")
             setTypeName("video")
             linearWhatsApp.setOnClickListener { }
             linearAllShare.setOnClickListener { }
             relativeCatName.setOnClickListener { }

             // The fallback resource id passed as id doubles as placeholder and error image, so a
             // failed avatar load ends on the same picture as a missing URL.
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

             user_layout.setOnClickListener { }

             // In this adapter the more button always shows the delete icon.
             imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
             imgMore.setOnClickListener { }

             // The follow button is always hidden here.
             follow.beGone()
             follow.setOnClickListener { }

         }

    }


     /**
      * Holder for GIF items. Its lookups cover more ids than the video holder, such as
      * txtUserName, imgCatIcon, txtText, imgComment, txtGif and progressGif, so the layout it
      * inflates must contain all of them.
      */
     inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null
         private var recycleviewTags: RecyclerView
        /**
         * These fields are nullable but all are assigned in init, so they are non-null once
         * construction finishes.
         */
        private var captionlayout: LinearLayout? = null
        private var txtCaption: TextView? = null
        internal var user_layout: LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var txtUserName: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        private var relativeCatName: RelativeLayout? = null
        private var imgCatIcon: CircleImageView? = null
        private var txtCatName: TextView? = null
        private var relativeContent: RelativeLayout? = null
        private var txtText: HtmlTextView? = null
        private var imgMainImage: ImageView? = null
        private var linearDownload: LinearLayout? = null
        private var imgViewDownload: ImageView? = null
        private var txtViewd: TextView? = null
        private var video_prog: CircleProgressBar? = null
        private var img_done: ImageView? = null
        private var linearWhatsApp: LinearLayout? = null
        private var linearAllShare: LinearLayout? = null
        private var imgWhatsApp: ImageView? = null
        private var txtWhatsApp: TextView? = null
        private var linearLike: LinearLayout? = null
        private var imgLike: ImageView? = null
        private var txtLike: TextView? = null
        private var linearComment: LinearLayout? = null
        private var imgComment: ImageView? = null
        private var txtComment: TextView? = null
        private var linearViewd: LinearLayout? = null
        private var imgViewd: ImageView? = null
        private var txtGif: TextView? = null
        private var progressGif: ProgressBar? = null

        init {

            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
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
            txtGif = itemView.findViewById<View>(R.id.txtGif) as TextView
            progressGif = itemView.findViewById<View>(R.id.progressGif) as ProgressBar
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView

        }

    }

}

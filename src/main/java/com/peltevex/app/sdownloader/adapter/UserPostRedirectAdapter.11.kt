package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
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

// This file holds part of the UserPostRedirectAdapter class: its nested view holders
// and companion constants, which bind list rows and expose the type codes.
// Members used here but declared elsewhere in the class:
//   fun setType(type: String)
//   fun setTypeName(typeName: String)
//   private fun tagData(layoutManagerlang: LinearLayoutManager, tagListAdapter: TagListAdapter?, actionHelp: ActionHelp, recycleviewTags: RecyclerView)
//   private fun appInstalledOrNot(uri: String): Boolean
class UserPostRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type codes returned to the RecyclerView. Only TYPE_STATUS is a val; the others can be
     * changed only inside the companion.
     */
    companion object {
        var TEXT_TYPE = 0
            private set
        var IMAGE_TYPE = 1
            private set
        var VIDEO_TYPE = 2
            private set
        var GIF_TYPE = 3
            private set
        val TYPE_STATUS = 5
        var TYPE_LOAD = 6
            private set


        val mypreference = ""
    }

    /**
     * Holds and binds the views of one GIF post row: author, caption, tags, the animated image,
     * and the like, comment, download and share actions.
     */
    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        internal var imgViewd: ImageView?
        internal var linearViewd: LinearLayout?
        lateinit var layoutManagerlang: LinearLayoutManager

        var tagListAdapter: TagListAdapter? = null

        var recycleviewTags: RecyclerView

        internal var captionlayout: LinearLayout
        internal var txtCaption: TextView

        private val user_layout: LinearLayout
        private val imgUser: CircleImageView
        private val txtUserFullName: TextView
        private val textUserStatus: TextView
        private val imgMore: ImageView
        private val follow: TextView

        internal var relativeCatName: RelativeLayout
        internal var imgCatIcon: CircleImageView
        internal var txtCatName: TextView
        internal var relativeContent: RelativeLayout
        internal var txtText: HtmlTextView
        internal var imgMainImage: ImageView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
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
        internal var imgComment: ImageView
        internal var txtComment: TextView
        internal var txtGif: TextView
        internal var progressGif: ProgressBar

        /**
         * Rebinds every view and listener for the post at position. id is the drawable resource
         * used when the author image is missing or fails to load.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            // A new horizontal layout manager and tag adapter are built on each bind. When the
            // post has no tag list, tagListAdapter is null.
            this.layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)


            // The share icon depends on whether WhatsApp is installed. The download call below
            // passes the package name only in that case and an empty string otherwise.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }




            // A null or empty caption hides the whole caption layout, so no read-more text is
            // attached.
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            // A null or empty user image uses the resource id passed in. That same id is the
            // placeholder and error image for the remote load.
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

            // The loader is shown before the GIF request starts. Both listener callbacks hide it
            // again, so it clears on success and on failure.
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus

            GlideApp.with(mContext!!).asGif()
                    .placeholder(R.drawable.default_gray_image_behaviour)
                    .listener(object : RequestListener<GifDrawable> {

                        // Returning false lets Glide still apply its own failure handling to the
                        // target.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: com.bumptech.glide.request.target.Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            progressGif.visibility = View.GONE
                            return false
                        }

                        // Returning false lets Glide set the GifDrawable on imgMainImage itself.
                        override fun onResourceReady(resource: GifDrawable, model: Any, target: com.bumptech.glide.request.target.Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            progressGif.visibility = View.GONE
                            return false
                        }
                    }).load(MyImageModel(actionHelp.data)).into(imgMainImage)


            txtCatName.text = actionHelp.categoryName
            // The view count for GIF rows is always shown as 0.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)

            // A registration id of 0 always shows the unliked icon
            val regIdVdo = Utils(mContext).regIdVdo
            if (regIdVdo != null && regIdVdo.toInt() == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                // With any other registration id, the icon follows the post's like flag.
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)

                }
            }
            linearLike.setOnClickListener { likeDislike(actionHelp, position) }

            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener { goDetail(actionHelp, position, 1) }

            relativeContent.setOnClickListener { goDetail(actionHelp, position, 0) }

            // The saved file name is Common.gif, then the post id, then the extension taken from
            // the data URL. Whether that file exists in the app folder decides if the row shows as
            // already downloaded.
            val fileName = Common.gif + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val appFolder = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            // Rows are recycled, so both branches set every download view and the clickable flag.
            // Setting only one branch would carry a stale state over from the previous post.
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
            // Checks run in this order: the CheckPermission gate, then storage permission, and
            // only then the download. Common.shareactionHelp is assigned before startDownload is
            // called.
            linearDownload.setOnClickListener {
                try {

                    if (!CheckPermission.check(mContext)) {
                        CheckPermission.goPurchase(mContext)
                    } else {
                        if (!Common.checkStoragePermission(mContext)) {
                            Common.zRequestStoragePermission()
                        } else {
                            Common.shareactionHelp = actionHelp
                            (mContext as MainActivity).startDownload(
                                    Common.getAppPath(mContext) + Common.gif,
                                    actionHelp.data, position,
                                    actionHelp.id.toString(), Common.numberCalculation(1),
                                    "images", if (appInstalledOrNot("com.whatsapp")) "com.whatsapp" else "", video_prog
                            )

                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the download path is reported as a short toast with its
                    // message instead of propagating.
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }

            // These adapter-level values are set on every GIF bind and read when the WhatsApp
            // share is clicked.
            type = "image/*"
            typeName = "gif"
            linearWhatsApp.setOnClickListener { downloadShare(position, false, "com.whatsapp", actionHelp.data, type, typeName) }
            linearAllShare.setOnClickListener {
                // The share text is share_text, a blank line, the GIF URL, a blank line, then a
                // store link built from this app's package name.
                downloadShare(position, true, "", mContext!!.resources.getString(R.string.share_text) + "\n\n" + actionHelp.data + "\n\n" + "https://play.google.com/store/apps/details?id=" + mContext!!.packageName, "text/plain", "gif")
            }
            relativeCatName.setOnClickListener { catActivity(actionHelp) }
            user_layout.setOnClickListener {
            }
            imgMore.setOnClickListener { util.showPopupWindow(actionHelp.id, position) }

            // The follow button is always hidden for this row type, and its click does nothing.
            follow.beGone()
            follow.setOnClickListener {
            }

        }

        init {

            follow = itemView.findViewById(R.id.follow)
            imgMore = itemView.findViewById(R.id.imgMore)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp1)
            txtGif = itemView.findViewById(R.id.txtGifdi)
            // The GIF label is made visible once per holder, because every row bound here is a
            // GIF.
            txtGif.visibility = View.VISIBLE
            progressGif = itemView.findViewById(R.id.progress_loaderdi)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            imgUser = itemView.findViewById(R.id.imgUser)
            recycleviewTags = itemView.findViewById(R.id.recycleView)

            user_layout = itemView.findViewById(R.id.linearUser)
            textUserStatus = itemView.findViewById(R.id.txtuserStatus)
            relativeCatName = itemView.findViewById(R.id.relativeCatNameText)
            imgCatIcon = itemView.findViewById(R.id.imgCategoryIcon)
            txtCatName = itemView.findViewById(R.id.txtCatNametext)
            relativeContent = itemView.findViewById(R.id.relativeContenttext)
            txtText = itemView.findViewById(R.id.txtText)
            linearViewd = itemView.findViewById(R.id.linearViewd)
            txtViewd = itemView.findViewById(R.id.txt_viewd)
            imgViewd = itemView.findViewById(R.id.img_viewd)
            captionlayout = itemView.findViewById(R.id.categoryTitleLayoutTypev)
            txtCaption = itemView.findViewById(R.id.categoryTitleTypev)
            imgMainImage = itemView.findViewById(R.id.imgMainImagetext)
            linearDownload = itemView.findViewById(R.id.linearDownloadtext)
            imgViewDownload = itemView.findViewById(R.id.img_viewDownloadtext)
            video_prog = itemView.findViewById(R.id.video_progtext)
            img_done = itemView.findViewById(R.id.img_donetext)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp1)
            linearLike = itemView.findViewById(R.id.linear_like)
            imgLike = itemView.findViewById(R.id.img_like)
            txtLike = itemView.findViewById(R.id.txt_like)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgComment = itemView.findViewById(R.id.imgComment)
            txtComment = itemView.findViewById(R.id.txtComment)
            recycleviewTags.setHasFixedSize(true)
            // tagListAdapter is still null at this point. bindData creates the real tag adapter
            // and passes it to tagData.
            recycleviewTags.adapter = tagListAdapter
        }
    }

    /**
     * Row holder for the loading footer; it binds no data.
     */
    class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    private var readMoreOption: ReadMoreOption? = null

    /**
     * The activity is used for Glide, resources, toasts and the download call. It must be set
     * before any row is bound, because bindData dereferences it with !!.
     */
    var mContext: Activity? = null
        set(mContext) {
            field = mContext


        }
}

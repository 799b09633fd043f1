package com.peltevex.app.sdownloader.adapter

import android.app.Activity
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView

// Feed adapter for video and GIF rows. The video holder binds an item's data, thumbnail,
// counters, download and share state, and click handlers; the GIF holder looks up its views
// and exposes them through accessors.
class NEWFilterAllVideoAdapter(var mContext: Activity?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before a captioned item is bound, or the caption step throws.
     */
    private var readMoreOption: ReadMoreOption? = null

    //for video type
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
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

        /**
         * Binds one feed item into this reused row. Every visible state (caption, like icon,
         * download marks, follow button) is set on both branches so nothing carries over from the
         * item previously shown in this holder. Requires mContext to be non-null and
         * readMoreOption to be set before any item with a caption is bound, since both are
         * force-unwrapped.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            // A new horizontal layout manager is created on every bind rather than kept from the
            // first bind.
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // When the item has no tag list the adapter becomes null and the tag row is given a
            // null adapter, which leaves it showing nothing for that item.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.setLayoutManager(layoutManagerlang)
            recycleviewTags.setAdapter(tagListAdapter)

            // The share button shows the WhatsApp icon only when that package is installed,
            // otherwise the generic share icon.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.getResources().getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.getResources().getDrawable(R.drawable.video_share))
            }

            // Both null and empty captions collapse the whole caption block instead of showing an
            // empty text view.
            if (actionHelp.caption.isNullOrEmpty()){
                captionlayout.setVisibility(View.GONE)
            }else{
                captionlayout.setVisibility(View.VISIBLE)
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            // The fallback resource id is set first so the avatar is never empty while the user
            // image is loading; it is also the placeholder and error image below.
            imgUser.setImageResource(id)
            imgVideo.setVisibility(View.GONE)

            txtUserFullName.setText(actionHelp.userName)
            textUserStatus.setText(actionHelp.userStatus)

            if (actionHelp.videoThumb.isNullOrEmpty()) {
                GlideApp.with(mContext!!)
                        .load(R.drawable.default_gray_image_behaviour)
                        .into(imgMainImage)
            } else {
                // The thumbnail load uses the same gray drawable for placeholder and error, so a
                // failed or slow load looks like an item with no thumbnail. The listener built
                // from this holder is notified of the load result.
                GlideApp.with(this@NEWFilterAllVideoAdapter.mContext!!)
                                     .load(MyImageModel(actionHelp.videoThumb))
                                     .placeholder(R.drawable.default_gray_image_behaviour)
                                     .error(R.drawable.default_gray_image_behaviour)
                                     .listener(bindData2(this@VideoTypeViewHolder))
                                     .priority(Priority.IMMEDIATE)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .into(imgMainImage)
            }
            txtCatName.setText(actionHelp.categoryName)


            // The view counter always shows 0 here; nothing from the item is read for it.
            val viewvideo = 0


            txtViewd.setText(viewvideo.toString())
            txtWhatsApp.setText(actionHelp.share.toString())
            // Like and comment counts go through Common.numberCalculation, while the share count
            // is shown as its raw number.
            txtLike.setText(Common.numberCalculation(actionHelp.like))


            // A regIdVdo of 0 always shows the unliked icon whatever isLike says; only a non-zero
            // value lets the item's own like flag decide the icon.
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_like)
                } else {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                }
            }

            linearLike.setOnClickListener(bindData3(actionHelp, position))

            txtComment.setText(Common.numberCalculation(actionHelp.comment))
            linearComment.setOnClickListener(bindData4(actionHelp, position))
            relativeContent.setOnClickListener(bindData5(actionHelp, position))

            // The downloaded file name is built from Common.video, the item id and the extension
            // derived from the item's data, and the same name is passed to the download, WhatsApp
            // and share handlers, so all three refer to one file under a folder named after the
            // app's name string.
            val tagged_image = Common.video + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val files = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name), tagged_image)
            // An already downloaded file shows the done mark instead of the download button
            if (files.exists()) {
                video_prog.setVisibility(View.GONE)
                imgViewDownload.setVisibility(View.GONE)
                img_done.setVisibility(View.VISIBLE)
                // Clickability goes with the icon state: a present file disables the download
                // container so the done mark cannot start a second download.
                linearDownload.setClickable(false)
            } else {
                video_prog.setVisibility(View.GONE)
                imgViewDownload.setVisibility(View.VISIBLE)
                img_done.setVisibility(View.GONE)
                linearDownload.setClickable(true)
            }


            linearDownload.setOnClickListener(bindData6(tagged_image, actionHelp))
            // The MIME type and type name are set right before the share listeners are attached,
            // marking this row's shared content as video.
            setType("video/*")
            setTypeName("video")
            linearWhatsApp.setOnClickListener(bindData7(tagged_image, actionHelp))
            linearAllShare.setOnClickListener(bindData8(tagged_image, actionHelp))
            relativeCatName.setOnClickListener(bindData9(actionHelp))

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

            user_layout.setOnClickListener(bindData10(actionHelp))
            imgMore.setOnClickListener(bindData11(actionHelp))
            // The follow button is hidden for users already followed, but its click listener is
            // attached either way.
            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener(bindData12(actionHelp))

        }

    }

        //for gif type
    inner class GifTypeViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        private lateinit var imgViewd: ImageView
        lateinit var layoutManagerlang: LinearLayoutManager
        private lateinit var linearViewd: LinearLayout
        private var tagListAdapter: TagListAdapter? = null
        private var recycleviewTags: RecyclerView

        internal var user_layout: LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var txtUserName: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        internal var relativeCatName: RelativeLayout
        internal var imgCatIcon: CircleImageView
        internal var txtCatName: TextView
        var relativeContent: RelativeLayout
        var txtText: HtmlTextView
        var imgMainImage: ImageView
        var linearDownload: LinearLayout
        var imgViewDownload: ImageView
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
        var imgComment: ImageView
        var txtComment: TextView
        var video_prog: CircleProgressBar
        var txtGif: TextView
        var progressGif: ProgressBar
        var captionlayout: LinearLayout
        var txtCaption: TextView

        init {
            recycleviewTags = itemview.findViewById(R.id.recycleviewTags)
            user_layout = itemview.findViewById(R.id.user_layout)
            imgUser = itemview.findViewById(R.id.imgUser)
            txtUserFullName = itemview.findViewById(R.id.txtUserFullName)
            textUserStatus = itemview.findViewById(R.id.textUserStatus)
            txtUserName = itemview.findViewById(R.id.txtUserName)
            imgMore = itemview.findViewById(R.id.imgMore)
            follow = itemview.findViewById(R.id.follow)
            relativeCatName = itemview.findViewById(R.id.relativeCatName)
            imgCatIcon = itemview.findViewById(R.id.imgCatIcon)
            txtCatName = itemview.findViewById(R.id.txtCatName)
            relativeContent = itemview.findViewById(R.id.relativeContent)
            txtText = itemview.findViewById(R.id.txtText)
            imgMainImage = itemview.findViewById(R.id.imgMainImage)
            linearDownload = itemview.findViewById(R.id.linearDownload)
            imgViewDownload = itemview.findViewById(R.id.imgViewDownload)
            txtViewd = itemview.findViewById(R.id.txtViewd)
            // Looked up through the base class itemView property rather than the constructor
            // parameter; both refer to the same row view.
            video_prog = itemView.findViewById<CircleProgressBar>(R.id.video_prog)
            img_done = itemview.findViewById(R.id.img_done)
            linearWhatsApp = itemview.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemview.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemview.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = itemview.findViewById(R.id.txtWhatsApp)
            linearLike = itemview.findViewById(R.id.linearLike)
            imgLike = itemview.findViewById(R.id.imgLike)
            txtLike = itemview.findViewById(R.id.txtLike)
            linearComment = itemview.findViewById(R.id.linearComment)
            imgComment = itemview.findViewById(R.id.imgComment)
            txtComment = itemview.findViewById(R.id.txtComment)
            txtGif = itemview.findViewById(R.id.txtGif)
            progressGif = itemview.findViewById(R.id.progressGif)
            captionlayout = itemview.findViewById(R.id.captionlayout)
            txtCaption = itemview.findViewById(R.id.txtCaption)
        }

    }

}

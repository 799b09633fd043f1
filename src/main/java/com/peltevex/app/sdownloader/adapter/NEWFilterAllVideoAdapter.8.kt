package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.peltevex.app.utils.ImageViewTopCrop
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView

class NEWFilterAllVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Activity? = null
    private var readMoreOption: ReadMoreOption? = null

    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var decide = false
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter? = null
        var recycleviewTags: RecyclerView = itemView.findViewById(R.id.recycleviewTags)
        private var user_layout: LinearLayout = itemView.findViewById(R.id.user_layout)
        private var imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        private var txtUserFullName: TextView = itemView.findViewById(R.id.txtUserFullName)
        private var textUserStatus: TextView = itemView.findViewById(R.id.textUserStatus)
        private var imgMore: ImageView = itemView.findViewById(R.id.imgMore)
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

        /**
         * Fills one row from actionHelp. The id is a drawable resource used as the user avatar and
         * as its placeholder and error image. mContext and readMoreOption must be set before
         * binding, because the !! calls throw if they are null.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // With a null tagList the adapter stays null, and the tags list is given a null
            // adapter, so it shows nothing.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.layoutManager = layoutManagerlang
            recycleviewTags.adapter = tagListAdapter

            // The share button uses the WhatsApp icon only when that package is installed, and the
            // generic share icon otherwise.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            // Null and empty captions both hide the caption area; readMoreOption is only touched
            // when there is text.
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            // The default avatar is set now so a recycled row never shows the previous user; a
            // user image, if present, replaces it further down.
            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            imgMainImage.beVisible()

            // No image load starts once the activity is finishing, since Glide needs a live
            // context here.
            if (!mContext!!.isFinishing) {
                // Clearing first cancels any load still pending for this recycled view, so an
                // image for an earlier row cannot land on this one.
                GlideApp.with(mContext!!).clear(imgMainImage)
                try {
                    if (!actionHelp.blurImage.isNullOrEmpty()) {
                        Logger.e("blur-->")
                        // Show the blurred preview first, then fetch the full image
                        imgMainImage.setImageBitmap(Common.getBitmap(actionHelp.blurImage!!))
                        // With a blur preview, submit() runs the load with no view target, so the
                        // listener below is the only thing that puts the full image in place;
                        // returning false lets Glide finish its own handling.
                        GlideApp.with(mContext!!)
                            .load(MyImageModel(actionHelp.data.replace(" ".toRegex(), "%20")))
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
                            .submit()
                    } else {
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
            // The viewed count always shows 0 here.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            // Like and comment counts pass through Common.numberCalculation, while the share count
            // is shown as a plain number.
            txtLike.text = Common.numberCalculation(actionHelp.like)

            // A zero regIdVdo always shows the unliked icon, whatever isLike says for the item.
            if (Utils(mContext).regIdVdo != 0) {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            } else {
                imgLike.setImageResource(R.drawable.vc_unlike)
            }

            linearLike.setOnClickListener { }
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener { }
            relativeContent.setOnClickListener { }

            // The expected local file name joins Common.image, the item id and the extension taken
            // from the data URL, so it must match how a finished download names its file.
            val fileName = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data)
            // The folder is named after the app under external storage, and the existence check
            // below depends on this exact path.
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

            linearDownload.setOnClickListener { }
            // This assigns type and typeName on every bind. Both are outside this holder, so the
            // last bound row decides their values.
            type = "image/*"
            typeName = "image"
            linearWhatsApp.setOnClickListener { }
            linearAllShare.setOnClickListener { }
            relativeCatName.setOnClickListener { }

            // Null or empty userImage keeps the default avatar; otherwise Glide loads it with that
            // same avatar as placeholder and error image.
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
            imgMore.setOnClickListener { }

            // The follow button is shown only for users not yet followed.
            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener { }
        }
    }

    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imgViewd: ImageView = itemView.findViewById(R.id.imgViewd)
        lateinit var layoutManagerlang: LinearLayoutManager
        private var linearViewd: LinearLayout = itemView.findViewById(R.id.linearViewd)
    }
}

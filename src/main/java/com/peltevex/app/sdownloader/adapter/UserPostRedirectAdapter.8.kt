package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView

class UserPostRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Activity? = null
    private var readMoreOption: ReadMoreOption? = null

    // Holds the views of an image post and binds one post's data to them.
    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var decide = false
        lateinit var layoutManagerlang: LinearLayoutManager
        lateinit var recycleviewTags: RecyclerView
        var tagListAdapter: TagListAdapter? = null
        internal lateinit var captionlayout: LinearLayout
        internal lateinit var txtCaption: TextView
        lateinit var ll_detail: RelativeLayout
        private lateinit var user_layout: LinearLayout
        private lateinit var imgUser: CircleImageView
        private lateinit var txtUserFullName: TextView
        private lateinit var textUserStatus: TextView
        private lateinit var imgMore: ImageView
        private lateinit var follow: TextView
        private lateinit var relativeCatName: RelativeLayout
        private lateinit var txtCatName: TextView
        internal lateinit var relativeContent: RelativeLayout
        internal lateinit var txtText: HtmlTextView
        internal lateinit var imgMainImage: PercentageCropImageView
        lateinit var relativeImage: RelativeLayout
        internal var imgViewd: ImageView? = null
        internal lateinit var linearDownload: LinearLayout
        internal lateinit var imgViewDownload: ImageView
        internal var linearViewd: LinearLayout? = null
        internal lateinit var txtViewd: TextView
        internal lateinit var video_prog: CircleProgressBar
        internal lateinit var img_done: ImageView
        internal lateinit var linearWhatsApp: LinearLayout
        internal lateinit var linearAllShare: LinearLayout
        internal lateinit var imgWhatsApp: ImageView
        internal lateinit var txtWhatsApp: TextView
        internal lateinit var linearLike: LinearLayout
        internal lateinit var imgLike: ImageView
        internal lateinit var txtLike: TextView
        internal lateinit var linearComment: LinearLayout
        lateinit var mainBottomRelative: RelativeLayout
        internal lateinit var imgComment: ImageView
        internal lateinit var txtComment: TextView
        lateinit var rtl_play: RelativeLayout

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // A null tag list passes a null adapter to tagData, so no TagListAdapter is built with
            // a missing list.
            tagListAdapter = if (actionHelp.tagList != null) {
                TagListAdapter(mContext!!, actionHelp.tagList!!)
            } else {
                null
            }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)
            // The share button shows the WhatsApp icon only when the "com.whatsapp" package is
            // installed, and the generic share icon otherwise.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }
            // A null or empty caption hides the whole caption block. Otherwise readMoreOption must
            // already be set, or the !! throws.
            if (actionHelp.caption == null || actionHelp.caption!!.isEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }
            // The user icon starts as the fallback resource id and is set again further down once
            // it is known whether userImage exists.
            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            // Glide is not started for an activity that is finishing. Clearing first cancels any
            // load still pending for the recycled view, so an older post's image cannot land in
            // this row.
            if (!mContext!!.isFinishing) {
                // A finishing activity skips this whole block, so the main image keeps whatever
                // the recycled view last showed.
                GlideApp.with(mContext!!).clear(imgMainImage)
                try {
                    // With no blur preview, Glide loads the full image straight into the view with
                    // the gray placeholder. With a preview, the decoded blur bitmap is shown first
                    // and the full image is fetched with submit() instead of into(), so the
                    // preview is not cleared; BindData2 receives the loaded result.
                    if (actionHelp.blurImage == null || actionHelp.blurImage!!.isEmpty()) {
                        // Spaces in the URL are replaced with %20 before it is handed to
                        // MyImageModel. A null data field throws here, and the catch then fails
                        // the same way.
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
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(BindData2()).submit()
                    }
                } catch (e: Exception) {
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
            // The view counter is always shown as 0 here.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString() + ""
            txtLike.text = Common.numberCalculation(actionHelp.like)
            // A regIdVdo of 0 always shows the unliked icon, whatever isLike says; isLike is read
            // only when regIdVdo is non-zero.
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            linearLike.setOnClickListener(BindData3(
                actionHelp,
                position
            ))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(BindData4(
                actionHelp,
                position
            ))
            relativeContent.setOnClickListener(BindData5(actionHelp, position))
            // The file name is Common.image, then the post id, then the extension taken from the
            // data URL, so a post whose id is 42 with a .jpg URL maps to Common.image + "42.jpg".
            val path = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data)
            val finalImageFile = File(
                Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                    R.string.app_name), path)
            // An existing file under <external storage>/<app_name> is taken as already downloaded:
            // the done tick replaces the download icon and the row stops taking clicks. Both
            // branches hide the progress ring, so a recycled row never keeps another post's
            // progress.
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
                BindData6(
                    actionHelp,
                    position, path
                )
            )
            // The MIME type and type name are set on every bind because the share listeners below
            // go on to use them.
            setType("image/*")
            setTypeName("image")
            linearWhatsApp.setOnClickListener(BindData7(
                actionHelp, position,
                path
            ))
            linearAllShare.setOnClickListener(BindData8(
                actionHelp, position,
                path
            ))
            relativeCatName.setOnClickListener(
                BindData9(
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
            user_layout.setOnClickListener(BindData10(
                actionHelp
            ))
            imgMore.setOnClickListener(BindData11(
                actionHelp
            ))
            // The follow button is always hidden on this row, though its click listener is still
            // attached.
            follow.beGone()
            follow.setOnClickListener(BindData12(
                actionHelp
            ))
        }
    }

}

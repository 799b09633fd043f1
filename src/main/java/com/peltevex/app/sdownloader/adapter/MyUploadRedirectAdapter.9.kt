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
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * RecyclerView adapter over a mutable list of ActionHelp rows, with separate holders for video and
 * image posts; both holders read the outer mContext and readMoreOption, so those must be set
 * before any bind runs.
 */
internal class MyUploadRedirectAdapter(private var dataList: MutableList<ActionHelp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable and filled in later; every bind path dereferences it with !!, so binding before it
     * is assigned throws.
     */
    private var mContext: Activity? = null

    private var readMoreOption: ReadMoreOption? = null

    //read more text view

    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var txtCaption: TextView
        internal lateinit var captionlayout: LinearLayout

        internal lateinit var user_layout: LinearLayout

        internal lateinit var imgUser: CircleImageView
        internal lateinit var txtUserFullName: TextView
        internal lateinit var txtUserName: TextView
        internal lateinit var textUserStatus: TextView
        internal lateinit var imgMore: ImageView
        internal lateinit var follow: TextView

        internal lateinit var relativeCatName: RelativeLayout
        internal lateinit var imgCatIcon: CircleImageView
        internal lateinit var txtCatName: TextView

        internal lateinit var relativeContent: RelativeLayout
        internal lateinit var txtText: HtmlTextView

        internal lateinit var imgMainImage: ImageView
        internal lateinit var imgVideo: ImageView
        internal lateinit var txtVideoSize: TextView

        internal lateinit var linearDownload: LinearLayout
        internal lateinit var imgViewDownload: ImageView
        internal lateinit var video_prog: CircleProgressBar
        internal lateinit var img_done: ImageView

        internal lateinit var txtViewd: TextView
        internal lateinit var linearViewd: LinearLayout
        internal lateinit var imgViewd: ImageView

        internal lateinit var linearWhatsApp: LinearLayout
        internal lateinit var linearAllShare: LinearLayout
        internal lateinit var imgWhatsApp: ImageView
        internal lateinit var txtWhatsApp: TextView

        internal lateinit var linearLike: LinearLayout
        internal lateinit var imgLike: ImageView
        internal lateinit var txtLike: TextView

        internal lateinit var linearComment: LinearLayout
        internal lateinit var imgComment: ImageView
        internal lateinit var txtComment: TextView

        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null
        private lateinit var recycleviewTags: RecyclerView

    }

    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var txtCaption: TextView
        internal lateinit var captionlayout: LinearLayout

        internal lateinit var user_layout: LinearLayout

        internal lateinit var imgUser: CircleImageView
        internal lateinit var txtUserFullName: TextView
        internal lateinit var textUserStatus: TextView
        internal lateinit var imgMore: ImageView
        internal lateinit var follow: TextView

        internal lateinit var relativeCatName: RelativeLayout
        internal lateinit var txtCatName: TextView

        internal lateinit var relativeContent: RelativeLayout
        internal lateinit var imgMainImage: com.peltevex.app.utils.PercentageCropImageView

        internal lateinit var linearDownload: LinearLayout
        internal lateinit var imgViewDownload: ImageView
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
        internal lateinit var txtComment: TextView

        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null
        private lateinit var recycleviewTags: RecyclerView

        /**
         * Rebinds a recycled image row from scratch: every view state and click listener is reset
         * here, so a branch that skips a setter would leak the previous item's state into this
         * row.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            // A fresh horizontal layout manager is built on each bind, so the tag list never
            // shares one with a previous item.
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // Stays null when the item has no tag list, and tagData receives that null.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            //check whatsapp is install or not
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            // Null and empty captions both hide the caption block, so no read-more text is built
            // for an empty string.
            if (actionHelp.caption.isNullOrEmpty()) {
                captionlayout.visibility = View.GONE
            } else {
                captionlayout.visibility = View.VISIBLE
                // Requires readMoreOption to be set before binding, otherwise the !! throws.
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            //userImage set
            imgUser.setImageResource(id)
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus

            // Cancels any load still running for this recycled view, so an image from a previous
            // item cannot land on it after this bind.
            GlideApp.with(mContext!!).clear(imgMainImage)

            //mainImage set
            if (!mContext!!.isFinishing) {
                // If anything in either branch throws, the catch below retries as a plain load
                // into the view with a thumbnail.
                try {
                    // With no blur preview, Glide loads straight into the view and shows the grey
                    // placeholder while it waits.
                    if (actionHelp.blurImage == null || actionHelp.blurImage!!.isEmpty()) {
                        // Spaces in the URL become %20; for example "a b.jpg" becomes "a%20b.jpg".
                        GlideApp.with(mContext!!)
                                .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                                .placeholder(R.drawable.default_gray_image_behaviour)
                                .error(R.drawable.default_gray_image_behaviour)
                                .priority(Priority.IMMEDIATE)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontTransform()
                                .into(imgMainImage)
                    } else {
                        // The blur bitmap is shown at once as a preview, and the full image
                        // replaces it when it arrives.
                        imgMainImage.setImageBitmap(Common.getBitmap(actionHelp.blurImage!!))

                        // Uses submit() with a listener instead of into(), so the earlier clear()
                        // does not track this request and a late result can still overwrite a
                        // recycled row.
                        GlideApp.with(mContext!!)
                                .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                                .error(R.drawable.default_gray_image_behaviour)
                                .priority(Priority.IMMEDIATE)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(object : RequestListener<Drawable> {
                                    override fun onLoadFailed(e: GlideException?, mode: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        // Returning false lets Glide go on with its own failure
                                        // handling; the blur preview stays on screen.
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        // The view is set by hand because submit() has no view
                                        // target. Returning false keeps Glide's normal completion.
                                        imgMainImage.setImageDrawable(resource)
                                        return false
                                    }
                                })
                                .submit()

                    }
                } catch (e: Exception) {
                    GlideApp.with(mContext!!)
                            .load(MyImageModel(actionHelp.data!!.replace(" ".toRegex(), "%20")))
                            .placeholder(R.drawable.default_gray_image_behaviour)
                            .thumbnail(0.75f)
                            .error(R.drawable.default_gray_image_behaviour)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform()
                            .into(imgMainImage)

                }

            }

            //category name
            txtCatName.text = actionHelp.categoryName

            //views
            txtViewd.text = (0).toString()

            //page link share count
            txtWhatsApp.text = actionHelp.share.toString()

            //like and comment count
            txtLike.text = Common.numberCalculation(actionHelp.like)

            //like & unlike image set
            val regId = Utils(mContext).regIdVdo
            // A stored regIdVdo of exactly 0 always shows the unliked icon, whatever the item's
            // isLike is; a null value falls through to isLike.
            if (regId != null && regId == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }

            //like click
            linearLike.setOnClickListener {
            }

            txtComment.text = Common.numberCalculation(actionHelp.comment)

            //comment click
            linearComment.setOnClickListener {
            }

            //image click
            relativeContent.setOnClickListener {


            }

            // The local file name is Common.image, then the item id, then the extension taken from
            // the data URL. The download, share and exists checks below all use this same name.
            val imgNme = Common.image + actionHelp.id + Common.getfileExtension(actionHelp.data!!)

            // Looks in a folder named after the app string under external storage root; the
            // download state shown below depends on this path matching where downloads are
            // written.
            val file = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name), imgNme)

            // A file that already exists marks the row as downloaded and makes the download button
            // not clickable.
            if (file.exists()) {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                // The click listener set below overrides isClickable on Android, because
                // setOnClickListener makes the view clickable again, so taps still reach
                // downloadAdRedirectImage.
                linearDownload.isClickable = false
            } else {
                // The progress view is always hidden on bind; any download progress a previous
                // item showed on this row is dropped.
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.VISIBLE
                img_done.visibility = View.GONE
                linearDownload.isClickable = true
            }

            //download click
            linearDownload.setOnClickListener {
                downloadAdRedirectImage(position, imgNme)
            }

            // Assigns outer-scope share fields, so whichever row was bound last decides the type;
            // every image row writes the same values.
            type = "image/*"
            typeName = "image"

            //SharePageLinkImage
            linearWhatsApp.setOnClickListener {
                shareImageWhatApp(actionHelp, position, imgNme)


            }

            //share image
            linearAllShare.setOnClickListener {
                shareImageUpload(actionHelp, position, imgNme);
            }

            relativeCatName.setOnClickListener {
            }

            // Glide's placeholder and error images use the same resource id as the fallback
            // avatar.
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

            user_layout.setOnClickListener {
            }

            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))
            //more menu click
            imgMore.setOnClickListener {

            }

            // The follow button is always hidden for image rows.
            follow.beGone()
            follow.setOnClickListener {
            }
        }

    }
}

package com.peltevex.app.sdownloader.adapter

import android.app.Activity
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
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.ImageViewTopCrop
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView

class NEWFilterAllVideoAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binding dereferences this with !!, so it must be set before any row is bound.
     */
    @JvmField
    var mContext: Activity? = null

    inner class TextTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recycleviewTags: RecyclerView
        var user_layout: LinearLayout
        var imgUser: CircleImageView
        var txtUserFullName: TextView
        var textUserStatus: TextView
        var imgMore: ImageView
        var follow: TextView
        var relativeCatName: RelativeLayout
        var txtCatName: TextView
        var relativeContent: RelativeLayout
        var txtText: HtmlTextView
        var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        var txtViewd: TextView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        var linearWhatsApp: LinearLayout
        var linearAllShare: LinearLayout
        var imgWhatsApp: ImageView
        var txtWhatsApp: TextView
        var linearLike: LinearLayout
        var imgLike: ImageView
        var txtLike: TextView
        var linearComment: LinearLayout
        var txtComment: TextView
        var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager

        internal fun bindData(actionHelp: ActionHelp, placeHolderImage: Int, position: Int) {
            // A new horizontal layout manager and tag adapter are built on every bind, so a
            // recycled holder never keeps the previous item's tags.
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // When tagList is null the adapter set below is null too, which leaves the tag row
            // empty rather than showing the tags of the item this holder last displayed.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.setLayoutManager(layoutManagerlang)
            recycleviewTags.setAdapter(tagListAdapter)
            // The share icon depends on whether the package "com.whatsapp" is installed; it is
            // checked again on each bind, not cached per holder.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.getResources()
                    .getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.getResources()
                    .getDrawable(R.drawable.video_share))
            }
            // The placeholder is set first and set again below when userImage is null or empty, so
            // a recycled holder never shows the previous user's picture while the real one loads.
            imgUser.setImageResource(placeHolderImage)
            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())
            txtUserFullName.setText(actionHelp.userName)
            textUserStatus.setText(actionHelp.userStatus)
            txtText.setText(actionHelp.data)
            txtCatName.setText(actionHelp.categoryName)
            // The view count is always shown as "0" here; nothing from actionHelp feeds it.
            txtViewd.setText(0.toString())
            // The share count is shown raw, while likes and comments go through
            // Common.numberCalculation.
            txtWhatsApp.setText(actionHelp.share.toString())
            txtLike.setText(Common.numberCalculation(actionHelp.like))

            // regIdVdo of 0 always shows the unliked icon, whatever actionHelp.isLike says; the
            // like flag is only trusted when this value is non-zero.
            val sessionManager = Utils(mContext).regIdVdo
            if (sessionManager == 0) { // Un Like
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            // Listeners are replaced on every bind so each click refers to the current actionHelp
            // and position, not the item the holder was first bound to.
            linearLike.setOnClickListener(TextTypeClick2(this, actionHelp, position))
            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(
                TextTypeClick3(
                    this,
                    actionHelp,
                    position
                )
            )
            relativeContent.setOnClickListener(TextTypeClick4(this, actionHelp, position))
            // setType and setTypeName run before the share and download listeners are attached, so
            // those handlers see the "text/plain" / "text" values for this row.
            setType("text/plain")
            setTypeName("text")
            linearWhatsApp.setOnClickListener(TextTypeClick5(this, actionHelp))
            linearAllShare.setOnClickListener(TextTypeClick6(this, actionHelp))
            relativeCatName.setOnClickListener(TextTypeClick7(this, actionHelp))
            linearDownload.setOnClickListener(TextTypeClick8(this, actionHelp))

            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(placeHolderImage)
            } else {
                // Glide shows placeHolderImage both while loading and on failure, and caches the
                // data and transformed images on disk.
                GlideApp.with(mContext!!)
                    .load(MyImageModel(actionHelp.userImage))
                    .placeholder(placeHolderImage)
                    .error(placeHolderImage)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgUser)
            }
            user_layout.setOnClickListener(TextTypeClick9(this, actionHelp))
            imgMore.setOnClickListener(TextTypeClick10(this, actionHelp))

            // The follow button is hidden once the viewer already follows this user; its click
            // listener is still attached either way.
            if (actionHelp.isFollow) {
                follow.beGone()
            } else {
                follow.beVisible()
            }
            follow.setOnClickListener(TextTypeClick11(this, actionHelp))
        }

        /**
         * The init block runs after the property initialisers above, so every non-null view is
         * assigned here; each id must exist in the inflated layout or the cast fails at
         * construction.
         */
        init {
            recycleviewTags = view.findViewById(R.id.recycleviewTags)
            user_layout = view.findViewById(R.id.user_layout)
            imgUser = view.findViewById(R.id.imgUser)
            txtUserFullName = view.findViewById(R.id.txtUserFullName)
            textUserStatus = view.findViewById(R.id.textUserStatus)
            imgMore = view.findViewById(R.id.imgMore)
            follow = view.findViewById(R.id.follow)
            relativeCatName = view.findViewById(R.id.relativeCatName)
            txtCatName = view.findViewById(R.id.txtCatName)
            relativeContent = view.findViewById(R.id.relativeContent)
            txtText = view.findViewById(R.id.txtText)
            linearDownload = view.findViewById(R.id.linearDownload)
            imgViewDownload = view.findViewById(R.id.imgViewDownload)
            txtViewd = view.findViewById(R.id.txtViewd)
            video_prog = view.findViewById(R.id.video_prog)
            img_done = view.findViewById(R.id.img_done)
            linearWhatsApp = view.findViewById(R.id.linearWhatsApp)
            linearAllShare = view.findViewById(R.id.linearAllShare)
            imgWhatsApp = view.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = view.findViewById(R.id.txtWhatsApp)
            linearLike = view.findViewById(R.id.linearLike)
            imgLike = view.findViewById(R.id.imgLike)
            txtLike = view.findViewById(R.id.txtLike)
            linearComment = view.findViewById(R.id.linearComment)
            txtComment = view.findViewById(R.id.txtComment)
        }
    }

    /**
     * ImageTypeViewHolder only looks up its views; no bind logic is defined in it.
     */
    inner class ImageTypeViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * decide starts false and nothing here changes it.
         */
        private var decide = false

        @JvmField
        var layoutManagerlang: LinearLayoutManager? = null
        private var tagListAdapter: TagListAdapter? = null
        private var recycleviewTags: RecyclerView? = null

        internal var user_layout: LinearLayout

        internal var imgUser: CircleImageView

        internal var txtUserFullName: TextView

        internal var textUserStatus: TextView

        internal var txtUserName: TextView

        internal var imgCatIcon: CircleImageView
        private var txtCatName: TextView? = null
        private var txtText: HtmlTextView? = null
        private var imgMainImage: PercentageCropImageView? = null
        private var imgMainImageN: ImageViewTopCrop? = null
        private var imgViewDownload: ImageView? = null
        private var txtViewd: TextView? = null
        private var video_prog: CircleProgressBar? = null
        private var img_done: ImageView? = null
        private var imgWhatsApp: ImageView? = null
        private var txtWhatsApp: TextView? = null
        private var imgLike: ImageView? = null
        private var txtLike: TextView? = null
        private var imgComment: ImageView? = null
        private var txtComment: TextView? = null
        private var captionlayout: LinearLayout? = null
        private var txtCaption: TextView? = null
        private var relativeImage: RelativeLayout? = null
        private var rtl_play: RelativeLayout? = null

        internal var relativeCatName: RelativeLayout

        @JvmField
        var relativeContent: RelativeLayout? = null

        @JvmField
        var linearDownload: LinearLayout? = null

        @JvmField
        var linearWhatsApp: LinearLayout? = null

        @JvmField
        var linearAllShare: LinearLayout? = null

        @JvmField
        var linearLike: LinearLayout? = null

        @JvmField
        var linearComment: LinearLayout? = null

        @JvmField
        var mainBottomRelative: RelativeLayout? = null

        internal var imgMore: ImageView

        internal var follow: TextView

        @JvmField
        var ll_detail: RelativeLayout? = null

        /**
         * Views held as nullable fields may be missing from some layouts without failing; the
         * non-null ones (user_layout, imgUser, txtUserFullName, textUserStatus, txtUserName,
         * imgMore, follow, relativeCatName, imgCatIcon) must be present.
         */
        init {
            recycleviewTags = view.findViewById(R.id.recycleviewTags)
            ll_detail = view.findViewById(R.id.ll_detail)
            user_layout = view.findViewById(R.id.user_layout)
            imgUser = view.findViewById(R.id.imgUser)
            txtUserFullName = view.findViewById(R.id.txtUserFullName)
            textUserStatus = view.findViewById(R.id.textUserStatus)
            txtUserName = view.findViewById(R.id.txtUserName)
            imgMore = view.findViewById(R.id.imgMore)
            follow = view.findViewById(R.id.follow)
            relativeCatName = view.findViewById(R.id.relativeCatName)
            imgCatIcon = view.findViewById(R.id.imgCatIcon)
            txtCatName = view.findViewById(R.id.txtCatName)
            relativeContent = view.findViewById(R.id.relativeContent)
            txtText = view.findViewById(R.id.txtText)
            imgMainImage = view.findViewById(R.id.imgMainImage)
            imgMainImageN = view.findViewById(R.id.imgMainImageN)
            linearDownload = view.findViewById(R.id.linearDownload)
            imgViewDownload = view.findViewById(R.id.imgViewDownload)
            txtViewd = view.findViewById(R.id.txtViewd)
            video_prog = view.findViewById(R.id.video_prog)
            img_done = view.findViewById(R.id.img_done)
            linearWhatsApp = view.findViewById(R.id.linearWhatsApp)
            linearAllShare = view.findViewById(R.id.linearAllShare)
            imgWhatsApp = view.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = view.findViewById(R.id.txtWhatsApp)
            linearLike = view.findViewById(R.id.linearLike)
            imgLike = view.findViewById(R.id.imgLike)
            txtLike = view.findViewById(R.id.txtLike)
            linearComment = view.findViewById(R.id.linearComment)
            imgComment = view.findViewById(R.id.imgComment)
            txtComment = view.findViewById(R.id.txtComment)
            captionlayout = view.findViewById(R.id.captionlayout)
            txtCaption = view.findViewById(R.id.txtCaption)
            mainBottomRelative = view.findViewById(R.id.mainBottomRelative)
            relativeImage = view.findViewById(R.id.relativeImage)
            rtl_play = view.findViewById(R.id.rtl_play)
        }
    }

}

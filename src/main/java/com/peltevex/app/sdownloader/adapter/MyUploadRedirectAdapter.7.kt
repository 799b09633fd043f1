package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.peltevex.app.utils.PercentageCropImageView
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.util.Random

class MyUploadRedirectAdapter(
        var mContext: Activity?, list_actions: MutableList<ActionHelp>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list_actions = list_actions


    companion object {

        /**
         * View type ids returned by the adapter; TYPE_LOAD is negative so it cannot collide with a
         * content type.
         */
        var TEXT_TYPE = 1
            private set

        var IMAGE_TYPE = 2
            private set

        var VIDEO_TYPE = 3
            private set

        var GIF_TYPE = 4
            private set

        val TYPE_STATUS = 5

        var TYPE_LOAD = -1
            private set

        val mypreference = "mypref"
    }

    /**
     * Holder for the loading row; it binds no data and only inflates loader_ll without attaching
     * it to the parent.
     */
    class LoadHolder
    /**
     * Instantiates a new view holder.
     *
     * @param itemView the view
     */
    (itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {

            fun inflate(parent: ViewGroup): LoadHolder {

                val itemView = LayoutInflater.from(parent.context).inflate(
                        R.layout.loader_ll, parent, false)

                return LoadHolder(itemView)

            }
        }

    }

    /**
     * Binds a text post; every lateinit view must be assigned before bindData runs, or accessing
     * it throws.
     */
    inner class TextTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        internal var imgViewd: ImageView? = null
        internal var linearViewd: LinearLayout? = null
        lateinit var recycleviewTags: RecyclerView
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter? = null
        internal lateinit var user_layout: LinearLayout
        internal lateinit var imgUser: CircleImageView
        internal lateinit var txtUserFullName: TextView
        internal lateinit var textUserStatus: TextView
        internal lateinit var txtUserName: TextView
        internal lateinit var imgMore: ImageView
        internal lateinit var follow: TextView


        internal lateinit var relativeCatName: RelativeLayout
        internal lateinit var imgCatIcon: CircleImageView
        internal lateinit var txtCatName: TextView


        internal lateinit var relativeContent: RelativeLayout
        internal lateinit var txtText: HtmlTextView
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
        internal lateinit var imgComment: ImageView
        internal lateinit var txtComment: TextView

        /**
         * id is a drawable resource used for the avatar placeholder and fallback; position is not
         * read here.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            // A new horizontal layout manager is created on each bind, so a recycled holder never
            // keeps the previous item's manager.
            layoutManagerlang = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

            // A null tagList leaves the adapter null; tagData receives that null rather than an
            // empty adapter.
            tagListAdapter = if (actionHelp.tagList != null) {
                TagListAdapter(mContext!!, actionHelp.tagList!!)
            } else {
                null
            }

            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            // The icon depends only on whether this package is installed; the share count text is
            // set regardless.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }


            // This random colour is computed on every bind but never applied; the content
            // background comes from KTUtils.color() instead.
            val rnd = Random()
            val color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))

            // The fallback avatar is set first so a recycled view does not show the previous
            // user's picture while the Glide load below runs.
            imgUser.setImageResource(id)

            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())

            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            txtText.text = actionHelp.data
            txtCatName.text = actionHelp.categoryName
            // The view count for this holder is always shown as zero.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            // Like and comment totals are formatted by Common.numberCalculation rather than shown
            // as raw numbers.
            txtLike.text = Common.numberCalculation(actionHelp.like)

            val regId = Utils(mContext).regIdVdo

            // A regIdVdo of 0 always shows the unliked icon, even when actionHelp.isLike is true,
            // so the liked state is only drawn for a non-zero id.
            if (regId == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike)
                    imgLike.setImageResource(R.drawable.vc_unlike)
                else
                    imgLike.setImageResource(R.drawable.vc_like)
            }

            linearLike.setOnClickListener { }

            txtComment.text = Common.numberCalculation(actionHelp.comment)

            linearComment.setOnClickListener { }

            relativeContent.setOnClickListener { }

            linearDownload.setOnClickListener { }

            // The generic MIME type and the "text" type name are set on each bind before the share
            // listeners are attached.
            setType("*/*")

            setTypeName("text")

            linearWhatsApp.setOnClickListener { }

            linearAllShare.setOnClickListener { }

            relativeCatName.setOnClickListener { }

            // A null or empty userImage falls back to the same drawable id used as Glide's
            // placeholder and error image, so the avatar never stays blank.
            if (actionHelp.userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                // Glide is bound to the Activity, so the request follows that Activity's
                // lifecycle; mContext must be non-null here or the call throws.
                with(mContext!!) {
                    GlideApp.with(this)
                            .load(MyImageModel(actionHelp.userImage))
                            .placeholder(id)
                            .error(id)
                            .priority(Priority.NORMAL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgUser)
                }
            }

            user_layout.setOnClickListener { }

            // The overflow icon is replaced with a delete icon for every item in this adapter.
            imgMore.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ic_delete_forever))

            imgMore.setOnClickListener { }

            // The follow button is always hidden for these items.
            follow.beGone()

            follow.setOnClickListener { }
        }
    }

    /**
     * Holder for image posts; its views are nullable, so each access needs a null check.
     */
    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var imgViewd: ImageView? = null
        private var linearViewd: LinearLayout? = null
        private var recycleviewTags: RecyclerView? = null
        lateinit var layoutManagerlang: LinearLayoutManager
        private var tagListAdapter: TagListAdapter? = null
        private var captionlayout: LinearLayout? = null
        private var txtCaption: TextView? = null
        private var user_layout: LinearLayout? = null
        private var imgUser: CircleImageView? = null
        private var txtUserFullName: TextView? = null
        private var textUserStatus: TextView? = null
        private var txtUserName: TextView? = null
        private var imgMore: ImageView? = null
        private var follow: TextView? = null

        private var relativeCatName: RelativeLayout? = null
        private var imgCatIcon: CircleImageView? = null
        private var txtCatName: TextView? = null
        private var relativeContent: RelativeLayout? = null
        private var txtText: HtmlTextView? = null
        private var imgMainImage: PercentageCropImageView? = null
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


        private var mainBottomRelative: RelativeLayout? = null
        private var relativeImage: RelativeLayout? = null
        private var rtl_play: RelativeLayout? = null
        private var ll_detail: RelativeLayout? = null
        private var decide = false
    }

}

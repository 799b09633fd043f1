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

/**
 * Adapter with several view types, listed in the companion object; this file shows only the GIF
 * holder and the load holder.
 */
class NEWFilterAllVideoAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * View type constants; all but TYPE_STATUS and mypreference can be changed only inside this
     * class.
     */
    companion object {
        val TYPE_STATUS = 1
        var TYPE_LOAD = 2
            private set
        var TEXT_TYPE = 3
            private set
        var IMAGE_TYPE = 4
            private set
        var VIDEO_TYPE = 5
            private set
        var GIF_TYPE = 6
            private set
        var TRENDING = 7
            private set
        var VIDEO_STORE = 8
            private set
        val mypreference = ""


    }


    var mContext: Activity? = null

    private var readMoreOption: ReadMoreOption? = null

    // GIF view type

    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Horizontal row of tag chips, rebuilt with a new layout manager and adapter on every
         * bind.
         */
        var recycleviewTags: RecyclerView = itemView.findViewById(R.id.recycleviewTags)
        lateinit var layoutManagerlang: LinearLayoutManager
        var tagListAdapter: TagListAdapter?= null
        //video_store
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null

        //user_info
        private var user_layout:LinearLayout = itemView.findViewById(R.id.user_layout)
        private var imgUser:CircleImageView = itemView.findViewById(R.id.imgUser)
        private var txtUserFullName: TextView = itemView.findViewById(R.id.txtUserFullName)
        private var textUserStatus: TextView = itemView.findViewById(R.id.textUserStatus)
        private var imgMore: ImageView = itemView.findViewById(R.id.imgMore)
        private var follow:TextView = itemView.findViewById(R.id.follow)

        //category
        private var relativeCatName: RelativeLayout = itemView.findViewById(R.id.relativeCatName)
        internal var txtCatName: TextView = itemView.findViewById(R.id.txtCatName)

        //data
        internal var relativeContent:RelativeLayout = itemView.findViewById(R.id.relativeContent)
        internal var txtText: HtmlTextView = itemView.findViewById(R.id.txtText)
        internal var imgMainImage: ImageView = itemView.findViewById(R.id.imgMainImage)

        //video download
        internal var linearDownload:LinearLayout = itemView.findViewById(R.id.linearDownload)
        internal var imgViewDownload: ImageView = itemView.findViewById(R.id.imgViewDownload)
        internal var txtViewd: TextView = itemView.findViewById(R.id.txtViewd)
        internal var video_prog: CircleProgressBar = itemView.findViewById(R.id.video_prog)
        internal var img_done: ImageView = itemView.findViewById(R.id.img_done)

        //data share
        internal var linearWhatsApp:LinearLayout = itemView.findViewById(R.id.linearWhatsApp)
        internal var linearAllShare:LinearLayout = itemView.findViewById(R.id.linearAllShare)
        internal var imgWhatsApp: ImageView = itemView.findViewById(R.id.imgWhatsApp)
        internal var txtWhatsApp: TextView = itemView.findViewById(R.id.txtWhatsApp)

        //data like
        internal var linearLike:LinearLayout = itemView.findViewById(R.id.linearLike)
        internal var imgLike: ImageView = itemView.findViewById(R.id.imgLike)
        internal var txtLike: TextView = itemView.findViewById(R.id.txtLike)

        //data comment
        internal var linearComment:LinearLayout = itemView.findViewById(R.id.linearComment)
        internal var imgComment: ImageView = itemView.findViewById(R.id.imgComment)
        internal var txtComment: TextView = itemView.findViewById(R.id.txtComment)

        //gif
        internal var txtGif: TextView = itemView.findViewById(R.id.txtGif)
        internal var progressGif: ProgressBar = itemView.findViewById(R.id.progressGif)

        //captionlayout
        internal var captionlayout: LinearLayout = itemView.findViewById(R.id.captionlayout)
        internal var txtCaption: TextView = itemView.findViewById(R.id.txtCaption)

        /**
         * Binds one GIF item. Every view is reset here rather than relying on earlier state, since
         * holders are reused for other items. mContext and readMoreOption must be set before the
         * first bind, as both are dereferenced with !!.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            val utils = Utils(mContext)

            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // tagListAdapter stays null when the item has no tag list, which leaves the tag row
            // with no adapter instead of the previous item's tags.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            recycleviewTags.setHasFixedSize(true)
            recycleviewTags.layoutManager = layoutManagerlang
            recycleviewTags.adapter = tagListAdapter

            //share icon
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))

            } else {

                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            //caption
            if(actionHelp.caption ==null || actionHelp.caption ==""){

                captionlayout!!.visibility = View.GONE
            }else{

                captionlayout!!.visibility = View.VISIBLE
                readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)
            }

            // id is a drawable resource used directly when there is no user image, and as
            // placeholder and error image while loading one.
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


            //logic
            progressGif.visibility = View.VISIBLE
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            // progressGif is shown just above; GifTypeBindData2 gets this holder, so the load
            // listener can reach its views once the GIF finishes or fails.
            GlideApp.with(mContext!!).asGif()
                .load(MyImageModel(actionHelp.data))
                .placeholder(R.drawable.default_gray_image_behaviour)
                .listener(
                    GifTypeBindData2(this)
                )
                .into(imgMainImage)


            //feedback
            txtCatName.text= actionHelp.categoryName
            // The view count is always shown as 0 for GIF items.
            txtViewd.text = 0.toString()
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)


            val regIdVdo = utils.regIdVdo
            // The like icon falls back to the unliked state when regIdVdo equals 0, whatever
            // actionHelp.isLike says; otherwise isLike picks the icon.
            if (regIdVdo != null && regIdVdo.equals(0)) {
                imgLike.setImageResource(R.drawable.vc_unlike)

            }else{
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            // Click handlers receive the ActionHelp and adapter position captured at bind time, so
            // they refer to the item as it was bound.
            linearLike.setOnClickListener(
                GifTypeLikeClick(
                    this,
                    actionHelp,
                    position
                )
            )

            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener(
                GifTypeCommentClick(
                    this,
                    actionHelp,
                    position
                )
            )

            //logic
            relativeContent.setOnClickListener(
                GifTypeContentClick(
                    this,
                    actionHelp,
                    position
                )
            )
            //downlod button Logic
            val name = Common.gif + actionHelp.id + Common.getfileExtension(actionHelp.data)
            // The file is looked for in a folder named after the app string under external
            // storage, so renaming that string changes where existing downloads are found.
            val file1 = File(
                Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(
                    R.string.app_name
                ), name
            )
            // The download control reflects whether the file already exists on disk: an existing
            // file shows the done mark and disables clicks, a missing one shows the download icon
            // and re-enables clicks. Both branches set every view, because a recycled holder may
            // carry the other state.
            if (file1.exists()) {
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
                GifTypeDownloadClick(
                    this,
                    name,
                    actionHelp
                )
            )


            // Share type and type name are set on every bind before the share listeners below are
            // attached.
            setType("image/*")
            setTypeName("gif")

            linearWhatsApp.setOnClickListener(
                GifTypeWhatsAppClick(
                    this,
                    name,
                    actionHelp
                )
            )

            linearAllShare.setOnClickListener(
                GifTypeAllShareClick(
                    this,
                    name,
                    actionHelp
                )
            )
            relativeCatName.setOnClickListener(
                GifTypeCatNameClick(
                    this,
                    actionHelp
                )
            )
            user_layout.setOnClickListener(
                GifTypeUserLayoutClick(
                    this,
                    actionHelp
                )
            )

            imgMore.setOnClickListener(
                GifTypeMoreClick(
                    this,
                    actionHelp
                )
            )

            // The follow button is hidden once the user is already followed.
            if (actionHelp.isFollow) {
                follow.beGone()

            }else{
                follow.beVisible()
            }

            follow.setOnClickListener(GifTypeFollowClick(this,actionHelp))

        }

    }

    class LoadHolder(
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView)


}

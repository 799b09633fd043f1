package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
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

/**
 * Adapter whose view holders cast mContext to SimilarAct for every click action, so mContext must
 * be set to a SimilarAct before any holder binds or is tapped; otherwise the !! and the cast
 * throw.
 */
class UserPostRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var mContext: Activity? = null

    /**
     * View type ids used to choose a holder. Each value must stay distinct, because the type
     * decides which layout and which holder a row gets.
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
        val TYPE_STATUS = 4
        var TYPE_LOAD = 5
            private set
        /**
         * Name of the preferences file these rows rely on for the "ID" and "isRealInAppPurchase"
         * keys.
         */
        val mypreference: String = "mypref"
    }

    /**
     * Row holder for a status post. Every view is nullable and looked up with ?., so a layout that
     * lacks one of these ids still binds, and that view is just skipped.
     */
    inner class StatusTypeViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        internal var user_layout: LinearLayout?
        internal var imgUser: CircleImageView?
        internal var txtUserFullName: TextView?
        internal var textUserStatus: TextView?
        internal var imgMore: ImageView?
        internal var follow: TextView?
        internal var relativeCatName: RelativeLayout?
        internal var imgCatIcon: CircleImageView?
        internal var txtCatName: TextView?
        internal var mainBottomRelative: RelativeLayout?
        internal var relativeImage: RelativeLayout?

        init {
            user_layout = itemView?.findViewById(R.id.user_layout)
            imgUser = itemView?.findViewById(R.id.imgUser)
            txtUserFullName = itemView?.findViewById(R.id.txtUserFullName)
            textUserStatus = itemView?.findViewById(R.id.textUserStatus)
            imgMore = itemView?.findViewById(R.id.imgMore)
            follow = itemView?.findViewById(R.id.follow)
            relativeCatName = itemView?.findViewById(R.id.relativeCatName)
            imgCatIcon = itemView?.findViewById(R.id.imgCatIcon)
            txtCatName = itemView?.findViewById(R.id.txtCatName)
            mainBottomRelative = itemView?.findViewById(R.id.mainBottomRelative)
            relativeImage = itemView?.findViewById(R.id.relativeImage)
        }

        /**
         * Fills the status row and wires its clicks. id is a drawable resource used as the icon,
         * the avatar placeholder and the error image.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            // The random colour is computed but never applied; the background below comes from
            // KTUtils.color() instead.
            val random = Random()
            val actionsBarColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))
            imgCatIcon?.setImageResource(id)
            imgUser?.setImageResource(id)
            relativeImage?.setBackgroundColor(KTUtils.color())
            txtUserFullName?.text = actionHelp.userName
            textUserStatus?.text = actionHelp.userStatus
            txtCatName?.text = actionHelp.categoryName

            // A null or empty image URL keeps the placeholder drawable, so Glide is only asked to
            // load a real address.
            if (actionHelp.userImage == null || actionHelp.userImage.isEmpty()) {
                imgUser?.setImageResource(id)
            } else {
                // imgUser!! throws if the layout has no imgUser view, even though the other views
                // here are optional.
                GlideApp.with(mContext!!)
                    .load(MyImageModel(actionHelp.userImage))
                    .placeholder(id)
                    .error(id)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgUser!!)
            }

            user_layout?.setOnClickListener {
                (mContext!! as SimilarAct).switchtoProfileRedirect(actionHelp.userId, actionHelp.userFullName)
            }

            imgMore?.setOnClickListener { v ->
                val popup = PopupMenu(mContext, v)
                // The owner check compares the post's userId as text, ignoring case, with the "ID"
                // saved in preferences. With no saved ID the default is "", so nobody matches and
                // the report menu is shown.
                if (actionHelp.userId.toString().equals((mContext!! as SimilarAct).pref.getString("ID", ""), ignoreCase = true)) {
                    // Both entries are added by resource id before the menu XML is inflated, so
                    // they come ahead of the inflated items.
                    popup.menu.add(R.string.delete_ktxt)
                    popup.menu.add(R.string.edit_ktxt)
                    popup.menuInflater.inflate(R.menu.menu_edit, popup.menu)
                    // Items are matched by reference equality (===) of the title against
                    // getString. This only matches when both give back the same String instance; a
                    // title that is equal but a different object falls through and nothing
                    // happens.
                    popup.setOnMenuItemClickListener { item ->
                        if (item.title === (mContext as SimilarAct).getString(R.string.delete_ktxt)) {
                            (mContext as SimilarAct).deletePost(actionHelp)
                        } else if (item.title === (mContext as SimilarAct).getString(R.string.edit_ktxt)) {
                            (mContext as SimilarAct).editPost(actionHelp)
                        }
                        // Returning true marks the click as handled for every item, including ones
                        // that match neither branch.
                        true
                    }
                } else {
                    popup.menu.add(R.string.not_this_post)
                    popup.menu.add(R.string.report_post)
                    popup.menuInflater.inflate(R.menu.menu_discover, popup.menu)
                    popup.setOnMenuItemClickListener { item ->
                        if (item.title === (mContext as SimilarAct).getString(R.string.not_this_post)) {
                            // Users with the "isRealInAppPurchase" flag set get deleteADE for "not
                            // this post"; all others get deletePost on the post.
                            if ((mContext as SimilarAct).pref.getBoolean("isRealInAppPurchase", false)) {
                                (mContext as SimilarAct).deleteADE()
                            } else {
                                (mContext as SimilarAct).deletePost(actionHelp)
                            }
                        } else if (item.title === (mContext as SimilarAct).getString(R.string.report_post)) {
                            (mContext as SimilarAct).markAsNudity(actionHelp.id)
                        }
                        true
                    }
                }
                popup.show()
            }

            follow?.setOnClickListener{
                (mContext!! as SimilarAct).followUnfollow(actionHelp)
            }
        }
    }

    /**
     * Row holder for a text post, with tags, share, like, comment and copy actions. Its views are
     * non-null, so the layout must contain every id looked up in init.
     */
    inner class TextTypeViewHolder  (itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Replaced on every bind, because each row gets its own horizontal layout manager.
         */
        lateinit var layoutManagerlang: LinearLayoutManager

        private var tagListAdapter: TagListAdapter? = null

        private var recycleviewTags: RecyclerView
        private var user_layout: LinearLayout
        private var imgUser: CircleImageView
        private var txtUserFullName: TextView
        private var textUserStatus: TextView
        private var imgMore: ImageView
        private var follow: TextView
        private var relativeCatName: RelativeLayout
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var linearDownload: LinearLayout
        private var imgViewDownload: ImageView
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
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            user_layout = itemView.findViewById(R.id.user_layout)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            txtCatName = itemView.findViewById(R.id.txtCatName)
            txtText = itemView.findViewById(R.id.txtText)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            txtViewd = itemView.findViewById(R.id.txtViewd)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp)
            txtLike = itemView.findViewById(R.id.txtLike)
            txtComment = itemView.findViewById(R.id.txtComment)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            relativeContent = itemView.findViewById(R.id.relativeContent)
            linearLike = itemView.findViewById(R.id.linearLike)
            linearDownload = itemView.findViewById(R.id.linearDownload)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp)
            imgLike = itemView.findViewById(R.id.imgLike)

        }

        /**
         * Lets the caller supply a tag adapter, but bindData overwrites it on every bind.
         */
        fun setTagListAdapter(tagListAdapter: TagListAdapter?) {
            this.tagListAdapter = tagListAdapter
        }

        /**
         * Rebuilds the tag strip and all click targets each time a row is bound, because recycled
         * holders keep the listeners from their previous post.
         */
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val tagList = actionHelp.tagList
            // With no tag list the adapter is null, and tagData gets null for that row.
            tagListAdapter = if (tagList != null) TagListAdapter(mContext!!, tagList) else null
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            // Shows the WhatsApp icon only when that package is installed; otherwise a generic
            // share icon is shown, while the click still calls shareTagData.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }

            val random = Random()
            val actionsBarColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))
            imgUser.setImageResource(id)
            imgViewDownload.setImageResource(R.drawable.ic_copy)
            relativeContent.setBackgroundColor(KTUtils.color())
            txtUserFullName.text = actionHelp.userName
            textUserStatus.text = actionHelp.userStatus
            txtText.text = actionHelp.data
            txtCatName.text = actionHelp.categoryName
            // Text posts have no view count, so the counter is always shown as zero.
            txtViewd.text = "0"
            txtWhatsApp.text = actionHelp.share.toString()
            txtLike.text = Common.numberCalculation(actionHelp.like)

            // When Utils reports regIdVdo as 0 the heart is always drawn unliked, whatever isLike
            // holds.
            if (Utils(mContext).regIdVdo == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) {
                    imgLike.setImageResource(R.drawable.vc_unlike)
                } else {
                    imgLike.setImageResource(R.drawable.vc_like)
                }
            }
            // The adapter position captured at bind time is passed on, so it can be out of date if
            // items move without rebinding.
            linearLike.setOnClickListener {
                (mContext!! as SimilarAct).likePost(actionHelp, position)
            }

            txtComment.text = Common.numberCalculation(actionHelp.comment)
            linearComment.setOnClickListener {
                (mContext!! as SimilarAct).switchActivityForresult(actionHelp)
            }

            relativeContent.setOnClickListener {
                (mContext!! as SimilarAct).switchActivityForresult(actionHelp)
            }

            // For text posts the download action receives the post text itself, and the icon above
            // is a copy icon.
            linearDownload.setOnClickListener {
                (mContext!! as SimilarAct).downloadMedia(actionHelp.data)
            }

            // Sets a wildcard MIME type and the "text" type name before the share listeners are
            // attached.
            setType("*/*")
            setTypeName("text")
            linearWhatsApp.setOnClickListener {
                (mContext!! as SimilarAct).shareTagData(actionHelp)
            }
            linearAllShare.setOnClickListener {
                (mContext!! as SimilarAct).shareCopyTagData(actionHelp.id)
            }

            // Tapping the category area calls deletePost, the same handler "not this post" uses.
            relativeCatName.setOnClickListener {
                (mContext!! as SimilarAct).deletePost(actionHelp)

            }

            // isNullOrEmpty handles a null and an empty URL alike, so both fall back to the
            // placeholder drawable.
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
                (mContext!! as SimilarAct).switchtoProfileRedirect(actionHelp.userId, actionHelp.userFullName)

            }

            imgMore.setOnClickListener { v ->
                val popup = PopupMenu(mContext, v)
                // Same owner check as in the status row: the post's userId as text against the
                // stored "ID", ignoring case.
                if (actionHelp.userId.toString().equals((mContext!! as SimilarAct).pref.getString("ID", ""), ignoreCase = true)) {
                    popup.menu.add(R.string.delete_ktxt)
                    popup.menu.add(R.string.edit_ktxt)
                    popup.menuInflater.inflate(R.menu.menu_edit, popup.menu)
                    popup.setOnMenuItemClickListener { item ->
                        if (item.title === (mContext!! as SimilarAct).getString(R.string.delete_ktxt)) {
                            (mContext!! as SimilarAct).deletePost(actionHelp)
                        } else if (item.title === (mContext!! as SimilarAct).getString(R.string.edit_ktxt)) {
                            (mContext!! as SimilarAct).editPost(actionHelp)
                        }
                        true
                    }
                } else {
                    popup.menu.add(R.string.not_this_post)
                    popup.menu.add(R.string.report_post)
                    popup.menuInflater.inflate(R.menu.menu_discover, popup.menu)
                    popup.setOnMenuItemClickListener { item ->
                        if (item.title === (mContext!! as SimilarAct).getString(R.string.not_this_post)) {
                            // Unlike the status row, the purchase path here calls deleteAD rather
                            // than deleteADE.
                            if ((mContext!! as SimilarAct).pref.getBoolean("isRealInAppPurchase", false)) {
                                (mContext!! as SimilarAct).deleteAD()
                            } else {
                                (mContext!! as SimilarAct).deletePost(actionHelp)
                            }
                        } else if (item.title === (mContext!! as SimilarAct).getString(R.string.report_post)) {
                            (mContext!! as SimilarAct).markAsNudity(actionHelp.id)
                        }

                        true
                    }
                }
                popup.show()
            }
            // The follow button is hidden on text rows; its listener stays attached but cannot be
            // tapped while the view is gone.
            follow.beGone()
            follow.setOnClickListener{
                (mContext!! as SimilarAct).followUnfollow(actionHelp)
            }
        }
    }

    /**
     * Row holder for image posts. It only looks up its views; nothing in this holder binds data.
     * imgViewd and linearViewd are lateinit and never assigned here, so reading them throws.
     */
    inner class ImageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var layoutManagerlang: LinearLayoutManager

        private var tagListAdapter: TagListAdapter? = null

        private var recycleviewTags: RecyclerView
        private var captionlayout: LinearLayout
        private var txtCaption: TextView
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
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var imgMainImage: PercentageCropImageView
        private var linearDownload: LinearLayout
        private var imgViewDownload: ImageView
        private var txtViewd: TextView
        private var video_prog: CircleProgressBar
        private var img_done: ImageView
        private var linearWhatsApp: LinearLayout
        private var linearAllShare: LinearLayout
        private var imgWhatsApp: ImageView
        private var txtWhatsApp: TextView
        private var linearLike: LinearLayout
        private var imgLike: ImageView
        private var txtLike: TextView
        private var linearComment: LinearLayout
        private var imgComment: ImageView
        private var txtComment: TextView
        /**
         * decide starts false and is not read anywhere in this holder.
         */
        private var decide = false
        private var mainBottomRelative: RelativeLayout
        private var relativeImage: RelativeLayout
        private var rtl_play: RelativeLayout
        private var ll_detail: RelativeLayout
        private lateinit var imgViewd: ImageView
        private lateinit var linearViewd: LinearLayout

        init {
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            captionlayout = itemView.findViewById(R.id.captionlayout)
            txtCaption = itemView.findViewById(R.id.txtCaption)
            user_layout = itemView.findViewById(R.id.user_layout)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            txtUserName = itemView.findViewById(R.id.txtUserName)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            imgCatIcon = itemView.findViewById(R.id.imgCatIcon)
            txtCatName = itemView.findViewById(R.id.txtCatName)
            relativeContent = itemView.findViewById(R.id.relativeContent)
            txtText = itemView.findViewById(R.id.txtText)
            imgMainImage = itemView.findViewById(R.id.imgMainImage)
            linearDownload = itemView.findViewById(R.id.linearDownload)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            txtViewd = itemView.findViewById(R.id.txtViewd)
            video_prog = itemView.findViewById(R.id.video_prog)
            img_done = itemView.findViewById(R.id.img_done)
            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp)
            linearAllShare = itemView.findViewById(R.id.linearAllShare)
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp)
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp)
            linearLike = itemView.findViewById(R.id.linearLike)
            imgLike = itemView.findViewById(R.id.imgLike)
            txtLike = itemView.findViewById(R.id.txtLike)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgComment = itemView.findViewById(R.id.imgComment)
            txtComment = itemView.findViewById(R.id.txtComment)
            mainBottomRelative = itemView.findViewById(R.id.mainBottomRelative)
            relativeImage = itemView.findViewById(R.id.relativeImage)
            rtl_play = itemView.findViewById(R.id.rtl_play)
            ll_detail = itemView.findViewById(R.id.ll_detail)

        }
    }

}

package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.MenuInflater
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
import com.peltevex.app.utils.Prefs
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.io.File
import java.util.ArrayList

class UserPostRedirectAdapter(private var arrayList: ArrayList<ActionHelp?>, private val shares: SharesCallbcak) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    var mContext: Activity? = null
    private var readMoreOption: ReadMoreOption? = null

    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var recycleviewTags: RecyclerView
        private lateinit var captionlayout: LinearLayout
        private lateinit var txtCaption: TextView

        private lateinit var user_layout: LinearLayout
        private lateinit var imgUser: CircleImageView
        private lateinit var txtUserFullName: TextView
        private lateinit var textUserStatus: TextView
        private lateinit var imgMore: ImageView
        private lateinit var follow: TextView
        private lateinit var relativeCatName: RelativeLayout
        private lateinit var txtCatName: TextView
        private lateinit var relativeContent: RelativeLayout

        private var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager
        private lateinit var imgMainImage: ImageView
        private lateinit var imgVideo: ImageView
        private lateinit var linearDownload: LinearLayout
        private lateinit var imgViewDownload: ImageView
        private lateinit var video_prog: CircleProgressBar
        private lateinit var img_done: ImageView
        private lateinit var txtViewd: TextView
        private lateinit var linearWhatsApp: LinearLayout
        private lateinit var linearAllShare: LinearLayout
        private lateinit var imgWhatsApp: ImageView
        private lateinit var txtWhatsApp: TextView
        private lateinit var linearLike: LinearLayout
        private lateinit var imgLike: ImageView
        private lateinit var txtLike: TextView
        private lateinit var linearComment: LinearLayout
        private lateinit var txtComment: TextView

        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            layoutManagerlang = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // If tagList is null, no adapter is made and tagData receives null.
            tagListAdapter = actionHelp.tagList?.let { TagListAdapter(mContext!!, it) }
            tagData(layoutManagerlang, tagListAdapter, actionHelp, recycleviewTags)

            // The WhatsApp icon is shown only when that package is installed. Otherwise a generic
            // share icon takes its place, but linearWhatsApp still calls onItemClick either way.
            if (appInstalledOrNot("com.whatsapp")) {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.vc_whatsapp))
            } else {
                imgWhatsApp.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.video_share))
            }


        // A null or empty caption hides the whole caption block. Because the view is recycled, it
        // is set back to VISIBLE whenever a caption is present.
        if (actionHelp.caption.isNullOrEmpty()) {
            captionlayout.visibility = View.GONE
        } else {
            captionlayout.visibility = View.VISIBLE
            readMoreOption!!.addReadMoreTo(txtCaption, actionHelp.caption)


        }

            // The resource id passed in is the default avatar. It is set first and reused below as
            // the Glide placeholder and error image, so a row never keeps another user's photo
            // while its own loads.
            imgUser.setImageResource(id)
            imgVideo.visibility = View.GONE
            txtUserFullName.text = (actionHelp.userName)
            textUserStatus.text = (actionHelp.userStatus)

            val videoThumb = actionHelp.videoThumb
            if (!videoThumb.isNullOrEmpty()) {
                 // The gray drawable is used both as the placeholder and on error, so a missing or
                 // broken thumbnail looks the same as an empty one.
                 GlideApp.with(mContext!!).load(MyImageModel(videoThumb)).placeholder(R.drawable.default_gray_image_behaviour).error(R.drawable.default_gray_image_behaviour)
                        .listener(
                                object : RequestListener<Drawable> {
                                    // When the thumbnail fails, the video overlay is hidden.
                                    // Returning false still lets Glide show the error drawable in
                                    // imgMainImage.
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        imgVideo.beGone()
                                        return false
                                    }

                                    // Returning false lets Glide set the loaded drawable on the
                                    // target as usual.
                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        return false
                                    }
                                }
                        ).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgMainImage)

            } else GlideApp.with(mContext!!).load(R.drawable.default_gray_image_behaviour).into(imgMainImage)

            txtCatName.text = (actionHelp.categoryName)
            // The viewed counter is always shown as 0 here.
            val caclulation = 0

            txtViewd.text = (caclulation.toString())

            txtWhatsApp.text = (actionHelp.share.toString())

            // Like and comment counts go through Common.numberCalculation for display. The share
            // count is shown as the raw number.
            txtLike.text = (Common.numberCalculation(actionHelp.like))

            val regIdVdo = Utils(mContext).regIdVdo
            // A stored video registration id of exactly 0 always shows the unlike icon, whatever
            // actionHelp.isLike says. A null id, or any other number, uses the post's own like
            // state.
            if (regIdVdo != null && regIdVdo.toInt() == 0) {
                imgLike.setImageResource(R.drawable.vc_unlike)
            } else {
                if (!actionHelp.isLike) imgLike.setImageResource(R.drawable.vc_unlike) else imgLike.setImageResource(R.drawable.vc_like)
            }

            linearLike.setOnClickListener {
                shares.likeDislike(actionHelp, position)
            }
            txtComment.text = (Common.numberCalculation(actionHelp.comment))

            linearComment.setOnClickListener {
                shares.onCommentListener(actionHelp, position)
            }
            relativeContent.setOnClickListener {
                shares.onPostClick(actionHelp)
            }

            // The file name is Common.video, then the post id, then the extension taken from the
            // post's data. The same name is used to check for an earlier download and is passed to
            // the download, WhatsApp and share callbacks, so all four refer to one file.
            val s = Common.video+actionHelp.id + Common.getfileExtension(actionHelp.data)


            // Downloads are looked up in a folder named after the app's name string, at the root
            // of external storage. If the name or folder changes here, posts that were already
            // saved will show as not downloaded.
            val myDownloads =  Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)
            // If the file already exists, the done tick is shown and the download row stops being
            // clickable. Otherwise the download icon comes back. The progress bar is hidden in
            // both cases, so a recycled holder never keeps a spinner from another row.
            if (File(myDownloads, s).exists()) {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                linearDownload.isClickable=false
            } else {
                video_prog.visibility = View.GONE
                imgViewDownload.visibility = View.VISIBLE
                img_done.visibility = View.GONE
                linearDownload.isClickable=true
            }
            // The listener is attached in both branches. Only the isClickable flag set above tells
            // apart rows that are already downloaded.
            linearDownload.setOnClickListener {
                shares.Download(actionHelp, s, false)
            }
            // These set the MIME type and type name used for this row's video posts.
            setType("video/*")
            setTypeName("video")
            linearWhatsApp.setOnClickListener {
                // This uses adapterPosition, read when the row is clicked, not the position
                // captured at bind time. It can therefore differ from the position sent to
                // likeDislike and onCommentListener if rows move after binding.
                shares.onItemClick(actionHelp, adapterPosition, s, false)
            }

            linearAllShare.setOnClickListener {
                shares.onAppShareVdoClick(s, actionHelp)
            }

            relativeCatName.setOnClickListener { shares.onCategoryClick(actionHelp) }

            val userImage = actionHelp.userImage
            if (userImage.isNullOrEmpty()) {
                imgUser.setImageResource(id)
            } else {
                GlideApp.with(mContext!!).load(MyImageModel(userImage))
                        .placeholder(id)
                        .error(id)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgUser)
            }

            user_layout.setOnClickListener {
                shares.onUserClick(actionHelp)
            }
            // The popup menu is built fresh on every click, so the complain entry's visibility
            // follows the current preference rather than the value at bind time.
            imgMore.setOnClickListener {
                val pop: android.widget.PopupMenu
                val menuInflater: MenuInflater

                pop = android.widget.PopupMenu(mContext!!, imgMore)
                menuInflater = pop.menuInflater

                menuInflater.inflate(R.menu.popup_menu_like, pop.menu)


                // The complain entry appears only when the stored contactType is 3. A missing
                // preference defaults to 1, which keeps it hidden.
                pop.menu.findItem(R.id.mnuComplain).isVisible = Prefs.with(mContext).getInt(Prefs.contactType, 1) == 3

                pop.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.mnuComplain -> {
                            shares.onComplain(actionHelp, adapterPosition)
                        }
                        R.id.mnuDelete -> {
                            shares.onDelete(actionHelp, adapterPosition)
                        }
                    }
                    // Returning false reports the menu click as not consumed, after the matching
                    // callback has already run.
                    false
                }
                pop.show()
            }
            // The follow button is always hidden for this row type. Its click listener is still
            // attached.
            follow.beGone()
            follow.setOnClickListener {
                shares.onFollow(actionHelp)
            }
        }
    }


    /**
     * This holder finds all of its views once in init, so bindData-style code can use them without
     * null checks. linearViewd and imgViewd are declared after init and are not assigned there.
     */
    inner class GifTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
        private var imgCatIcon: CircleImageView
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var tagListAdapter: TagListAdapter? = null
        lateinit var layoutManagerlang: LinearLayoutManager
        private var imgMainImage: ImageView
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

        private lateinit var txtGif: TextView
        private lateinit var progressGif: ProgressBar

        /**
         * Every id looked up here has to exist in the layout used for GIF rows. findViewById
         * returns null for a missing id, and assigning that to these non-null properties throws
         * when the holder is created.
         */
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
            txtGif = itemView.findViewById(R.id.txtGif)
            progressGif = itemView.findViewById(R.id.progressGif)

            linearLike = itemView.findViewById(R.id.linearLike)
            imgLike = itemView.findViewById(R.id.imgLike)
            txtLike = itemView.findViewById(R.id.txtLike)
            linearComment = itemView.findViewById(R.id.linearComment)
            imgComment = itemView.findViewById(R.id.imgComment)
            txtComment = itemView.findViewById(R.id.txtComment)
        }

        private lateinit var linearViewd: LinearLayout
        private lateinit var imgViewd: ImageView
    }

}

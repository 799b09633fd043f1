package com.peltevex.app.sdownloader.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.view.CircleProgressBar
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView

class NEWFilterAllVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every lookup happens once, in init, so binding code can reuse these views without calling
     * findViewById again. Because this is an inner class, each holder also keeps a reference to
     * its adapter.
     */
    internal inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The tag list is a nested RecyclerView inside each row, so it needs its own layout
         * manager and adapter (see layoutManagerlang and tagListAdapter).
         */
        var recycleviewTags: RecyclerView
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

        internal var relativeContent: RelativeLayout

        internal var txtText: HtmlTextView
        internal var imgMainImage: ImageView
        internal var imgVideo: ImageView
        internal var txtVideoSize: TextView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        internal var txtViewd: TextView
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
        internal var captionlayout: LinearLayout
        internal var txtCaption: TextView
        /**
         * linearViewd and imgViewd are not looked up in init. They stay null unless assigned after
         * construction, so callers must null-check them.
         */
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException. Set it
         * before the tag list is first laid out.
         */
        lateinit var layoutManagerlang: LinearLayoutManager
        /**
         * This starts as null, so the tag adapter can be created when needed and reused when the
         * holder is recycled.
         */
        var tagListAdapter: TagListAdapter? = null

        init {
            // The non-null views are read from the platform type that findViewById returns. If the
            // inflated row layout lacks any of these ids, construction fails right away with a
            // NullPointerException instead of failing later during binding.
            linearDownload = itemView.findViewById(R.id.linearDownload)
            imgUser = itemView.findViewById(R.id.imgUser)
            txtUserName = itemView.findViewById(R.id.txtUserName)
            textUserStatus = itemView.findViewById(R.id.textUserStatus)
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName)
            imgMore = itemView.findViewById(R.id.imgMore)
            follow = itemView.findViewById(R.id.follow)
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags)
            user_layout = itemView.findViewById(R.id.user_layout)

            relativeCatName = itemView.findViewById(R.id.relativeCatName)
            imgCatIcon = itemView.findViewById(R.id.imgCatIcon)
            txtCatName = itemView.findViewById(R.id.txtCatName)

            relativeContent = itemView.findViewById(R.id.relativeContent)
            txtText = itemView.findViewById(R.id.txtText)
            imgMainImage = itemView.findViewById(R.id.imgMainImage)
            imgVideo = itemView.findViewById(R.id.imgVideo)
            txtVideoSize = itemView.findViewById(R.id.txtVideoSize)
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload)
            img_done = itemView.findViewById(R.id.img_done)
            video_prog = itemView.findViewById(R.id.video_prog)

            txtCaption = itemView.findViewById(R.id.txtCaption)
            captionlayout = itemView.findViewById(R.id.captionlayout)

            txtViewd = itemView.findViewById(R.id.txtViewd)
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

        }
    }
}

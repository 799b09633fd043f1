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
import com.peltevex.app.utils.PercentageCropImageView
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * The adapter is typed on the base RecyclerView.ViewHolder rather than ImageTypeViewHolder, so
 * callers must cast a holder before reading these fields.
 */
class MyUploadRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is an inner class, so each holder keeps a reference to its enclosing adapter.
     */
    inner class ImageTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        internal var imgMainImage: PercentageCropImageView
        internal var captionlayout: LinearLayout
        /**
         * This and imgUser use the fully qualified name, which is the same CircleImageView type as
         * the import that init casts to.
         */
        internal var imgCatIcon: de.hdodenhof.circleimageview.CircleImageView
        internal var txtText: HtmlTextView
        internal var txtCaption: TextView
        internal var txtCatName: TextView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var txtUserName: TextView
        internal var imgMore: ImageView
        internal var imgUser: de.hdodenhof.circleimageview.CircleImageView
        internal var txtLike: TextView
        internal var imgLike: ImageView
        internal var follow: TextView
        internal var txtComment: TextView
        internal var imgComment: ImageView
        var recycleviewTags: androidx.recyclerview.widget.RecyclerView
        /**
         * This is not assigned in init, so reading it before a caller sets it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var layoutManagerlang: LinearLayoutManager
        var mainBottomRelative: RelativeLayout
        var relativeImage: RelativeLayout
        /**
         * This starts as null and is not created here, so the tags list shows nothing until an
         * adapter is attached to recycleviewTags.
         */
        var tagListAdapter: TagListAdapter? = null
        var rtl_play: RelativeLayout
        internal var linearLike: LinearLayout
        internal var linearComment: LinearLayout
        internal var user_layout: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var linearAllShare: LinearLayout
        internal var linearWhatsApp: LinearLayout
        internal var linearDownload: LinearLayout
        var ll_detail: RelativeLayout
        internal var relativeCatName: RelativeLayout
        internal var relativeContent: RelativeLayout
        internal var imgViewDownload: ImageView
        internal var txtViewd: TextView
        /**
         * This and imgViewd stay null after construction because init never looks them up, so
         * every use needs a null check.
         */
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null
        /**
         * This starts as false for every new holder. Because holders are recycled, a value set for
         * one row stays when the holder is rebound to another row unless it is reset.
         */
        var decide: Boolean = false
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView

        /**
         * Each lookup uses a non-null cast. If the inflated layout lacks one of these ids, the
         * holder fails at construction with a NullPointerException. If the id belongs to a
         * different widget type, it fails with a ClassCastException. It never fails later on first
         * use.
         */
        init {
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
            imgMainImage = itemView.findViewById<View>(R.id.imgMainImage) as PercentageCropImageView
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById<View>(R.id.txtUserName) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            ll_detail = itemView.findViewById<View>(R.id.ll_detail) as RelativeLayout
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            mainBottomRelative = itemView.findViewById<View>(R.id.mainBottomRelative) as RelativeLayout
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            imgCatIcon = itemView.findViewById<View>(R.id.imgCatIcon) as CircleImageView
            relativeImage = itemView.findViewById<View>(R.id.relativeImage) as RelativeLayout
            rtl_play = itemView.findViewById<View>(R.id.rtl_play) as RelativeLayout
        }
    }
}

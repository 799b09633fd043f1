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

/**
 * The outer type parameter is the generic RecyclerView.ViewHolder, so holders of different classes
 * can share one adapter and binding code has to cast to VideoTypeViewHolder first.
 */
class UserPostRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for video posts. It finds its views once and exposes them through accessors.
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recycleviewTags: RecyclerView
        internal var captionlayout: LinearLayout
        internal var txtCaption: TextView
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
        /**
         * Unlike its neighbours, this is nullable and never looked up in init, so it stays null
         * until something else assigns it.
         */
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null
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
        /**
         * The tag adapter starts as null and is not created here, so code that fills
         * recycleviewTags must create or reuse one first.
         */
        var tagListAdapter: TagListAdapter? = null
        /**
         * This is lateinit and left unset by init, so reading it before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var layoutManagerlang: LinearLayoutManager

        /**
         * Every lookup runs once per holder, when it is created, and not on each bind. Each cast
         * is non-null, so a layout missing any of these ids, or using a different view type for
         * one, fails here with an exception.
         */
        init {
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            captionlayout = itemView.findViewById<View>(R.id.captionlayout) as LinearLayout
            txtCaption = itemView.findViewById<View>(R.id.txtCaption) as TextView
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById<View>(R.id.txtUserName) as TextView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            imgCatIcon = itemView.findViewById<View>(R.id.imgCatIcon) as CircleImageView
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            imgMainImage = itemView.findViewById<View>(R.id.imgMainImage) as ImageView
            imgVideo = itemView.findViewById<View>(R.id.imgVideo) as ImageView
            txtVideoSize = itemView.findViewById<View>(R.id.txtVideoSize) as TextView
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            // The property name and the layout id differ here: imgViewDownload is bound to
            // R.id.imgDownload.
            imgViewDownload = itemView.findViewById<View>(R.id.imgDownload) as ImageView
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
        }

    }
}

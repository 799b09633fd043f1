/*
 * Click and load listeners for a GIF row of NEWFilterAllVideoAdapter. Each one holds the row's
 * holder and hands its work to holder.adapter, passing the holder's own views so the adapter
 * updates that row. The download and share listeners go through withStorage first, which runs the
 * action at once below API 23 and otherwise only after Dexter reports storage granted. The two
 * share listeners set the adapter's type to an image MIME before asking, so the share sees it
 * whenever the grant arrives.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp

// The GIF row listeners of the feed adapter, as MyUploadRedirectAdapter's Gif* listeners do them.
typealias GifHolder = NEWFilterAllVideoAdapter.GifTypeViewHolder

/** Hides the row's spinner and loading text once the GIF load ends. */
class GifTypeBindData2(private val holder: GifHolder) : RequestListener<GifDrawable> {
    /**
     * Returning false lets Glide go on with its default handling of the target. The spinner is
     * hidden on failure too, so it never stays up after a failed load.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        holder.progressGif.visibility = View.GONE
        holder.txtGif.visibility = View.GONE
        return false
    }

    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        holder.progressGif.visibility = View.GONE
        holder.txtGif.visibility = View.GONE
        return false
    }
}

/**
 * position is fixed when the listener is built and is passed unchanged to doLike.
 */
class GifTypeLikeClick(private val holder: GifHolder, private val actionHelp: ActionHelp, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) = holder.adapter.doLike(actionHelp, position, holder.imgLike, holder.txtLike)
}

class GifTypeCommentClick(private val holder: GifHolder, private val actionHelp: ActionHelp, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) = holder.adapter.doComment(actionHelp, position)
}

class GifTypeContentClick(private val holder: GifHolder, private val actionHelp: ActionHelp, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) = holder.adapter.privew(actionHelp, position)
}

/** Runs the action once storage may be written (asks first on newer systems). */
private fun GifHolder.withStorage(action: () -> Unit) {
    // Below API 23 the permission comes with the install, so the action runs directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        action()
    } else {
        Dexter.withActivity(adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // A denial runs nothing and shows nothing.
                        if (report.areAllPermissionsGranted()) action()
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener { Toast.makeText(adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
                .onSameThread()
                .check()
    }
}

class GifTypeDownloadClick(private val holder: GifHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) = holder.withStorage {
        // Downloads the plain data URL, unlike the user-post video shares, which use
        // dataWatermark.
        holder.adapter.downLoadFile(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data)
    }
}

class GifTypeWhatsAppClick(private val holder: GifHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.type = "image/*"
        holder.withStorage {
            // fileName fills both name arguments, and the caption goes along with the share.
            holder.adapter.sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, actionHelp.caption)
        }
    }
}

class GifTypeAllShareClick(private val holder: GifHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) {
        // Same flow as the WhatsApp listener, but it goes through sharemsgALL.
        holder.adapter.type = "image/*"
        holder.withStorage {
            holder.adapter.sharemsgALL(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, actionHelp.caption)
        }
    }
}

class GifTypeCatNameClick(private val holder: GifHolder, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) = holder.adapter.categoryRedirect(actionHelp)
}

class GifTypeUserLayoutClick(private val holder: GifHolder, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) = holder.adapter.userRedirectUser(actionHelp)
}

class GifTypeFollowClick(private val holder: GifHolder, private val actionHelp: ActionHelp) : View.OnClickListener {
    /**
     * Goes to the same user redirect as the user layout; no follow request is made here.
     */
    override fun onClick(v: View) = holder.adapter.userRedirectUser(actionHelp)
}

class GifTypeMoreClick(private val holder: GifHolder, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) {
        // Throws if the adapter has no context. The report and feedback labels come from
        // resources.
        val c = holder.adapter.mContext!!
        holder.adapter.showAlert_DialogReport(c, c.getString(R.string.spam), c.getString(R.string.givefeedbk), actionHelp, holder.imgMore)
    }
}

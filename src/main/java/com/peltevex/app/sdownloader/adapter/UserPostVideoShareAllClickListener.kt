/*
 * Share-to-all button of a user-post video row. It sets the adapter's MIME type to video, then
 * calls sharemsgALL with the watermarked URL and the caption. Below API 23 this happens directly;
 * otherwise it happens only once Dexter reports write storage granted. The row's progress views
 * are passed so the adapter can show the download on that row.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Toast
import com.peltevex.app.sdownloader.model.ActionHelp
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Same flow as VideoShareClickListener, but calls sharemsgALL instead of sharemsg.
 */
class UserPostVideoShareAllClickListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Set before the permission check so the adapter's share call sees the video MIME type.
        holder.adapter.type = "video/*"

        // Below API 23 storage permission is granted at install time, so no prompt is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // fileName fills both name arguments, and the URL is dataWatermark, not data.
            holder.adapter.sharemsgALL(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.dataWatermark, actionHelp.caption)
        } else {
            // Checks with the adapter's context; onSameThread has Dexter call the listeners back
            // on the calling thread.
            Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // A denial silently drops the share; the user gets no feedback.
                            if (report.areAllPermissionsGranted()) {

                                // Same call as the pre-M branch, so both paths pass identical
                                // arguments.
                                holder.adapter.sharemsgALL(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.dataWatermark, actionHelp.caption)

                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            // No rationale UI is shown; the request simply resumes.
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError) {
                            // Errors from the request itself only show a toast; nothing is shared.
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    })
                    .onSameThread()
                    .check()
        }
    }
}

/*
 * Share button of a user-post video row, going through sharemsg. It sets the adapter's type to
 * video, then shares the watermarked URL with its caption. Below API 23 it shares directly; from
 * API 23 it shares only after Dexter reports write storage granted. The holder's progress,
 * download, done and container views are handed over so the adapter can show progress on this row.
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
 * Shares one video item of a VideoTypeViewHolder; fileName is passed twice to sharemsg, once in
 * each of two argument positions.
 */
class UserPostVideoShareClickListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Set before any permission prompt, so a share that runs later from the callback still
        // sees this type. It also overwrites any type left by another row.
        holder.adapter.type = "video/*"

        // Runtime permission prompts only exist from API 23 (M); below that the storage permission
        // is granted at install, so sharing proceeds directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Uses dataWatermark as the URL, not data.
            holder.adapter.sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.dataWatermark, actionHelp.caption)
        } else {
            // Dexter is bound to the adapter's context; onSameThread returns the callbacks on the
            // thread that called check.
            Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // If any permission is denied nothing happens, with no message, and
                            // the share is skipped.
                            if (report.areAllPermissionsGranted()) {

                                holder.adapter.sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.dataWatermark, actionHelp.caption)

                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            // Continues straight to the system prompt without showing any
                            // rationale to the user.
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError) {
                            // A request error ends in this toast only; sharemsg is not called.
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    })
                    .onSameThread()
                    .check()
        }
    }
}

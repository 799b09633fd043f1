/*
 * Handles a tap on a video row's share control: it calls the adapter's sharemsg with the row's
 * progress ring, download and done icons, download area, file name, watermark data and caption. On
 * Android versions before 6.0 the storage permission comes with installation, so sharing starts
 * straight away. On 6.0 and later, Dexter first asks for WRITE_EXTERNAL_STORAGE, and sharing waits
 * until it is granted.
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

class VideoTypeShareClick (private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {
    override fun onClick(v: View) {
        // Assigned ahead of the version check, so sharemsg sees the video MIME pattern on both
        // paths.
        holder.adapter.type = "video/*"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The same fileName is given as the first and the sixth argument.
            holder.adapter.sharemsg(
                fileName,
                holder.video_prog,
                holder.imgViewDownload,
                holder.img_done,
                holder.linearDownload,
                fileName,
                actionHelp.getDataWatermark(),
                actionHelp.getCaption()
            )
        } else {
            // Because of onSameThread at the end of the chain, the listener callbacks arrive on
            // the thread that calls check.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If any permission is refused, the share is skipped silently.
                        if (report.areAllPermissionsGranted()) {
                            holder.adapter.sharemsg(
                                fileName,
                                holder.video_prog,
                                holder.imgViewDownload,
                                holder.img_done,
                                holder.linearDownload,
                                fileName,
                                actionHelp.getDataWatermark(),
                                actionHelp.getCaption()
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        // Proceeding with no rationale screen lets the system dialog show.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener(object : PermissionRequestErrorListener {
                    override fun onError(error: DexterError) {
                        // Fires only on a Dexter request error, not when the user declines.
                        Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
                .onSameThread()
                .check()
        }
    }

}

/*
 * Starts a download of a video item's watermarked data when clicked, asking for storage write
 * permission at runtime first where the platform needs it. Both branches call the adapter's
 * downLoadFile with the same four holder views, the file name given at construction and
 * actionHelp.dataWatermark, so the adapter can update that row's views while downloading. Dexter
 * handles the permission prompt and reports the result back through a listener.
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
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class VideoTypeDownloadClickListener(
    private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder,
    private val fileName: String,
    private val actionHelp: ActionHelp
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Runtime storage permission is only needed from Android M on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            holder.adapter.downLoadFile(
                holder.video_prog,
                holder.imgViewDownload,
                holder.img_done,
                holder.linearDownload,
                fileName,
                actionHelp.dataWatermark
            )
        } else {
            // onSameThread delivers the listener callbacks on the thread that made the request,
            // here the thread handling the click.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If the permission is denied, nothing happens and no message is shown;
                        // the download starts only after a full grant.
                        if (report.areAllPermissionsGranted()) {
                            holder.adapter.downLoadFile(
                                holder.video_prog,
                                holder.imgViewDownload,
                                holder.img_done,
                                holder.linearDownload,
                                fileName,
                                actionHelp.dataWatermark
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        // Continuing the request skips any rationale screen and lets the system
                        // permission dialog appear again.
                        token.continuePermissionRequest()
                    }
                }).withErrorListener { error: DexterError? ->
                    Toast.makeText(
                        holder.adapter.mContext,
                        "Some Error! ",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .onSameThread()
                .check()
        }
    }
}

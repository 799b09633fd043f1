/*
 * Click handler that downloads a video item's dataWatermark under the given file name through the
 * adapter's downLoadFile. It hands over the holder's progress view, download icon, done icon and
 * download row. Below Android M the download starts at once. On M and later it first requests
 * write storage permission through Dexter and downloads only when that is granted.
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
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class VideoTypeViewHolderBindData6(
    private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder,
    private val fileName: String,
    private val actionHelp: ActionHelp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Before API 23, storage permission is granted at install time, so no runtime request is
        // made.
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
            // The adapter's mContext is passed as the activity that hosts the permission request.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If the permission is denied, nothing happens and no message is shown.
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
                        permissions: List<PermissionRequest>, token: PermissionToken
                    ) {
                        // The request continues straight away, so no explanation is shown before
                        // the system prompt.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener {
                    // Errors raised by Dexter itself arrive here, not denials, and produce a fixed
                    // short toast.
                    Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                }
                .onSameThread()
                .check()
        }
    }

}

/*
 * Handles a tap on a video row's share-all control by calling the adapter's sharemsgALL with the
 * row's progress ring, download and done icons, download area, file name, watermark data and
 * caption. Below Android 6.0 storage access is granted at install time, so the share runs at once.
 * From 6.0 on, Dexter requests WRITE_EXTERNAL_STORAGE first, and the share runs only once it is
 * granted.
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

class VideoTypeShareAllClick (private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder, private val fileName: String, private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        // Set before either branch so sharemsgALL always works with the video MIME pattern.
        holder.adapter.type = "video/*"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // fileName fills both the first and the sixth argument.
            holder.adapter.sharemsgALL(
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
            // onSameThread, further down the chain, delivers these callbacks on the thread that
            // calls check instead of a Dexter worker.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // On denial nothing runs and no message is shown.
                        if (report.areAllPermissionsGranted()) {
                            holder.adapter.sharemsgALL(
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
                        // Continuing without a custom explanation lets the system prompt appear.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener(object : PermissionRequestErrorListener {
                    override fun onError(error: DexterError) {
                        // Reached only when Dexter itself fails, not on a plain denial.
                        Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
                .onSameThread()
                .check()
        }
    }

}

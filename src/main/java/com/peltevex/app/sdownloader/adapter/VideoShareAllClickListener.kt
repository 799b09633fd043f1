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

/** For Share All Video **/
internal class VideoShareAllClickListener(private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder,
                                          private val fileName: String, private val actionHelp: ActionHelp):
    View.OnClickListener{
    override fun onClick(p0: View?) {
        holder.adapter.type = "video/*"
        // Below API 23, storage permission is granted at install time, so the share starts at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            holder.adapter.sharemsgALL(fileName, holder.video_prog,
                holder.imgViewDownload,
                holder.img_done, holder.linearDownload,
                fileName,
                actionHelp.dataWatermark,
                actionHelp.caption)
        } else {
            // onSameThread has Dexter deliver callbacks on the thread that calls check. A Dexter
            // error only shows a toast.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object: MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If any permission is refused, nothing happens and no message appears.
                        if (report.areAllPermissionsGranted()) {
                            holder.adapter.sharemsgALL(fileName, holder.video_prog,
                                holder.imgViewDownload,
                                holder.img_done,
                                holder.linearDownload,
                                fileName,
                                actionHelp.dataWatermark,
                                actionHelp.caption)
                        }
                    }

                    // Repeats the request without showing the user any explanation.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                }).withErrorListener { Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
                .onSameThread()
                .check()
        }
    }
}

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

/** For Single Video Share **/
internal class VideoShareClickListener(private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder,
                                       private val fileName: String, private val actionHelp: ActionHelp): View.OnClickListener{
    override fun onClick(p0: View?) {
        holder.adapter.type = "video/*"
        // Older releases grant storage access at install, so no runtime request is made.
        if(Build.VERSION.SDK_INT<23){
            holder.adapter.sharemsg(fileName,
                holder.video_prog,holder.imgViewDownload,
                holder.img_done,holder.linearDownload,
                fileName,
                actionHelp.dataWatermark,
                actionHelp.caption)
        }else{
            // Dexter calls back on the thread that runs check. Any Dexter error ends in a short
            // toast only.
            Dexter.withActivity(holder.adapter.mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // A denial leaves the click without effect and without feedback.
                        if (report.areAllPermissionsGranted()) {
                            holder.adapter.sharemsg(fileName,
                                holder.video_prog,holder.imgViewDownload,
                                holder.img_done,holder.linearDownload,
                                fileName,
                                actionHelp.dataWatermark,
                                actionHelp.caption)
                        }
                    }

                    // Continues the request straight away instead of showing a rationale.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                }).withErrorListener { Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
                .onSameThread()
                .check()
        }
    }
}

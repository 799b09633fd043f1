/*
 * Starts a video post's download when clicked, handing the holder's progress, download, done and
 * layout views to the adapter's downLoadFile, together with the file name and the post's
 * watermarked data. Below API 23, storage permission is granted at install time, so the download
 * is called directly. From API 23 on, Dexter first requests WRITE_EXTERNAL_STORAGE at runtime, and
 * the same download call runs only if that permission is granted.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.Toast
import com.peltevex.app.sdownloader.model.ActionHelp
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class VideoTypeDownloadListener(private val holder: UserPostRedirectAdapter.VideoTypeViewHolder,private val fileName: String,private val actionHelp: ActionHelp): View.OnClickListener {
    override fun onClick(v: View) {
        if(Build.VERSION.SDK_INT<23)
        {
            holder.adapter.downLoadFile(
                holder.video_prog,
                holder.imgViewDownload,
                holder.img_done,
                holder.linearDownload,
                fileName,
                actionHelp.dataWatermark
            )
        }
        else{
            doPermissionGood(fileName)
        }
    }
    @SuppressLint("CheckResult")
    fun doPermissionGood(done_file_name: String)
    {
        // The error listener below only shows a generic toast when Dexter itself reports an error;
        // it does not retry.
        Dexter.withActivity(holder.adapter.mContext)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If the permission is denied, nothing happens and no message is shown to the
                    // user.
                    if (report.areAllPermissionsGranted()) {
                        holder.adapter.downLoadFile(
                            holder.video_prog,
                            holder.imgViewDownload,
                            holder.img_done,
                            holder.linearDownload,
                            done_file_name,actionHelp.dataWatermark
                        )
                    }
                }

                // Continues straight to the system prompt instead of showing a rationale first.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener { Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
            .onSameThread()
            .check()
    }
}

/*
 * Starts a download of a GIF item's data when clicked, and on API 23 and above only after the
 * storage write permission is granted. Below API 23 the adapter's downLoadFile runs at once.
 * Otherwise Dexter requests WRITE_EXTERNAL_STORAGE and makes the same call only if every requested
 * permission is granted. In both cases the call gets the holder's progress bar, download icon,
 * done icon and download layout, so the adapter can update that row while the download runs.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.utils.Common
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class GifDownloadClick6(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder,
                        private val fileName: String,
                        private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        // Runtime permission prompts start at Marshmallow (API 23). Earlier releases grant
        // manifest permissions at install time, so no prompt is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            holder.adapter. downLoadFile(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data)
        } else {
            Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // If the permission is refused, nothing is downloaded and no message
                            // is shown.
                            if (report.areAllPermissionsGranted()) {
                                holder.adapter. downLoadFile(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data)
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            // Skips any rationale screen and continues the request, so the system
                            // prompt is shown again.
                            token.continuePermissionRequest()
                        }
                    })
                    .withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError) {
                            // Reports a Dexter failure with a short generic toast in the adapter's
                            // context.
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    })
                    .onSameThread()
                    .check()

        }

        // Runs on every click, whatever the permission result. It logs, at error level, the
        // extension that Common derives from the item's data.
        Log.e("Extension", Common.getfileExtension(actionHelp.data))

    }
}

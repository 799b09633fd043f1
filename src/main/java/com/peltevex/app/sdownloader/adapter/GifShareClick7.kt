/*
 * Shares a single GIF item through the adapter's sharemsg when clicked, after setting the
 * adapter's type field to an image MIME wildcard. Below API 23 the share runs at once. Otherwise
 * Dexter requests WRITE_EXTERNAL_STORAGE and shares only if every requested permission is granted.
 * The holder's progress, download, done and layout views are passed so the adapter can update the
 * row.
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

class GifShareClick7(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder, private val fileName: String,
                     private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        // Set before the permission check on the shared adapter, so it changes even if the share
        // never runs.
        holder.adapter.type = "image/*"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // fileName is passed twice, as the first and sixth arguments, and the item supplies
            // the data and caption.
            holder.adapter.  sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, actionHelp.caption)
        } else {
            Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // A refused permission ends the click silently, and nothing is shared.
                            if (report.areAllPermissionsGranted()) {
                                holder.adapter. sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, actionHelp.caption)

                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            // Continues straight to the system prompt instead of showing a
                            // rationale.
                            token.continuePermissionRequest()
                        }
                    })
                    .withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError) {
                            // On a Dexter error only a short generic toast is shown, and no share
                            // happens.
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    })
                    .onSameThread()
                    .check()

        }
    }
}

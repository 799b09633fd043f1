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

class ShareClickListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder,
                         private val actionHelp: ActionHelp,
                         private val position: Int,
                         private val fileName: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.decide) {
            holder.adapter.privew(actionHelp, position)
        } else {
            // Written on the shared adapter before the branch, so it still holds when the
            // permission callback runs later.
            holder.adapter.type = "image/*"
            if (Build.VERSION.SDK_INT < 23) {
                holder.adapter.sharemsgBitmap(
                    fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data,
                    actionHelp.caption, holder.rtl_play, holder.ll_detail, holder.relativeImage
                )
            } else {
                Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // A denied permission ends here with no share and no message; only a
                            // Dexter error shows the toast.
                            if (report.areAllPermissionsGranted()) {

                                holder.adapter.sharemsgBitmap(
                                    fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName,
                                    actionHelp.data, actionHelp.caption, holder.rtl_play, holder.ll_detail, holder.relativeImage
                                )
                            }
                        }

                        // Tells Dexter to go on to the system prompt instead of stopping for a
                        // rationale.
                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
                        // Dexter request failures reach the user only as this generic toast.
                        override fun onError(error: DexterError?) {
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    })
                    .onSameThread()
                    .check()
            }
        }
    }
}

package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Toast
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder
import com.peltevex.app.sdownloader.model.ActionHelp
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData8(
    private val holder: ImageTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int,
    private val fileName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.decide) {
            holder.adapter.privew(actionHelp, position)
        } else {
            // Assigned on the adapter before any permission result, so it persists if the request
            // is refused.
            holder.adapter.type = "image/*"
            // Below API 23 storage access is an install-time grant, so the call needs no runtime
            // request.
            if (Build.VERSION.SDK_INT < 23) {
                // The same fileName fills the first and sixth parameters; the caption comes from
                // the item alongside its data.
                holder.adapter.sharemsgALLBitmap(
                    fileName,
                    holder.video_prog,
                    holder.imgViewDownload,
                    holder.img_done,
                    holder.linearDownload,
                    fileName,
                    actionHelp.data,
                    actionHelp.caption,
                    holder.rtl_play,
                    holder.ll_detail,
                    holder.relativeImage
                )
            } else {
                // With onSameThread the listeners run on the thread calling check, the UI thread
                // of the click.
                Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // A refused permission leaves the flow without feedback.
                            if (report.areAllPermissionsGranted()) {
                                holder.adapter.sharemsgALLBitmap(
                                    fileName,
                                    holder.video_prog,
                                    holder.imgViewDownload,
                                    holder.img_done,
                                    holder.linearDownload,
                                    fileName,
                                    actionHelp.data,
                                    actionHelp.caption,
                                    holder.rtl_play,
                                    holder.ll_detail,
                                    holder.relativeImage
                                )
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                        ) {
                            // Lets the system dialog show without a rationale step.
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError?) {
                            // Shown only for Dexter request errors, not for a denial.
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    }).onSameThread()
                    .check()
            }
        }
    }

}

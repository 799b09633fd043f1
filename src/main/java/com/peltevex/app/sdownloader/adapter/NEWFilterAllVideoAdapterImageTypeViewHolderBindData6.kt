/*
 * Click handler for an image row that either forwards to preview or captures the row's image view
 * as a bitmap and passes it to the adapter's saveBitmap. Which path runs depends on holder.decide.
 * For the save path, ll_detail is shown first. Below API level 23 the capture is then posted
 * directly, while on newer levels it is posted only after Dexter reports WRITE_EXTERNAL_STORAGE as
 * granted.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.ImageTypeViewHolder
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.utils.Common
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

internal class NEWFilterAllVideoAdapterImageTypeViewHolderBindData6(
    private val holder: ImageTypeViewHolder,
    private val actionHelp: ActionHelp,
    private val position: Int,
    private val fileName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When decide is true the tap acts as a preview and nothing is saved.
        if (holder.decide) {
            holder.adapter.privew(actionHelp, position)
        } else {
            // Shown before the permission check, so on denial it stays visible, since only the
            // posted save task hides it again.
            holder.ll_detail.beVisible()
            // Below API 23 storage permission is granted at install time, so no runtime request is
            // made.
            if (Build.VERSION.SDK_INT < 23) {
                // Delayed by 200 ms so the capture runs in a later main-thread message than the
                // visibility change above; getBitmap must return non-null or the !! throws.
                Handler().postDelayed({
                    (holder.ll_detail).setDrawingCacheEnabled(true)
                    holder.adapter.saveBitmap(
                        holder.video_prog,
                        holder.imgViewDownload,
                        holder.img_done,
                        holder.linearDownload,
                        fileName,
                        actionHelp.data,
                        holder.relativeImage,
                        holder.adapter.getBitmap(holder.relativeImage as View)!!
                    )
                    (holder.ll_detail).setDrawingCacheEnabled(false)
                    // Hidden again once the bitmap has been captured and handed off.
                    holder.ll_detail.beGone()
                }, 200)
            } else {
                // onSameThread makes Dexter call the listeners on the thread that calls check,
                // here the click's UI thread.
                Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // If any permission is refused nothing further happens.
                            if (report.areAllPermissionsGranted()) {
                                Handler().postDelayed({
                                    (holder.ll_detail).setDrawingCacheEnabled(true)
                                    holder.adapter.saveBitmap(
                                        holder.video_prog,
                                        holder.imgViewDownload,
                                        holder.img_done,
                                        holder.linearDownload,
                                        fileName,
                                        actionHelp.data,
                                        holder.relativeImage,
                                        holder.adapter.getBitmap(holder.relativeImage as View)!!
                                    )
                                    (holder.ll_detail).setDrawingCacheEnabled(false)
                                    holder.ll_detail.beGone()
                                }, 200)
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                        ) {
                            // Lets the system dialog proceed without showing an explanation first.
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
                        override fun onError(error: DexterError?) {
                            Toast.makeText(holder.adapter.mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                        }
                    }).onSameThread()
                    .check()
            }
        }
        // Runs on every click, preview path included, and logs at error level.
        Log.e("Extension", Common.getfileExtension(actionHelp.data))
    }

}

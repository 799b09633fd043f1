/*
 * Handles a tap on a post's download control by capturing relativeImage as a bitmap and passing it
 * to the adapter's saveBitmap. A set holder.decide sends the tap to privew instead. Otherwise
 * ll_detail is made visible, the capture runs 200 ms later with the drawing cache switched on
 * around it, and ll_detail is hidden again. From API level 23 the capture waits for Dexter to
 * report WRITE_EXTERNAL_STORAGE granted; below that it runs directly.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.os.Build
import android.os.Handler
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
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

class DownloadClickListener(private val holder: UserPostRedirectAdapter.ImageTypeViewHolder,
                            private val actionHelp: ActionHelp,
                            private val position: Int,
                            private val fileName: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.decide) {
            holder.adapter.privew(actionHelp, position)
        } else {
            holder.ll_detail.beVisible()
            // Below API level 23 permissions are granted at install time, so no runtime request is
            // made.
            if (Build.VERSION.SDK_INT < 23) {
                val handler = Handler()
                // The 200 ms delay lets the visibility change above take effect before the
                // capture; Handler() posts to the Looper of the thread that handled the click.
                handler.postDelayed({
                    holder.ll_detail.setDrawingCacheEnabled(true)
                    // getBitmap's result is asserted non-null, so a null bitmap throws here and
                    // the cleanup lines below do not run.
                    holder.adapter.saveBitmap(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, holder.relativeImage, holder.adapter.getBitmap(holder.relativeImage)!!)
                    holder.ll_detail.setDrawingCacheEnabled(false)
                    holder.ll_detail.beGone()
                }, 200)

            } else {
                // Dexter needs an Activity, so mContext is passed; onSameThread delivers the
                // callbacks on the calling thread, so the Handler created inside them uses that
                // thread's Looper.
                Dexter.withActivity(holder.adapter.mContext)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            // When the permission is denied nothing is saved and no message is
                            // shown.
                            if (report.areAllPermissionsGranted()) {

                                val handler = Handler()
                                handler.postDelayed({
                                    holder.ll_detail.setDrawingCacheEnabled(true)

                                    holder.adapter.saveBitmap(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, actionHelp.data, holder.relativeImage, holder.adapter.getBitmap(holder.relativeImage)!!)

                                    holder.ll_detail.setDrawingCacheEnabled(false)

                                    holder.ll_detail.beGone()

                                }, 200)


                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            token.continuePermissionRequest()
                        }
                    }).withErrorListener(object : PermissionRequestErrorListener {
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

/*
 * Handles the Dexter result for the storage permission asked for by ShareBitmapClickListener. On a
 * full grant it calls sharemsgBitmap with the activity's fileName and caption as they are when the
 * callback fires.
 */
package com.peltevex.app.sdownloader

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ShareBitmapPermissionListener(private val listener: ShareBitmapClickListener) : MultiplePermissionsListener {
    /**
     * Any denied permission leaves the method without sharing or notifying the user.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // check if all permissions are granted
        if (report.areAllPermissionsGranted()) {
            // share the image
            listener.activity.sharemsgBitmap(listener.activity.fileName, listener.activity.caption)
        }
    }

    /**
     * Continues the request without any explanation, so the system prompt is shown again to a user
     * who denied it before.
     */
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // continue with the permission request
        token.continuePermissionRequest()
    }
}

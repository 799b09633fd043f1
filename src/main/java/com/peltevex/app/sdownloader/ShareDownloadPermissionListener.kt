/*
 * Receives Dexter's storage permission result for a tap and starts the download at the stored
 * index only when every requested permission is granted; a denial does nothing.
 */
package com.peltevex.app.sdownloader

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ShareDownloadPermissionListener(
    private val click: ShareDownloadClickListener
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // check if all permissions are granted
        if (report.areAllPermissionsGranted()) {
            click.activity.startDownload(click.index)
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>,
        token: PermissionToken
    ) {
        // Continues the request without showing any rationale, so the system permission prompt is
        // shown again.
        token.continuePermissionRequest()
    }
}

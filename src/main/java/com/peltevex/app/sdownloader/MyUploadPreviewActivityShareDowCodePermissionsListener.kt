/*
 * Starts the download at the click listener's index once Dexter reports the storage permission as
 * granted.
 */
package com.peltevex.app.sdownloader

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class MyUploadPreviewActivityShareDowCodePermissionsListener(private val clickListener: MyUploadPreviewActivityShareDowCodeClickListener) : MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // With any permission denied, the download is skipped without any message.
        if (report.areAllPermissionsGranted()) {
            clickListener.activity.startDownload(clickListener.index)
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
        // Continues to the system prompt with no rationale shown.
        token.continuePermissionRequest()
    }


}

/*
 * Receives the storage permission result for ShareClickListener and starts that listener's
 * download when every requested permission is granted.
 */
package com.peltevex.app.sdownloader

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class SharePermissionListener(private val clickListener: ShareClickListener) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // A denial ends here without any message.
        if (report.areAllPermissionsGranted()) {
            clickListener.activity.startDownload(clickListener.i)
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>,
        token: PermissionToken
    ) {
        // No rationale is shown; the request continues straight on.
        token.continuePermissionRequest()
    }

}

/*
 * Dexter listener for several permissions that keeps the request going whenever a rationale would
 * otherwise be shown.
 */
package com.peltevex.app.sdownloader.adapter

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class RequestMultiplePermissionsListener : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        report.areAllPermissionsGranted()
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Without this call the pending request would stay unresolved and the system prompt would
        // never appear.
        token.continuePermissionRequest()
    }

}

/*
 * Receives the storage permission outcome for MainData7Click and calls sharemsg with the
 * activity's fileName and caption, reading both at the moment the result arrives rather than at
 * tap time.
 */
package com.peltevex.app.sdownloader

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class MainData7Permissions(private val click: MainData7Click) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Only a full grant shares; any denial ends the flow silently with no message.
        if (report.areAllPermissionsGranted()) {
            click.activity.sharemsg(click.activity.fileName, click.activity.caption)
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Continues straight to the system dialog without showing any explanation first.
        token.continuePermissionRequest()
    }
}

/*
 * Guards preview.sharemsgALL behind a runtime check for external storage write permission, passing
 * the preview's fileName and caption. Devices below API 23 skip the check and share immediately.
 * Newer devices ask Dexter, and the inner PermissionListener performs the share only when every
 * requested permission is granted. PermissionErrorListener shows a generic toast if Dexter itself
 * fails.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Toast

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class ShareMsgAllClickListener(private val preview: MyUploadPreviewActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            preview.sharemsgALL(preview.fileName, preview.caption)
        else
            Dexter.withActivity(preview.activity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(PermissionListener())
                    .withErrorListener(PermissionErrorListener())
                    .onSameThread()
                    .check()

    }

    inner class PermissionListener : MultiplePermissionsListener {
        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            // If the user refuses, the click ends silently with nothing shared.
            if (report.areAllPermissionsGranted()) {
                preview.sharemsgALL(preview.fileName, preview.caption)
            }
        }

        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
            // Continues straight to the system prompt instead of showing a rationale screen.
            token.continuePermissionRequest()
        }

    }

    inner class PermissionErrorListener : PermissionRequestErrorListener {
        override fun onError(error: DexterError?) {
            // The DexterError is not inspected, so every kind of failure shows the same text.
            Toast.makeText(preview.activity, "Some Error! ", Toast.LENGTH_SHORT).show()
        }

    }

}

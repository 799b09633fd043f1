/*
 * Shares the activity's file and caption when the view is clicked, first asking for external
 * storage write permission on devices that need it. The click listener either calls sharemsgALL at
 * once or hands the request to Dexter. Dexter's two listeners reach back through the click
 * listener to the activity, sharing when the permission is granted or showing a short error toast.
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

internal class MyUploadPreviewActivityOnCreateClickListener(val activity: MyUploadPreviewActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Below API 23 storage permission is granted at install, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < 23) {
            activity.sharemsgALL(activity.fileName, activity.caption)
        } else {
            // onSameThread has Dexter call both listeners on the thread that calls check, here the
            // click's thread.
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(OnCreatePermissionsListener(this))
                .withErrorListener(OnCreateErrorListener(this))
                .onSameThread()
                .check()
        }
    }
}

/** Shares once every asked permission is granted, as ShareMsgAllClickListener's listener does. */
internal class OnCreatePermissionsListener(private val click: MyUploadPreviewActivityOnCreateClickListener) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // If any permission is denied, nothing happens and no message is shown.
        if (report.areAllPermissionsGranted()) click.activity.sharemsgALL(click.activity.fileName, click.activity.caption)
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // Goes straight on to the system prompt without showing any rationale first.
        token.continuePermissionRequest()
    }
}

internal class OnCreateErrorListener(private val click: MyUploadPreviewActivityOnCreateClickListener) : PermissionRequestErrorListener {
    override fun onError(error: DexterError?) {
        Toast.makeText(click.activity.activity, "Some Error! ", Toast.LENGTH_SHORT).show()
    }
}

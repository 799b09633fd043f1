/*
 * Starts the download for the item index given at construction once storage write permission is
 * available.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

class ShareClickListener(val activity: AllPreviewNotificationActivity, val i : Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Runtime permission requests are only needed from API 23 on
        if (Build.VERSION.SDK_INT < 23) {
            activity.startDownload(i)
        } else {
            // Dexter reports the outcome to SharePermissionListener, which downloads only if the
            // permission is granted, or to SharePermissionErrorListener on error.
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(SharePermissionListener(this))
                .withErrorListener(SharePermissionErrorListener(this))
                .onSameThread().check()

        }
    }
}

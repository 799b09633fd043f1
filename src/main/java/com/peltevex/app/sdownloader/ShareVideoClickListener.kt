package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

class ShareVideoClickListener(val activity:AllPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.type = "video/*"
        // Before API 23, permissions come with installation, so the share runs directly. Later
        // versions wait for a Dexter check on the same thread.
        if (Build.VERSION.SDK_INT < 23) {
            activity.sharemsg(activity.fileName, activity.caption)
        } else {
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener( ShareVideoPermissionListener(this) )
                .withErrorListener( ShareVideoErrorListener(this) )
                .onSameThread()
                .check()
        }
    }
}

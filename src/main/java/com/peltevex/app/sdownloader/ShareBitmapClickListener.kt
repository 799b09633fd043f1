package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

class ShareBitmapClickListener(val activity:AllPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.type = "image/*"
        // Below API 23, permissions are granted at install, so sharing runs now. Otherwise
        // ShareBitmapPermissionListener shares after a grant.
        if (Build.VERSION.SDK_INT < 23) {
            activity.sharemsgBitmap(activity.fileName, activity.caption)
        } else {
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener( ShareBitmapPermissionListener(this) )
                .withErrorListener( ShareBitmapErrorListener(this) )
                .onSameThread()
                .check()
        }
    }
}

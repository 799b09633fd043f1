package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

internal class MyUploadPreviewActivityOnCreateClickListener(val activity: MyUploadPreviewActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Below API 23 storage permission is granted at install, so sharing starts at once. From
        // 23 on, Dexter asks at runtime and its listeners decide whether sharing continues.
        if (Build.VERSION.SDK_INT < 23) {
            activity.sharemsgALL(activity.fileName, activity.caption)
        } else {
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(OnCreatePermissionsListener(this))
                .withErrorListener(OnCreateErrorListener(this))
                .onSameThread()
                .check()
        }
    }
}

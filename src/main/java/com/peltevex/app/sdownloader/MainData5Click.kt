package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

internal class MainData5Click(val activity: AllPreviewNotificationActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.type = "image/*"
        if (Build.VERSION.SDK_INT < 23) {
            activity.sharemsgBitmap(activity.fileName, activity.caption)
        } else {
            // Permissions are requested at run time from API 23 on, and onSameThread delivers the
            // callbacks on this click's thread; the share then happens in MainData5Permissions,
            // not here.
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(MainData5Permissions(this))
                .withErrorListener(MainData5ErrorListener(this))
                .onSameThread()
                .check()
        }

    }


}

/*
 * Starts the download at index when the view is clicked, requesting external storage write
 * permission through Dexter on API 23 and up. The permission and error listeners read activity and
 * index back from this object.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View
import com.karumi.dexter.Dexter

internal class MyUploadPreviewActivityShareDowCodeClickListener(val activity: MyUploadPreviewActivity, val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (Build.VERSION.SDK_INT < 23) {
            activity.startDownload(index)
        } else {
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(MyUploadPreviewActivityShareDowCodePermissionsListener(this))
                .withErrorListener(MyUploadPreviewActivityShareDowCodeErrorListener(this))
                .onSameThread()
                .check()
        }
    }
}

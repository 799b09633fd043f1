/*
 * On a tap, it starts the download for index directly below API 23; otherwise it asks Dexter for
 * storage write permission, and the permission and error listeners reach the activity and index
 * through this object.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.os.Build
import android.view.View

import com.karumi.dexter.Dexter

class ShareDownloadClickListener (val activity:AllPreviewActivity,val index:Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (Build.VERSION.SDK_INT < 23){
            activity.startDownload(index)
        }else{
            Dexter.withActivity(activity.activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(ShareDownloadPermissionListener(this))
                .withErrorListener(ShareDownloadErrorListener(this))
                .onSameThread()
                .check()
        }
    }
}

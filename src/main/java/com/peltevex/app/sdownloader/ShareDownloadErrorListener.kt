/*
 * Receives Dexter's error callback for the storage permission request and shows a short toast
 * through the click listener's activity; the error value itself is not read.
 */
package com.peltevex.app.sdownloader

import android.widget.Toast

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

class ShareDownloadErrorListener(
    private val click: ShareDownloadClickListener
) : PermissionRequestErrorListener {
    override fun onError(error: DexterError?) {
        Toast.makeText(click.activity.activity, "Some Error! ", Toast.LENGTH_SHORT)
            .show()
    }


}

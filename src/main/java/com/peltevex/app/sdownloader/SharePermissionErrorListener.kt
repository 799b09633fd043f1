/*
 * Shows a short toast when Dexter reports an error during the storage permission request; the
 * error details are not used.
 */
package com.peltevex.app.sdownloader

import android.widget.Toast
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

class SharePermissionErrorListener(private val clickListener: ShareClickListener) :
    PermissionRequestErrorListener {
    override fun onError(error: DexterError?) {
        Toast.makeText(
            clickListener.activity.activity,
            "Some Error! ",
            Toast.LENGTH_SHORT
        ).show()
    }
}

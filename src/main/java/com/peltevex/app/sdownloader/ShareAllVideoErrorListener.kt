/*
 * Shows a short "Some Error! " toast on the activity when Dexter fails the ShareAllVideo
 * permission request. The error details are not used, and no share happens.
 */
package com.peltevex.app.sdownloader

import android.widget.Toast
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

class ShareAllVideoErrorListener (private val listener: ShareAllVideoClickListener) : PermissionRequestErrorListener {
    override fun onError(error: DexterError) {
        // Show an error message to the user
        Toast.makeText(listener.activity.activity, "Some Error! ", Toast.LENGTH_SHORT).show()
    }
}

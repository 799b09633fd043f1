/*
 * Reports a failed Dexter permission request for the download button with a short toast on the
 * click listener's activity property; the download is not started.
 */
package com.peltevex.app.sdownloader

import android.widget.Toast
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

internal class MyUploadPreviewActivityShareDowCodeErrorListener(private val clickListener: MyUploadPreviewActivityShareDowCodeClickListener) : PermissionRequestErrorListener {

    override fun onError(error: DexterError) {
        Toast.makeText(clickListener.activity.activity, "Some Error! ", Toast.LENGTH_SHORT).show()
    }

}

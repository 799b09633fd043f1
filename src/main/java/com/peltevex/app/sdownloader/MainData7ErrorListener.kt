/*
 * Shows a short fixed "Some Error! " toast when the Dexter permission request itself fails; the
 * DexterError detail is neither shown nor logged.
 */
package com.peltevex.app.sdownloader

import android.widget.Toast
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

internal class MainData7ErrorListener(private val click: MainData7Click) :
    PermissionRequestErrorListener {
    override fun onError(error: DexterError) {
        Toast.makeText(click.activity.activity, "Some Error! ", Toast.LENGTH_SHORT).show()
    }
}

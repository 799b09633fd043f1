/*
 * Closes the dialog given at construction whenever the listened view is clicked.
 */
package com.peltevex.app.sdownloader.fragment

import android.app.Dialog
import android.view.View

internal class OptionalUpdateClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

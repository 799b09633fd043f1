/*
 * Shows the ad-wait message in the dialog_ad_showing layout, putting the text into its message
 * view when the dialog is created.
 */
package com.peltevex.app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltevex.app.R

/** A small waiting dialog with a message, shown while an interstitial ad loads or opens. */
class AdShowingDialog(c: Context, private val message: String) : Dialog(c) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad_showing)
        findViewById<TextView>(R.id.message).text = message
    }
}

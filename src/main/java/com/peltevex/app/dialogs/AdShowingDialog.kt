package com.peltevex.app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltevex.app.R

/**
 * The wait dialog shown while a full-screen ad loads: a spinner and the given message.
 */
class AdShowingDialog(context: Context, private val message: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad_showing)
        findViewById<TextView>(R.id.txt_ad_showing).text = message
    }
}

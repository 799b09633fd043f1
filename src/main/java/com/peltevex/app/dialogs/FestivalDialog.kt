/*
 * Shows a dialog with an HTML message and a name field, optionally prefilled, and forwards its two
 * buttons to an OnButtonClick listener. The positive button passes the trimmed text of the field
 * as it is when tapped. The negative button passes the field itself, so the caller can read or
 * change it. The listener must be set with setListener before any tap, because both handlers
 * dereference it with !!.
 */
package com.peltevex.app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.peltevex.app.R

class FestivalDialog(

    var c: Context,

    private var msg: String?,
    private var name: String?

) : Dialog(c) {

    private var onButtonClick: OnButtonClick? = null

    interface OnButtonClick {
        /**
         * Receives the field text trimmed of surrounding whitespace, for example "  abc " becomes
         * "abc".
         */
        fun onPositiveButtonClick(name: String)
        /**
         * Receives the EditText view itself rather than its text.
         */
        fun onNegativeButtonClick(editText: EditText)
    }

    fun setListener(onButtonClick: OnButtonClick?) {
        this.onButtonClick = onButtonClick
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_festival)

        if (msg != null) {
            // API 24 and up use the flags overload of fromHtml. Older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                }
            } else {

                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg)
                }
            }

        }

        // Prefilled only when name is non-empty. Otherwise the field keeps the layout's initial
        // content.
        if (!name.isNullOrEmpty()) {

            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.ed_name)!!.apply {
                setText(name)
            }

        }


        findViewById<View>(R.id.negative_button)!!.apply {
            (this as TextView).setOnClickListener {
                // The field is looked up when the button is tapped, not when the dialog is
                // created.
                onButtonClick!!.onNegativeButtonClick(findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.ed_name)!!)
            }
        }

        findViewById<View>(R.id.positive_button)!!.apply {
            (this as TextView).setOnClickListener {

                // Reads the text at tap time, so any edits the user makes after prefill are
                // included.
                onButtonClick!!.onPositiveButtonClick(findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.ed_name)!!.text.toString().trim())

            }
        }
    }
}

/*
 * Builds the dialog from dialog_common when it is created and hands each button tap to the
 * listener set with setListener. The taps never close the dialog themselves, so the listener must
 * dismiss it, and with no listener a tap does nothing. The eight-argument constructor maps
 * showSave true onto updateDialog, so those callers get the picture and the non-cancelable form.
 */
package com.peltevex.app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.peltevex.app.R

/**
 * The app's message dialog: a title, a message and one or two buttons. Text 4 labels the
 * negative button, text 5 the positive one (OK when none is given). onlyPositive hides the
 * negative button; an update dialog (updateDialog, newUpdateDialog) shows its picture and can be
 * left only through its buttons.
 */
class CommonDialog(
    c: Context?,
    private val title: String?,
    private val message: String?,
    private val negativeText: String?,
    private val positiveText: String?,
    private val onlyPositive: Boolean = false,
    private val newUpdateDialog: Boolean = false,
    private val updateDialog: Boolean = false
) : Dialog(c!!) {

    /**
     * Read at tap time, so it can be set before or after show, and a later setListener replaces
     * the earlier one.
     */
    private var onButtonClick: OnButtonClick? = null

    /** The form some callers use: showNeg = false hides the negative button as onlyPositive does. */
    constructor(
        c: Context?, title: String?, message: String?, negativeText: String?, positiveText: String?,
        onlyPositive: Boolean, showNeg: Boolean?, showSave: Boolean?
    ) : this(c, title, message, negativeText, positiveText, onlyPositive || showNeg == false, false, showSave == true)

    interface OnButtonClick {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
    }

    fun setListener(onButtonClick: OnButtonClick?) {
        this.onButtonClick = onButtonClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        if (updateDialog || newUpdateDialog) {
            // Back and outside taps no longer close it; only the listener can.
            setCancelable(false)
            findViewById<View>(R.id.dialog_image).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.message).text = message
        val negative = findViewById<TextView>(R.id.negative_button)
        val positive = findViewById<TextView>(R.id.positive_button)
        positive.text = positiveText ?: context.getString(R.string.ok)
        // The hidden negative button keeps its click listener, but a gone view cannot be tapped.
        if (onlyPositive) {
            negative.visibility = View.GONE
        } else {
            // A null negative label shows the cancel string.
            negative.text = negativeText ?: context.getString(R.string.cancel)
        }
        negative.setOnClickListener { onButtonClick?.onNegativeButtonClick() }
        positive.setOnClickListener { onButtonClick?.onPositiveButtonClick() }
    }
}

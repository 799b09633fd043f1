/*
 * Builder collects the length, labels, colors and underline setting, and build hands them over.
 * addReadMoreTo either keeps the text whole or calls shorten, which cuts the text and appends a
 * clickable more label. A tap on that label calls full, which shows the whole text with a less
 * label, and a tap on the less label calls addReadMoreTo again, so the two states alternate.
 */
package com.peltevex.app.sdownloader.utils.readmoretextview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Shortens a caption to its first lines (or characters) and adds a "read more" label that shows
 * the whole text, then a "less" label that shortens it again.
 */
class ReadMoreOption private constructor(private val builder: Builder) {

    fun addReadMoreTo(textView: TextView, text: CharSequence) {
        // LinkMovementMethod is what lets the ClickableSpan labels receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Any type other than TYPE_CHARACTER is treated as a line count.
        if (builder.textLengthType == TYPE_CHARACTER) {
            if (text.length <= builder.textLength) {
                textView.text = text
            } else {
                shorten(textView, text, builder.textLength)
            }
            return
        }
        textView.text = text
        // Line counts exist only after layout, so the full text is set first and measured on a
        // later pass. If there is no layout, or the text fits within the limit, the full text
        // stays.
        textView.post {
            val layout = textView.layout
            if (layout == null || layout.lineCount <= builder.textLength) {
                return@post
            }
            // getLineEnd(textLength - 1) is the character offset where the last allowed line ends;
            // with textLength 3 it is the end of the third line.
            shorten(textView, text, layout.getLineEnd(builder.textLength - 1))
        }
    }

    private fun shorten(textView: TextView, text: CharSequence, end: Int) {
        // Leaves room for the four characters of "... " plus the label: end 100 with "read more"
        // gives a cut at 87, and 87 + 4 + 9 = 100. The clamp stops a small end from going
        // negative.
        val cut = (end - builder.moreLabel.length - 4).coerceIn(0, text.length)
        val short = SpannableStringBuilder(text.subSequence(0, cut)).append("... ")
        addLabel(short, builder.moreLabel, builder.moreLabelColor) { full(textView, text) }
        textView.text = short
    }

    private fun full(textView: TextView, text: CharSequence) {
        val whole = SpannableStringBuilder(text).append(" ")
        addLabel(whole, builder.lessLabel, builder.lessLabelColor) { addReadMoreTo(textView, text) }
        textView.text = whole
    }

    private fun addLabel(text: SpannableStringBuilder, label: String, color: Int, onClick: () -> Unit) {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = builder.labelUnderLine
                ds.color = color
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    class Builder(@Suppress("unused") private val context: Context) {
        internal var textLength = 100
        internal var textLengthType = TYPE_CHARACTER
        internal var moreLabel = "read more"
        internal var lessLabel = "read less"
        internal var moreLabelColor = 0xff0000ff.toInt()
        internal var lessLabelColor = 0xff0000ff.toInt()
        internal var labelUnderLine = false
        internal var expandAnimation = false

        /** length in characters (type 0) or lines (type 1). */
        fun textLength(length: Int, type: Int) = apply { textLength = length; textLengthType = type }
        fun moreLabel(label: String) = apply { moreLabel = label }
        fun lessLabel(label: String) = apply { lessLabel = label }
        fun moreLabelColor(color: Int) = apply { moreLabelColor = color }
        fun lessLabelColor(color: Int) = apply { lessLabelColor = color }
        fun labelUnderLine(underLine: Boolean) = apply { labelUnderLine = underLine }
        fun expandAnimation(animation: Boolean) = apply { expandAnimation = animation }
        fun build() = ReadMoreOption(this)
    }

    companion object {
        const val TYPE_CHARACTER = 0
        const val TYPE_LINE = 1
    }
}

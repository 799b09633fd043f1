/*
 * Loads the asset font once, when the span is created, and sets it on the paint both when text is
 * measured and when it is drawn, so the measured widths match the drawn glyphs.
 */
package com.peltevex.app.sdownloader.ssaver.constants

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** A text span drawing its text in the font file fontFile from the app's assets. */
class TypeFace(context: Context, fontFile: String) : MetricAffectingSpan() {
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, fontFile)

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }
}

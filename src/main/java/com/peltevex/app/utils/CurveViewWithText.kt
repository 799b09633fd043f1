/*
 * Draws the given text in white along a fixed circular path; the path and text paint are built
 * once in init and reused on every onDraw.
 */
package com.peltevex.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class CurveViewWithText(context: Context, val text: String): View(context) {
    private val cPaint: Paint
    private val mPaintText: Paint
    private val myArc: Path

    init {
        myArc = Path()
        // Circumference is 2π·150 ≈ 942 pixels, so the 485 offset in onDraw starts the text about
        // halfway around.
        myArc.addCircle(230F, 350F, 150F, Path.Direction.CW)

        cPaint= Paint(Paint.ANTI_ALIAS_FLAG)
        cPaint.style=Paint.Style.STROKE

        cPaint.color=Color.LTGRAY
        cPaint.strokeWidth=3F

        mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintText.style=Paint.Style.FILL_AND_STROKE
        mPaintText.color=Color.WHITE
        mPaintText.textSize=20F
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawTextOnPath(text, myArc, 485F, 20F, mPaintText)
        invalidate()
    }
}

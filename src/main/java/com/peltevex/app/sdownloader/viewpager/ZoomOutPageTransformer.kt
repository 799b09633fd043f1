/*
 * Animates ViewPager2 page changes: each page is scaled about its centre and shifted sideways
 * according to its position relative to the current page (0 is centred, negative to the left).
 */
package com.peltevex.app.sdownloader.viewpager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

private const val MIN_SCALE = 0.85f
private const val MIN_ALPHA = 0.5f

class ZoomOutPageTransformer : ABaseTransformer(), ViewPager2.PageTransformer {

    override fun onTransform(view: View, position: Float) {

        val pageHeight = view.height.toFloat()
        val pageWidth = view.width.toFloat()

        val scaleFactor = min(if (position < 0) 1F else abs(1.0F - position), 0.5f)
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.pivotX = pageWidth * 0.5f
        view.pivotY = pageHeight * 0.5f
        // For positive positions the shift cancels the pager's own slide; with width 1000 and
        // position 0.5 it is -500, so the page stays centred. Negative positions are pushed
        // further left.
        view.translationX = if (position < 0) {
            pageWidth * position
        } else {
            -pageWidth * position
        }
    }
}

/*
 * Puts the same offset on all four sides of every item.
 */
package com.peltevex.app.sdownloader.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A small gap around each chip of a tag list. */
class MarginItemDecorator(private val margin: Int = 6) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // margin is in dp: with the default 6 and a density of 2.0, each side gets 12 px.
        val px = (margin * view.resources.displayMetrics.density).toInt()
        outRect.set(px, px, px, px)
    }
}

/*
 * ViewPager2 calls transformPage for each page with its offset from the centre, and alpha is 1
 * minus that offset, so a page halfway out (0.5 or -0.5) shows at 0.5.
 */
package com.peltevex.app.sdownloader.viewpager.transformers

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Fades a page as it leaves the middle of the pager; pages out of view are hidden. */
class SimpleTransformation : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - abs(position)
    }
}

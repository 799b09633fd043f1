/*
 * Applies disableBox to the pager when setUp runs: true allows user swiping and false blocks it.
 * The value is also logged.
 */
package com.peltevex.app.sdownloader.viewpager

import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.logger.Logger

class UserInputController(
    private val viewPager: ViewPager2,
    private val disableBox: Boolean
) {
    fun setUp() {
        Logger.e("disableBox-->$disableBox")
        viewPager.isUserInputEnabled = disableBox
    }
}

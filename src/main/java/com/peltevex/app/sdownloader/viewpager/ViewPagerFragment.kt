/*
 * Base for the pager's pages: the host calls setListener, and the page then reports taps, video
 * end, paging and video-file opening through FragmentListener; listener stays null until it is
 * set.
 */
package com.peltevex.app.sdownloader.viewpager

import androidx.fragment.app.Fragment

/** A page of the full-screen pagers; it reports to the activity that hosts the pager. */
abstract class ViewPagerFragment : Fragment() {
    @JvmField
    var listener: FragmentListener? = null

    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    interface FragmentListener {
        fun fragmentClicked()

        fun videoEnded(): Boolean

        fun goToPrevItem()

        fun goToNextItem()

        fun launchViewVideoIntent(path: String)
    }
}

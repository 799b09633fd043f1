/*
 * Holds pages and titles in two parallel lists that addFragment keeps the same length, so
 * titles[i] labels fragments[i].
 */
package com.peltevex.app.sdownloader.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The status wall's pages with their titles. Keeps the old pager behaviour (setUserVisibleHint),
 * which the Explore and My downloads tabs load from.
 */
@Suppress("DEPRECATION")
class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Add every page before the pager gets this adapter; later additions are not reported to the
     * pager.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

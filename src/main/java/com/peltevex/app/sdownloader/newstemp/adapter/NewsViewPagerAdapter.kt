/*
 * Pages and titles sit in two parallel lists that addFrag fills together, so index i of each
 * belongs to the same tab.
 */
package com.peltevex.app.sdownloader.newstemp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** The news tabs: one page per category fragment, titled with the category. */
@Suppress("DEPRECATION")
class NewsViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFrag(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * The state adapter may destroy off-screen pages and later ask for them again. This list still
     * holds each fragment, so getItem returns the same instance.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

/*
 * Feeds a pager one fragment per tag, built from the tag's id at each position, with that tag's
 * name as the page title.
 */
package com.peltevex.app.sdownloader.videoonly.dbinding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peltevex.app.model.Settings
import com.peltevex.app.sdownloader.videoonly.TabVideoOnlyFaragment

class TabsPagerAdapterVideoonlyDB(
    fm: FragmentManager?,
    var mNumOfTabs: Int,
    var tagList: ArrayList<Settings.CommonVideoTag?>
) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return TabVideoOnlyFaragment.newInstance(tagList[position]!!.tagId)
    }

    override fun getCount(): Int {
        // The page count is mNumOfTabs rather than tagList.size, so it must not exceed the list's
        // length.
        return mNumOfTabs
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tagList[position]!!.tagName
    }
}

/*
 * Feeds a tab pager whose pages and titles come from tagList by position, each page made from that
 * tag's tagId.
 */
package com.peltevex.app.sdownloader.videoonly

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peltevex.app.model.Settings

class TabsPagerAdapterVideoonly(fm: FragmentManager?, var mNumOfTabs:Int, var tagList : ArrayList<Settings.CommonVideoTag>) :  FragmentStatePagerAdapter(
    fm!!,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getItem(position: Int): Fragment {
        return TabVideoOnlyFaragment.newInstance(
            tagList.get(
                position
            )!!.tagId
        )
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return tagList.get(position)!!.tagName
    }
    /**
     * The count is taken from mNumOfTabs, so if it exceeds tagList's size, getItem and
     * getPageTitle throw for the extra positions.
     */
    override fun getCount(): Int {
        return mNumOfTabs
    }
}

/*
 * Supplies a ViewPager2 with one VideoFragment per ActionHelp in media. Each fragment gets the
 * entry, whereFrom and a "showit" flag as arguments, and the hosting FullVideoActivity as its
 * listener. The firstTime field carries across createFragment calls, so which fragment gets
 * showit=true depends on the order the pager creates them.
 */
package com.peltevex.app.sdownloader.viewpager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltevex.app.sdownloader.FullVideoActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.utils.Utils

class MyPagerAdapter(
    val activity: FullVideoActivity,
    fm: FragmentManager,
    val media: ArrayList<ActionHelp>,
    val whereFrom: Int,
    val viewPager: ViewPager2
) : FragmentStateAdapter(activity) {

    var first = 1
    var last = 1
    var firstTime = true
    override fun getItemCount(): Int {
        return media.size
    }

    override fun createFragment(position: Int): Fragment {
        val actionHelp = media[position]
        val bundle = Bundle();
        bundle.putSerializable("medium", actionHelp)
        bundle.putInt("whereFrom", whereFrom)
        // The first fragment created never shows an ad
        if (!firstTime &&
            !actionHelp.adType.isNullOrEmpty() &&
            actionHelp.adType!="status" &&
            Utils(activity).fbnadIdSingle()!=null) {
            firstTime = false
            // Reached only after the first fragment has been created, when adType is non-empty and
            // not "status", and Utils(activity).fbnadIdSingle() is non-null.
            bundle.putBoolean("showit",true)
            val fragment = VideoFragment()
            fragment.arguments = bundle
            fragment.setListener(activity)
            return fragment
        } else {
            // Cleared on every call, so every later call can take the ad branch.
            firstTime = false
            bundle.putBoolean("showit",false)
            val fragment = VideoFragment()
            fragment.arguments = bundle
            fragment.setListener(activity)
            return fragment
        }
    }

    fun setValues(videoList: ArrayList<ActionHelp>) {

    }


}

package com.peltevex.app.sdownloader.videoonly

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.peltevex.app.sdownloader.model.VideoOnly
import com.peltevex.app.sdownloader.viewpager.ViewPagerFragment
import com.peltevex.app.utils.Utils

import java.io.Serializable

/**
 * Pages over a list of videos, creating one VideoFragmentVideoOnly per position with the video,
 * whereFrom and flags in its arguments. The firstTime flag is shared across createFragment calls,
 * so the first fragment created always gets showit false; later ones get showit true only for a
 * non-empty adType other than "video" when nadIdPlayer is non-null. The host activity must
 * implement ViewPagerFragment.FragmentListener.
 */
class MyPagerAdapterVideoOnly(
    activity: FullVideoActivityVideoOnly,
    fm: FragmentManager,
    media: ArrayList<VideoOnly.Video>,
    whereFrom: Int,
    viewPager: ViewPager2
) :
    FragmentStateAdapter(activity as FragmentActivity) {
    val activity = activity
    val media: ArrayList<VideoOnly.Video> = media
    val whereFrom = whereFrom
    val viewPager = viewPager
    var first = 1
    var last = 1
    /**
     * Tracks creation order, not position, so the first fragment created may be any page
     * ViewPager2 asks for first.
     */
    var firstTime = true
    override fun getItemCount(): Int {
        return media.size
    }

    override fun createFragment(position: Int): Fragment {
        val video = media[position]
        val args = Bundle()
        // The video is cast to Serializable, so a video that isn't throws here.
        args.putSerializable("medium", video as Serializable)
        args.putInt("whereFrom", whereFrom)
        val fragment: Fragment
        if (!firstTime) {
            if (!video.adType.isNullOrEmpty() && video.adType != "video" && Utils(activity).nadIdPlayer() != null) {
                args.putBoolean("showit", true)
                fragment = VideoFragmentVideoOnly()
            }
            else{
                firstTime = false
                args.putBoolean("showit", false)
                fragment = VideoFragmentVideoOnly()
            }
        } else {
            firstTime = false
            args.putBoolean("showit",false)
            fragment = VideoFragmentVideoOnly()
        }
        // By this point firstTime is false in every branch, so direct is written as false.
        args.putBoolean("direct", firstTime)
        args.putInt("po", position)
        (fragment as VideoFragmentVideoOnly).arguments = args
        // Throws ClassCastException if the activity does not implement the listener.
        fragment.setListener(activity as ViewPagerFragment.FragmentListener)
        return fragment
    }


}

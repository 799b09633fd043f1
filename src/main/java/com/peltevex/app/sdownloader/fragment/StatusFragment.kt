/*
 * Hosts a four-tab pager of status screens above a banner area that can show an ad from either
 * Google Mobile Ads or Facebook Audience Network. onCreateView inflates the layout, reads
 * preferences and finds the two ad containers and an overlay view; onViewCreated then builds the
 * tabs, so the ad methods need onCreateView to have run first. showHideG and showHideF each pick
 * one network, destroy the other network's banner and load a new one. A load failure on either
 * network raises appFailed and calls the other chooser, so loading switches back and forth until
 * the count passes 2. The overlay is shown after an ad click and otherwise set by Utils time
 * checks.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.TabsPagerAdapter
import com.peltevex.app.sdownloader.ssaver.fragment.HelpFragment
import com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment
import com.peltevex.app.sdownloader.ssaver.fragment.SavedFragment
import com.peltevex.app.sdownloader.ssaver.fragment.VideoFragmentS
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.material.tabs.TabLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.Random

class StatusFragment : Fragment() {
    /**
     * Counts ad load failures from both networks together; both showHide methods do nothing once
     * it exceeds 2, which is after the third failure.
     */
    private var appFailed = 0
    /**
     * Overlay placed over the banner area; its visibility is set by the checkDisplayOverlay
     * methods and by the click callbacks.
     */
    private var ImageOverlayadview: ImageView? = null
    /**
     * Audience Network banner, held in bannerContainer; the Google banner mAdView goes in
     * adContainer instead.
     */
    private var bannerAdView: AdView? = null
    private var bannerContainer: LinearLayout? = null
    internal var displayad = 0
    internal lateinit var mViewPager: ViewPager
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal var pref_name = Common.pref_name
    internal lateinit var view: View
    internal lateinit var adapter: TabsPagerAdapter
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var viewPagerTab: TabLayout
    internal lateinit var adContainer: LinearLayout
    internal var whichAdFirst = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_status, container, false)
        // activity must be attached here or the !! throws.
        sharedPreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // Both values default to 1 when the key is absent from the preferences.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = view.findViewById(R.id.adView) as LinearLayout
        bannerContainer = view.findViewById(R.id.adViewfb) as LinearLayout
        ImageOverlayadview = view.findViewById(R.id.fl_adplaceholder)
        // An empty click listener still makes the overlay clickable, so taps on it are consumed
        // and do not reach the banner underneath.
        ImageOverlayadview!!.setOnClickListener {  }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPagerTab = view.findViewById<TabLayout>(R.id.images_videos_tab_layout)
        viewPagerTab.setTabTextColors(resources.getColor(R.color.black), resources.getColor(R.color.white))

        mViewPager = view.findViewById<ViewPager>(R.id.view_pager_saved_stories)

        // The order of addFragment calls fixes the tab positions: 0 Image, 1 Video, 2 Saved, 3
        // Help.
        adapter = TabsPagerAdapter(childFragmentManager)
        adapter.addFragment(RecentFragment.newInstance(), "Image")
        adapter.addFragment(VideoFragmentS.newInstance(), "Video")
        adapter.addFragment(SavedFragment.newInstance(), "Saved")
        adapter.addFragment(HelpFragment.newInstance(), "Help")
        mViewPager.setAdapter(adapter)

        // setupWithViewPager rebuilds the tabs from the adapter's titles, so it must run after
        // setAdapter and before the loop below reads the tabs.
        viewPagerTab.setupWithViewPager(mViewPager)
        viewPagerTab.getDrawingCacheBackgroundColor()
        mViewPager.setCurrentItem(0)

        val tabsCount = viewPagerTab.getTabCount()
        // Gives each tab a custom view whose background is a newly built state drawable, so each
        // tab can end up with a different selected colour.
        for (i in 0..tabsCount - 1) {
            val tab = viewPagerTab.getTabAt(i)!!
            // The first child of TabLayout is the strip that holds one view per tab, so index i
            // matches tab i.
            val vg = viewPagerTab.getChildAt(0) as ViewGroup
            val tabChild = vg.getChildAt(i)
            tabChild.requestLayout()
            val inflater = LayoutInflater.from(activity)
            val customTab = inflater.inflate(R.layout.custom_tab_layout, null)
            customTab.findViewById<RelativeLayout>(R.id.relativeCustomTabLayout).background = setImageButtonState()
            tab.customView = customTab
            // Assigns the tab's own title again after customView is set.
            tab.text = viewPagerTab.getTabAt(i)!!.text
        }
    }

    /**
     * Builds a background that uses one randomly chosen drawable when selected and
     * tab_bg_normal_mercury otherwise. nextInt(8) returns 0 to 7, and cases 0 and 1 load the same
     * drawable, so tab_bg_selected_vdo is picked 2 times in 8. For example, a roll of 3 gives
     * tab_bg_selected_vdo_three.
     */
    private fun setImageButtonState(): StateListDrawable {
        val states = StateListDrawable()
        val random = Random()
        val randomInt = random.nextInt(8)
        when (randomInt) {
            0 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo))
            }
            1 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo))
            }
            2 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_two))
            }
            3 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_three))
            }
            4 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_four))
            }
            5 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_five))
            }
            6 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_six))
            }
            7 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_seven))
            }
            8 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_eight))
            }
        }
        // The negated attribute matches only when the view is not selected, so the order in which
        // the two states are added does not change which drawable is shown.
        states.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_normal_mercury))
        return states
    }

    /**
     * Tries Google first, then Audience Network. A trace from appFailed 0: the Google load fails
     * (1) and showHideF loads Audience Network; that fails (2) and showHideG loads Google again;
     * that fails (3) and showHideF returns without doing anything. The containers keep the
     * visibility they had last.
     */
    internal fun showHideG() {

        if (appFailed > 2) {
            // stop retrying after repeated failures
        } else {
            if (activity != null) {
                // A null id means that network is not configured, so the other network is tried
                // next; if neither has an id, both containers are hidden.
                if (Utils(activity!!).bId() != null) {
                    if (bannerAdView != null) {
                        bannerAdView!!.destroy()
                        bannerAdView = null
                    }
                    addBannerLoding()

                    // Only the container of the network being loaded stays visible.
                    bannerContainer!!.visibility = View.GONE
                    adContainer.visibility = View.VISIBLE
                    checkDisplayOverlayBannerG()


                } else if (Utils(activity!!).fbbanneradId() != null) {

                    if (mAdView != null) {
                        mAdView!!.destroy()
                        mAdView = null
                    }
                    addBannerLodingFB()

                    adContainer.visibility = View.GONE
                    bannerContainer!!.visibility = View.VISIBLE
                    checkDisplayOverlayBannerFB()
                } else {
                    adContainer.visibility = View.GONE
                    bannerContainer!!.visibility = View.GONE
                }
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }

        }
    }

    /**
     * Hides the overlay when Utils.checkTimeB returns true and shows it otherwise.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity!!).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE

        }
    }

    /**
     * Does the same as checkDisplayOverlayBannerG, but uses the Audience Network check
     * checkTimeBf.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity!!).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Works like showHideG but with the networks swapped: it prefers Audience Network and uses
     * Google only when no Audience Network id is set. Here the overlay check runs before the
     * banner is loaded.
     */
    internal fun showHideF() {


        if (appFailed > 2) {
            // stop retrying after repeated failures
        } else {
            if (activity != null) {
                if (Utils(activity!!).fbbanneradId() != null) {
                    if (mAdView != null) mAdView!!.destroy()
                    checkDisplayOverlayBannerFB()
                    addBannerLodingFB()
                    adContainer.visibility = View.GONE
                    bannerContainer!!.visibility = View.VISIBLE
                } else if (Utils(activity!!).bId() != null) {
                    if (bannerAdView != null) {
                        bannerAdView!!.destroy()
                        bannerAdView = null

                    }
                    checkDisplayOverlayBannerG()
                    addBannerLoding()
                    bannerContainer!!.visibility = View.GONE
                    adContainer.visibility = View.VISIBLE
                } else {
                    adContainer.visibility = View.GONE
                    bannerContainer!!.visibility = View.GONE
                }
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE

            }
        }
    }

    /**
     * Replaces any earlier Audience Network banner so that only one is attached and loading. The
     * listener is set before loadAd so that callbacks from this load reach it.
     */
    private fun addBannerLodingFB() {

        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        // fbbanneradId() is read again here; showHideG and showHideF only call this method after
        // checking that the id is not null.
        bannerAdView = AdView(activity!!, Utils(activity!!).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")

        bannerContainer!!.addView(bannerAdView)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {
                // Callbacks from a banner that has since been replaced are ignored; nothing else
                // is done on load.
                if (ad !== bannerAdView) {
                    return
                }
            }

            override fun onAdClicked(ad: Ad) {

                // A click shows the overlay and records the time with Utils.setLastTimeBf;
                // checkTimeBf is checked again on the next Audience Network reload.
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity!!).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {
                // The failure is counted first, so the appFailed check in showHideG sees the new
                // count.
                appFailed++
                showHideG()
            }
        })

        bannerAdView!!.loadAd()
    }

    /**
     * Creates a new Google banner on each call, after clearing adContainer, and applies the unit
     * id returned by Utils.bId(). The listener is attached after loadAd has been called.
     */
    fun addBannerLoding() {

        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        mAdView = com.google.android.gms.ads.AdView(activity!!)
        mAdView!!.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        mAdView!!.adUnitId = Utils(activity!!).bId()
        adContainer.addView(mAdView)
        val adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
                .build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                // Counts the failure and then falls back through showHideF, which stops once the
                // count passes 2.
                appFailed++
                showHideF()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()

                // Leaving the app through the ad counts as a click here: the overlay is shown and
                // the time is recorded with setLastTimeB for checkDisplayOverlayBannerG.
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity!!).setLastTimeB()
            }
        }
    }

    internal fun checkpermission(): Boolean {
        // A one-element array so that the anonymous listener can write a result that this method
        // then returns.
        val done = booleanArrayOf(false)

        Dexter.withActivity(activity).withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE").withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                done[0] = multiplePermissionsReport.areAllPermissionsGranted()
            }

            override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>, permissionToken: PermissionToken) {
                // Continues the request and shows the system dialog without an explanation screen.
                permissionToken.continuePermissionRequest()
            }
        }).check()

        // Returns whatever done[0] holds when check() returns: false unless onPermissionsChecked
        // has already run and every permission was granted.
        return done[0]
    }

    /**
     * A three-page adapter (Recent, Saved, Help). Any position above 1 gives a HelpFragment, and
     * titles outside 0 to 2 are null.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                RecentFragment()
            } else if (position == 1) {
                SavedFragment()
            } else
                HelpFragment()
        }

        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Recent"
                1 -> return "Saved"
                2 -> return "Help"
            }
            return null
        }
    }


    companion object {
        /**
         * Creates the fragment with no arguments; all its setup happens in the view lifecycle
         * methods.
         */
        fun newInstance(): StatusFragment {
            return StatusFragment()
        }
    }
}

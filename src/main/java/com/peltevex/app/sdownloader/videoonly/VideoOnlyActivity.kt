/*
 * Hosts a tabbed pager of video lists, with one tab per entry from Utils.commonVideotag, above a
 * Facebook banner ad. onCreate reads ad flags from shared preferences and calls showHideF to build
 * the banner. It then creates the tabs, attaches a TabsPagerAdapterVideoonly, and gives each tab a
 * custom view whose background is a randomly picked state drawable. The banner listener counts
 * load errors in appFailed, which showHideF checks before building a new banner. An image overlay
 * covers the banner depending on Utils.checkTimeBf and is shown again after an ad click.
 */
package com.peltevex.app.sdownloader.videoonly

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.peltevex.app.R
import com.peltevex.app.sdownloader.MainActivitys
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import kotlinx.android.synthetic.main.activity_video_only.*
import java.util.Random

class VideoOnlyActivity : AppCompatActivity() {
    internal var pref_name = Common.pref_name
    lateinit var activity: AppCompatActivity
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var adapter: TabsPagerAdapterVideoonly
    internal lateinit var adContainer: LinearLayout
    internal var mAdView: com.google.android.gms.ads.AdView? = null

    internal var displayad: Int = 0
    internal var whichAdFirst: Int = 0
    private var bannerAdView: com.facebook.ads.AdView? = null
    private var bannerContainer: LinearLayout? = null
    private var ImageOverlayadview: ImageView? = null

    /**
     * Incremented on every banner onError; once it exceeds 2 (after the third error), showHideF
     * leaves the ad views untouched.
     */
    private var appFailed: Int = 0
    internal var adShowUp: Int = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_only)
        activity = this
        sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // Both flags fall back to 1 when the key is absent from the preference file.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)

        // A hard cast, so a layout without this id fails here, while the two nullable casts below
        // fail later at their !! uses.
        adContainer = findViewById<View>(R.id.adView) as LinearLayout
        bannerContainer = findViewById<View>(R.id.pfadView) as LinearLayout?

        ImageOverlayadview = findViewById<View>(R.id.FbImageOlvadview) as ImageView?
        // Consumes taps on the overlay
        ImageOverlayadview!!.setOnClickListener {  }

        // Runs only after adContainer, bannerContainer and the overlay are assigned above, because
        // showHideF and its helpers dereference all three.
        showHideF()
        findViewById<ImageView>(R.id.imagBack).setOnClickListener { onBackPressed() }
        val commonVideotag = Utils(this@VideoOnlyActivity).commonVideotag
        // Adds one blank tab per tag, so tabCount matches the number of tags handed to the
        // adapter.
        for (tab in commonVideotag) {
            val tab1 = viewpagertab.newTab()
            viewpagertab.addTab(tab1)
        }
        adapter = TabsPagerAdapterVideoonly(supportFragmentManager, viewpagertab.tabCount, commonVideotag)
        viewPager.adapter = adapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the loop below walks the tabs
        // that exist after this call.
        viewpagertab.setupWithViewPager(viewPager)

        viewpagertab.drawingCacheBackgroundColor

        // Opens on the second page; with a single tag, ViewPager clamps the index to the last
        // page.
        viewPager.setCurrentItem(1)
        var i = 0
        while (i < viewpagertab.tabCount) {
            val tab = viewpagertab.getTabAt(i)!!
            // Child 0 of the TabLayout is the strip that holds the tab views, so child i of it is
            // the view for tab i; with no tags this loop does not run.
            val relativeLayout = viewpagertab.getChildAt(0) as ViewGroup
            val tabView = relativeLayout.getChildAt(i)
            tabView.requestLayout()
            val inflater = LayoutInflater.from(activity)
            // Inflated with no parent, so it is attached only through tab.customView below.
            val customTabView = inflater.inflate(R.layout.custom_tab_layout, null)
            val relativeLayoutCustomTab = customTabView.findViewById<View>(R.id.relativeCustomTabLayout) as RelativeLayout
            // Each tab calls setImageButtonState separately, so neighbouring tabs can get
            // different selected backgrounds.
            relativeLayoutCustomTab.background = setImageButtonState()

            tab.customView = customTabView
            // Re-assigns the tab's own title after the custom view is set, so the tab updates its
            // view with that text.
            tab.text = viewpagertab.getTabAt(i)!!.text
            i++
        }

    }

    /**
     * Only an intent whose action is "backRedirect" opens MainActivitys. The action is cleared
     * first, and overridePendingTransition(0, 0) switches screens without animation. Both branches
     * finish this activity.
     */
    override fun onBackPressed() {
        if (intent.action != null && intent.action == "backRedirect") {
            intent.action = null
            startActivity(Intent(this@VideoOnlyActivity, MainActivitys::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Builds a two-state drawable in which every branch uses tab_bg_normal_mercury when not
     * selected, and random.nextInt(8) chooses the selected image. For example, a draw of 3 gives
     * tab_bg_selected_vdo_three, and draws of 0 and 1 both give tab_bg_selected_vdo.
     */
    private fun setImageButtonState(): StateListDrawable {
        val st = StateListDrawable()
        val random = Random()
        val i = random.nextInt(8)
        when (i) {
            0 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            1 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            2 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_two))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            3 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_three))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            4 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_four))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            5 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_five))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            6 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_six))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            7 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_seven))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
            8 -> {
                st.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_eight))
                st.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
            }
        }
        return st
    }

    // Shows or hides the overlay over the Facebook banner depending on Utils.checkTimeBf()
    internal fun checkDisplayOverlayBannerFB() {
        // When checkTimeBf is true the overlay is removed and the banner can be tapped; otherwise
        // the overlay covers it and swallows taps through its empty click listener.
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }
    /**
     * While appFailed is at most 2 and a Facebook banner id exists, this destroys any AdMob view,
     * sets the overlay, loads a new Facebook banner, and shows bannerContainer instead of
     * adContainer. With no id, both containers are hidden.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Destroys and detaches any earlier banner first, so the container never holds more than one
     * AdView. It then builds a 50dp-high banner from Utils.fbbanneradId.
     */
    private fun addBannerLodingFB() {

        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }

        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }

        bannerAdView = com.facebook.ads.AdView(activity, Utils(activity).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        // Registers this fixed device id with AdSettings as a test device before the banner loads.
        com.facebook.ads.AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView)

        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // The identity check keeps a callback from a replaced banner from hiding adLAyout,
                // but appFailed is still counted for every error.
                if (ad === bannerAdView) {
                    findViewById<RelativeLayout>(R.id.adLAyout).visibility = View.GONE
                }
                appFailed++
            }

            override fun onAdLoaded(ad: Ad) {
                // Shows the adLAyout wrapper again, which an earlier onError may have hidden.
                if (ad === bannerAdView) {
                    findViewById<RelativeLayout>(R.id.adLAyout).visibility = View.VISIBLE
                }
            }

            // After a click the overlay covers the banner again, and Utils.setLastTimeBf records
            // the event. The next checkDisplayOverlayBannerFB call decides from Utils.checkTimeBf
            // whether to lift it.
            override fun onAdClicked(ad: Ad) {

                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        // Loading starts only after the listener is attached, so onAdLoaded and onError reach it.
        bannerAdView!!.loadAd()
    }
}

/*
 * Shows a tabbed pager with one page per tag from Utils, topped by a Facebook Audience Network
 * banner. onCreate reads preferences, finds the ad views, sets up the banner through showHideF,
 * then builds the tabs, the adapter and a custom tab view for each tab. showHideF decides whether
 * a banner is shown, and addBannerLodingFB builds a new banner and loads it. The banner listener
 * changes the layout, counts errors in appFailed and records clicks through Utils, which
 * checkDisplayOverlayBannerFB later reads to show or hide the overlay image.
 */
package com.peltevex.app.sdownloader.videoonly.dbinding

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
import com.peltevex.app.sdownloader.viewmodel.VideoOnlyActViewModel
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize

import kotlinx.android.synthetic.main.db_activity_video_only.*

import java.util.Random

class VideoOnlyActivityDB : AppCompatActivity() {
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from preferences with a default of 1 when the key is absent.
     */
    internal var displayad: Int = 0
    internal var whichAdFirst: Int = 0
    internal var adShowUp: Int = 0
    internal lateinit var adContainer: LinearLayout
    internal lateinit var adapter: TabsPagerAdapterVideoonlyDB
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    private var bannerAdView: com.facebook.ads.AdView? = null
    /**
     * Counts banner errors reported to the listener; showHideF only acts while this is at most 2.
     */
    private var appFailed: Int = 0
    private var ImageOverlayadview: ImageView? = null
    private var bannerContainer: LinearLayout? = null
    lateinit var activity: AppCompatActivity

    private var viewModel: VideoOnlyActViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.db_activity_video_only)
        activity = this
        sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById(R.id.bannerContainer)
        ImageOverlayadview = findViewById(R.id.overlay_image)
        // An empty listener makes the overlay clickable, so taps on it are consumed here and are
        // not passed to the views behind it.
        ImageOverlayadview!!.setOnClickListener { }
        // Must run after adContainer and bannerContainer are found above, since it reads both.
        showHideF()

        val imagBack = findViewById<ImageView>(R.id.imagBack)
        imagBack.setOnClickListener { onBackPressed() }

        val utils = Utils(activity)
        val commonVideotag = utils.commonVideotag


        // Adds one tab for each entry in commonVideotag, which matches the tab count given to the
        // adapter.
        for (i in commonVideotag.indices) {
            viewpagertab.addTab(viewpagertab.newTab())
        }
        adapter = TabsPagerAdapterVideoonlyDB(supportFragmentManager,
                viewpagertab.tabCount, commonVideotag)
        viewPager.adapter = adapter
        // setupWithViewPager refills the tab list from the adapter, so the custom views are set
        // after this call, in the loop below.
        viewpagertab.setupWithViewPager(viewPager)
        viewpagertab.drawingCacheBackgroundColor
        // Opens on the second page, index 1.
        viewPager.currentItem = 1

        for (i in 0 until viewpagertab.tabCount) {
            val tab = viewpagertab.getTabAt(i)!!
            // Child 0 of the TabLayout is the strip that holds one view per tab, so child i of it
            // belongs to tab i.
            val tabChild = viewpagertab.getChildAt(0) as ViewGroup
            val tabView = tabChild.getChildAt(i)
            tabView.requestLayout()
            val v = LayoutInflater.from(activity).inflate(R.layout.custom_tab_layout, null)

            val imageButtonState = v.findViewById<View>(R.id.relativeCustomTabLayout) as RelativeLayout
            // Each tab gets its own drawable, so each may get a different selected colour.
            imageButtonState.background = setImageButtonState()
            tab.customView = v
            tab.text = tab.text
        }
    }


    override fun onBackPressed() {
        val action = intent.action
        // Only an intent with the action "backRedirect" goes to MainActivitys; any other action,
        // or none, just finishes.
        if (action != null) if (action == "backRedirect") {
            // Clearing the action means a later back press on this intent takes the plain finish
            // path.
            intent.action = null
            startActivity(Intent(this@VideoOnlyActivityDB, MainActivitys::class.java))
            // Passing 0 for both animations switches off the transition.
            overridePendingTransition(0, 0)
            finish()
        } else
            finish()
        else
            finish()
    }

    /**
     * Picks the selected-state background with nextInt(8), which gives 0 to 7. For example, both 0
     * and 1 give tab_bg_selected_vdo and 3 gives tab_bg_selected_vdo_three. Every tab uses the
     * same unselected background.
     */
    private fun setImageButtonState(): StateListDrawable {
        val states = StateListDrawable()
        val mediaTypes = Random()
        when (mediaTypes.nextInt(8)) {
            0 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo))
            }
            1 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo))
            }
            2 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_two))
            3 -> {
                states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_three))
            }
            4 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_four))
            5 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_five))
            6 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_six))
            7 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_seven))
            8 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_selected_vdo_eight))
        }
        // The negative attribute matches when the tab is not selected, so the selected entry is
        // added first and is checked first.
        states.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity, R.drawable.tab_bg_normal_mercury))
        return states
    }

    internal fun checkDisplayOverlayBannerFB() {
        // When checkTimeBf returns true the overlay is hidden; otherwise it covers the banner
        // area.
        if (Utils(activity).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE

        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    internal fun showHideF() {
        if (appFailed <= 2) {
            // With no banner id, both ad containers are hidden and no banner is built.
            if (Utils(activity).fbbanneradId() != null) {
                if (mAdView != null) mAdView!!.destroy()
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

    private fun addBannerLodingFB() {
        // Destroys any earlier banner and clears the container, so only one banner is held at a
        // time.
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = com.facebook.ads.AdView(activity, Utils(activity).fbbanneradId(), AdSize.BANNER_HEIGHT_50)
        // Registers a fixed device id with AdSettings as a test device.
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        // Add the ad view to your activity layout
        bannerContainer!!.addView(bannerAdView)

        val adListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // The identity check ignores callbacks from a banner that has since been replaced,
                // but appFailed still counts every error.
                if (ad == bannerAdView) {
                    val adLAyout = findViewById<RelativeLayout>(R.id.adLAyout)
                    adLAyout.visibility = View.GONE
                }
                appFailed++

            }

            override fun onAdLoaded(ad: Ad) {
                if (ad == bannerAdView) {
                    val adLAyout = findViewById<RelativeLayout>(R.id.adLAyout)
                    adLAyout.visibility = View.VISIBLE
                }
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity).setLastTimeBf()

            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }
        // The listener is set before loadAd, so callbacks from this load reach it.
        bannerAdView!!.setAdListener(adListener)

        // Request an ad
        bannerAdView!!.loadAd()
    }
}

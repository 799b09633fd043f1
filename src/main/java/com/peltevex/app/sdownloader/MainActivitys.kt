/*
 * Hosts a tab strip whose tabs come from the tabs list and swaps the matching fragment into
 * main_container when a tab is selected. onCreate adds the tabs, brings back the saved selection
 * before the listener is attached, and then shows the first tab only on a fresh start.
 * onSaveInstanceState writes the position that the next onCreate reads back. The options menu adds
 * one entry behind a preference flag, and a second flag decides which of two screens that entry
 * opens.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.google.android.material.tabs.TabLayout
import com.peltevex.app.R
import com.peltevex.app.mkgt.HomeMkgt
import com.peltevex.app.mkgt.SignUp
import com.peltevex.app.utils.Common
import com.peltevex.app.sdownloader.fragment.StatusWallFragment
import com.peltevex.app.sdownloader.fragment.MoreFragment
import com.peltevex.app.sdownloader.fragment.TabAllVideoFragment
import com.peltevex.app.sdownloader.fragment.TabTrendingFragment
import com.peltevex.app.sdownloader.fragment.NewsFragment

/**
 * The main screen: a tab for each top-level part of the app, each showing its fragment. The
 * status wall's first-run tutorial keeps its bubble sequence here.
 */
class MainActivitys : AppCompatActivity() {

    /**
     * Holds one showcase with the tutor_tabs text pointed at the tab strip; onCreate builds it but
     * does not start it.
     */
    var sequence: BubbleShowCaseSequence? = null

    /** The tabs: a title and the fragment it shows. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.tab_status_wall to { StatusWallFragment.newInstance() },
        R.string.tab_games to { MoreFragment.newInstance() },
        R.string.tab_all_videos to { TabAllVideoFragment.newInstance() },
        R.string.tab_trending to { TabTrendingFragment.newInstance() },
        R.string.tab_news to { NewsFragment.newInstance() },
        R.string.status_saver to { com.peltevex.app.sdownloader.fragment.StatusFragment.newInstance() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tabs)
        val tabLayout = findViewById<TabLayout>(R.id.main_tabs)
        sequence = BubbleShowCaseSequence().addShowCases(listOf(BubbleShowCaseBuilder(this).description(getString(R.string.tutor_tabs)).targetView(tabLayout)))
        // Tabs are added in list order, so a tab's position is its index into tabs, which show
        // relies on.
        for ((title, _) in tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        // On recreation the saved tab is selected before the listener exists, so no new fragment
        // is built and the one already in main_container stays. A saved position that is out of
        // range makes getTabAt return null, and the call is skipped.
        if (savedInstanceState != null) {
            tabLayout.getTabAt(savedInstanceState.getInt("selected_tab", 0))?.select()
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Adding the first tab selects it before the listener is attached, so no callback fires
        // for it. The first fragment therefore has to be shown by hand, and only on a fresh start,
        // because on recreation the fragment manager already holds one.
        if (savedInstanceState == null && tabs.isNotEmpty()) {
            show(0)
        }
    }

    /**
     * Calls the tab's factory every time, so each switch builds a new fragment and replace drops
     * the old one together with its state. position must be a valid index into tabs.
     */
    private fun show(position: Int) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, tabs[position].second())
            .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // selectedTabPosition is -1 when no tab is selected, and onCreate then finds no tab for
        // that index.
        outState.putInt("selected_tab", findViewById<TabLayout>(R.id.main_tabs).selectedTabPosition)
    }

    /** The earnings section's entry, shown when the settings turn it on (mMarketing). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The flag is read whenever the menu is built; without it the menu stays empty, but true
        // still lets it show.
        if (getSharedPreferences(Common.pref_name, MODE_PRIVATE).getBoolean("mMarketing", false)) {
            menu.add(0, R.id.menu_mkgt, 0, R.string.mkgt_entry).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    /** A verified member goes to the wallet; anyone else registers or logs in first. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != R.id.menu_mkgt) return super.onOptionsItemSelected(item)
        val verified = getSharedPreferences(Common.pref_name_mkgt, MODE_PRIVATE).getBoolean("mgktSuccess", false)
        // Example: with mgktSuccess true this opens HomeMkgt; when it is false or was never
        // stored, it opens SignUp.
        startActivity(Intent(this, if (verified) HomeMkgt::class.java else SignUp::class.java))
        return true
    }
}

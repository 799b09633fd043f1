/*
 * Builds a two-tab pager (tags first, then users) under a search box. When the keyboard's search
 * action fires, the box's text goes to an activity-scoped SearchViewModel. The close icon finishes
 * the activity.
 */
package com.peltevex.app.sdownloader

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.TabsPagerAdapter
import com.peltevex.app.sdownloader.fragment.SearchTagFragment
import com.peltevex.app.sdownloader.fragment.SearchUserFragment
import com.peltevex.app.sdownloader.interfac.SearchViewModel

/**
 * Search (opened by the status wall's search button): a search box whose text goes to the
 * activity's SearchViewModel, which the tags tab and the users tab both observe.
 */
class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val adapter = TabsPagerAdapter(supportFragmentManager)
        adapter.addFragment(SearchTagFragment.newInstance(), getString(R.string.search_tags))
        adapter.addFragment(SearchUserFragment.newInstance(), getString(R.string.search_users))
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = adapter
        // The tabs are built from the adapter's page titles, so the pager's adapter must be set
        // before this call.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
        // Scoped to this activity, so the same instance is returned across configuration changes.
        val searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) searchViewModel.setName(v.text.toString().trim())
            // Only the search action is consumed; other editor actions return false and keep their
            // default handling. The text is trimmed first, so "  cat " becomes "cat", and blank
            // input still reaches setName.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }
}

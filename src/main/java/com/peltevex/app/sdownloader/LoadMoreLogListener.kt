/*
 * Load-more handler that logs an error-level marker each time it fires, then advances the
 * activity's page index and requests that page.
 */
package com.peltevex.app.sdownloader

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

class LoadMoreLogListener (private val owner: GetCategoryCallback) : NEWFilterAllVideoAdapter.OnLoadMoreListener {

    override fun onLoadMore() {
        Log.e("LOAAAA","FFFFFFFFFFFF")
        owner.activity.findViewById<RecyclerView>(R.id.recycler_view).post {
            // The index is incremented before the call, so loadMore always receives the new value.
            owner.activity.index = owner.activity.index + 1
            owner.activity.loadMore(owner.activity.index)
        }
    }
}

/*
 * Answers the adapter's load-more request by advancing the activity's page index and loading that
 * page.
 */
package com.peltevex.app.sdownloader

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

class LoadMoreListener(private val owner: GetCategoryCallback) : NEWFilterAllVideoAdapter.OnLoadMoreListener {

    override fun onLoadMore() {
        // Posting queues the work on the main thread so it runs after the current callback
        // returns; for example, index 2 becomes 3 and loadMore(3) runs.
        owner.activity.findViewById<RecyclerView>(R.id.recycler_view).post {
            owner.activity.index = owner.activity.index + 1
            owner.activity.loadMore(owner.activity.index)
        }
    }
}

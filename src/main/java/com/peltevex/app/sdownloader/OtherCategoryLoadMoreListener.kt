/*
 * Handles the adapter's load-more request by posting work to the RecyclerView that advances the
 * activity's page index and fetches that page.
 */
package com.peltevex.app.sdownloader

import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

internal class OtherCategoryLoadMoreListener(private val callback: GetCategoryCallback) :
    NEWFilterAllVideoAdapter.OnLoadMoreListener {

    override fun onLoadMore() {
        // post runs the fetch later on the view's message queue instead of inside the adapter's
        // current call.
        callback.activity.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
            override fun run() {
                // Incrementing before loadMore makes each run ask for the next page, e.g. index 2
                // becomes 3 and loadMore(3) runs.
                callback.activity.index = (callback.activity.index + 1)
                callback.activity.loadMore(callback.activity.index)
            }
        })
    }
}

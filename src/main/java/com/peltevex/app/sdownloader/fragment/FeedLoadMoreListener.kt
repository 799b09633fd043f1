/*
 * On the adapter's load-more signal, increments the fragment's page index and requests that page.
 */
package com.peltevex.app.sdownloader.fragment

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

class FeedLoadMoreListener(private val callback: GetDataCallback) : NEWFilterAllVideoAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
        // The work is queued on the shared recycler_view rather than run inside the adapter
        // callback.
        TabPopularFeedFaragment.recycler_view.post {
            callback.fragment.index++
            callback.fragment.loadMore(callback.fragment.index)
        }
    }
}

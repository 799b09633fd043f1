/*
 * Handles load-more like the plain listener, and also writes an error-level log line on each
 * signal.
 */
package com.peltevex.app.sdownloader.fragment

import android.util.Log

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

class FeedLoadMoreLogListener(private val callback: GetDataCallback) : NEWFilterAllVideoAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
        Log.e("LOAAAA", "FFFFFFFFFFFF");
        TabPopularFeedFaragment.recycler_view.post {
            // The index is incremented before loadMore, so an index of 0 requests page 1.
            callback.fragment.index++
            callback.fragment.loadMore(callback.fragment.index)
        }
    }
}

/*
 * Handles the adapter's load-more request like the plain load-more listener, but first writes a
 * log entry, then posts a page fetch to the RecyclerView.
 */
package com.peltevex.app.sdownloader

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter

internal class OtherCategoryLoadMoreLogListener(private val callback: GetCategoryCallback) :
    NEWFilterAllVideoAdapter.OnLoadMoreListener {

    override fun onLoadMore() {
        // Written at error level on every trigger, before any fetch is scheduled.
        Log.e("LOAAAA", "FFFFFFFFFFFF")
        callback.activity.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
            override fun run() {
                // Use OtherCategoryActivity's loadMore(index) implementation
                callback.activity.index = (callback.activity.index + 1)
                // Posted runs execute one after another, so two quick triggers from index 0
                // increment in turn and call loadMore(1) then loadMore(2).
                callback.activity.loadMore(callback.activity.index)
            }
        })
    }
}

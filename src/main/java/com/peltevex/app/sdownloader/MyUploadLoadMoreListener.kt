/*
 * Requests the next page when the adapter asks for more. The work is posted to the recycler_view
 * so that incrementing index and calling loadMore happen later on the UI thread, not inside the
 * adapter's callback.
 */
package com.peltevex.app.sdownloader

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter

class MyUploadLoadMoreListener(private val callback: MyUploadCategoryCallback) : MyUploadRedirectAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
        callback.uploadActivity.findViewById<RecyclerView>(R.id.recycler_view).post {
            // index is incremented before the call, so loadMore receives the new page value, and
            // the activity keeps that same value for the next request.
            callback.uploadActivity.index++
            callback.uploadActivity.loadMore(callback.uploadActivity.index)
        }
    }
}

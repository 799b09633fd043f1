/*
 * Does the same as MyUploadLoadMoreListener: it posts an index increment followed by loadMore onto
 * the recycler_view. Each call first writes an error-level log line under the tag "LOAAAA".
 * MyUploadCategoryCallback attaches it when fbnadId is null.
 */
package com.peltevex.app.sdownloader

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter

class MyUploadLogLoadMoreListener(private val callback: MyUploadCategoryCallback) : MyUploadRedirectAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
        Log.e("LOAAAA", "FFFFFFFFFFFF")
        callback.uploadActivity.findViewById<RecyclerView>(R.id.recycler_view).post {
            callback.uploadActivity.index++
            callback.uploadActivity.loadMore(callback.uploadActivity.index)
        }
    }
}

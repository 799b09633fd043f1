/*
 * Whenever the adapter asks for more, it raises the activity's index by one and loads that page.
 */
package com.peltevex.app.sdownloader

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter

internal class UserPostCategoryLoadMore2(private val postActivity: UserPostActivity) : UserPostRedirectAdapter.OnLoadMoreListener {

    override fun onLoadMore() {
        postActivity.findViewById<RecyclerView>(R.id.recycler_view).post {
            // This runs in a runnable posted to the view, after the current callback returns; for
            // example, index 2 becomes 3, then loadMore(3) runs.
            postActivity.index = postActivity.index + 1
            postActivity.loadMore(postActivity.index)
        }
    }
}

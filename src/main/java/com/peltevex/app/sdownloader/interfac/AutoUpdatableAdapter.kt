/*
 * Turns two list snapshots into targeted RecyclerView notifications. The caller's compare decides
 * item identity, equals decides whether a matched item changed, and DiffUtil sends the resulting
 * moves, inserts, removals and changes to the adapter.
 */
package com.peltevex.app.sdownloader.interfac

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface AutoUpdatableAdapter {

    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compare(old[oldItemPosition], new[newItemPosition])
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition] == new[newItemPosition]
        })
        // The adapter should already serve the new list at this point, because these notifications
        // make it rebind rows from its current data.
        diff.dispatchUpdatesTo(this)
    }
}

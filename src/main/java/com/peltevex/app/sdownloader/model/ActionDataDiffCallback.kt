/*
 * Tells DiffUtil how two lists of ActionHelp entries differ. Rows match by id, and a matched row
 * counts as changed when any field checked below differs. The lists are typed Any?, but every
 * element that is read is cast to ActionHelp.
 */
package com.peltevex.app.sdownloader.model

import androidx.recyclerview.widget.DiffUtil

class ActionDataDiffCallback(private val mOldEmployeeList: List<Any?>, private val mNewEmployeeList: List<Any?>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldEmployeeList.size
    }

    override fun getNewListSize(): Int {
        return mNewEmployeeList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null element or one that is not an ActionHelp makes this cast throw.
        return (mOldEmployeeList[oldItemPosition] as ActionHelp).id == (mNewEmployeeList[newItemPosition] as ActionHelp).id
    }

    /**
     * A row is redrawn when its caption, the user's like or its like, comment or share counts
     * change.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEmployee = mOldEmployeeList[oldItemPosition] as ActionHelp
        val newEmployee = mNewEmployeeList[newItemPosition] as ActionHelp
        return oldEmployee.id == newEmployee.id && oldEmployee.caption == newEmployee.caption &&
            oldEmployee.like == newEmployee.like && oldEmployee.isLike == newEmployee.isLike &&
            oldEmployee.comment == newEmployee.comment && oldEmployee.share == newEmployee.share
    }

    /**
     * The inherited default returns no payload, so changed rows are rebound in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}

/*
 * Binds each winner entry to a row of R.layout.raw_winnerlist that shows rank, name and a
 * formatted coin count. The list is held as ArrayList<Any> and is cast row by row in
 * onBindViewHolder, so every element must be a WinnerListModel.Winner.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.model.WinnerListModel
import com.peltevex.app.utils.Common

class LeaderWinnerListAdapter(
    internal var context: Context,
    private val winnerList: ArrayList<Any>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var pref_name: String = Common.pref_name_mkgt
    internal var sharedPreferences: SharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.raw_winnerlist, viewGroup, false)
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val holder = viewHolder as ViewHolder
        holder.adapterPosition
        // A non-Winner element throws ClassCastException here, and a null wincoins throws on the
        // !! below. For a winner with rank 3, the index column reads "3". The coin value is
        // converted to Int before Common.numberCalculation formats it.
        var winner = winnerList[position] as WinnerListModel.Winner
        holder.number.text = winner.rank.toString()
        holder.name.text = winner.name
        holder.text_coin.text= Common.numberCalculation(winner.wincoins!!.toInt())

    }

    override fun getItemCount(): Int {
        // A list of five winners gives rows at positions 0 to 4, each bound from the element at
        // the same index.
        return winnerList.size
    }

    /**
     * Both branches return MENU_ITEM_VIEW_TYPE, so every row shares one view type and ViewHolder
     * whatever the element's class.
     */
    override fun getItemViewType(position: Int): Int {
        val `object` = winnerList[position]
        return if (`object` is WinnerListModel) {
            MENU_ITEM_VIEW_TYPE
        } else {
            MENU_ITEM_VIEW_TYPE
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.text_index)
        val name: TextView = view.findViewById(R.id.text_name)
        val text_coin: TextView = view.findViewById(R.id.text_coin)

    }

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
    }
}

/*
 * Fills a leaderboard list from DpLeaderBoardModel, copying each entry's rank, name and
 * todaysJoining strings into a row inflated from raw_leaderboard_item. The row count and every
 * bind read dpLeaderBoard with !!, so a null list throws NullPointerException as soon as
 * RecyclerView asks for its size.
 */
package com.peltevex.app.mkgt

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R

@Suppress("DEPRECATION")
class LeaderboardAdapter(
    context: Activity,
    private val dataSet: DpLeaderBoardModel,
) :
    RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder>() {
    internal var mContext: Context = context

    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var text_index: TextView = itemView.findViewById(R.id.text_index)
        internal var text_name: TextView = itemView.findViewById(R.id.text_name)
        internal var text_coin: TextView = itemView.findViewById(R.id.text_coin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.raw_leaderboard_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        // The rank comes from the entry itself rather than from listPosition, so rows show
        // whatever numbering the data carries.
        holder.text_index.text = dataSet.dpLeaderBoard!![listPosition].rank
        holder.text_name.text = dataSet.dpLeaderBoard!![listPosition].name
        // The view named for coins shows the entry's todaysJoining value.
        holder.text_coin.text = dataSet.dpLeaderBoard!![listPosition].todaysJoining

    }

    override fun getItemCount(): Int {
        return dataSet.dpLeaderBoard!!.size
    }
}

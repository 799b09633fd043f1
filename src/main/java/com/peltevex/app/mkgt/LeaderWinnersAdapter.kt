/*
 * Shows one row per winning date of a WinnerListModel, rendering each date as readable text and
 * opening LeaderWinnerListActivity with that date's winners when the row is tapped. All rows share
 * one layout and one view type. Both onBindViewHolder and getItemCount read winners.winnerDates
 * with !!, so that list must be non-null before the adapter is attached.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.model.WinnerListModel

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The suppression covers the deprecated adapterPosition read in onBindViewHolder.
 */
@Suppress("DEPRECATION")
class LeaderWinnersAdapter(
    internal var context: Context,
    private val winners: WinnerListModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout_winner: LinearLayout = view.findViewById(R.id.layout_winner)
        val text_date: TextView = view.findViewById(R.id.text_date)
    }

    companion object {
         private const val MENU_ITEM_VIEW_TYPE = 0
    }

    override fun getItemViewType(position: Int): Int {
        return MENU_ITEM_VIEW_TYPE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.raw_winner_first, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        val currentPos = holder.adapterPosition
        val dateListModel = winners.winnerDates!![position]
        val dateString: String = dateListModel.winDate!!.trim()
        // The trimmed input must match this pattern exactly, with no zone or fraction part. The
        // output format below has no locale argument, so it uses the device's default locale for
        // day and month names.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        try {
            val newDate = format.parse(dateString.toString())
            holder.text_date.text = SimpleDateFormat("EEE, d MMM yyyy").format(newDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            // An unparseable date falls back to the row index, so position 3 shows "winner- 3".
            holder.text_date.text = "winner- $position"
        }
        holder.layout_winner.setOnClickListener {
            val intent = Intent(context, LeaderWinnerListActivity::class.java)
            // The cast throws ClassCastException at tap time unless the winners object is
            // Serializable. The extra is stored under the key "winersData".
            intent.putExtra("winersData", dateListModel.winners as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return winners.winnerDates!!.size
    }

}

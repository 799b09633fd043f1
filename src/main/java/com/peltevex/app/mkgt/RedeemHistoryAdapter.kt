/*
 * Shows a redeem history list in a RecyclerView, one row per entry of dataSet.redeemHistory. Each
 * row is inflated from raw_redeem_history and gets that entry's amount, date and status. The row
 * count and every bind use the list with !!, so redeemHistory must be non-null before the adapter
 * is attached or these calls throw.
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
import com.peltevex.app.model.RedeemHistoryModel

class RedeemHistoryAdapter(context: Activity, private val dataSet: RedeemHistoryModel) : RecyclerView.Adapter<RedeemHistoryAdapter.MyViewHolder>() {

    internal var mContext: Context

    init {
        mContext = context
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The holder finds the three labels once, when the row is created, so each bind only sets
         * text.
         */
        internal var text_amount_label: TextView = itemView.findViewById<View>(R.id.text_amount_label) as TextView
        internal var text_date_label: TextView = itemView.findViewById<View>(R.id.text_date_label) as TextView
        internal var text_status_label: TextView = itemView.findViewById<View>(R.id.text_status_label) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.raw_redeem_history, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        // Entries are read by position. redeemPrice goes through toString, and the date and status
        // values are set as they are.
        holder.text_amount_label.text = dataSet.redeemHistory!![listPosition].redeemPrice.toString()
        holder.text_date_label.text = dataSet.redeemHistory!![listPosition].redeemDate
        holder.text_status_label.text = dataSet.redeemHistory!![listPosition].statusMessage

    }

    override fun getItemCount(): Int {
        return dataSet.redeemHistory!!.size
    }

}

/*
 * Lists one row per level of a UserNetworkModel, showing each level's name, active count and
 * estimated earning. The first row is styled as a link: it gets the network text color, a visible
 * arrow and a click that opens ActiveInacvtiveMkgt. Every other row is drawn in black with the
 * arrow hidden. Row count and binding both read userNetworks with !!, so the list must be
 * non-null.
 */
package com.peltevex.app.mkgt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.model.UserNetworkModel
import com.simplemobiletools.commons.extensions.beInvisible
import com.simplemobiletools.commons.extensions.beVisible

/**
 * The suppression is needed because Resources.getColor(int) without a theme is deprecated, and it
 * is called for every bound row.
 */
@Suppress("DEPRECATION")
class MyNetwoekAdapter(
    context: Activity,
    private val dataSet: UserNetworkModel,
) :
    RecyclerView.Adapter<MyNetwoekAdapter.MyViewHolder>() {
    internal var mContext: Context = context

    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var text_levels: TextView = itemView.findViewById(R.id.text_levels)
        internal var text_active: TextView = itemView.findViewById(R.id.text_active)
        internal var text_dppicearning: TextView = itemView.findViewById(R.id.text_dppicearning)
        internal var icon_next: ImageView = itemView.findViewById(R.id.icon_next)
        internal var linear_levels_earning: LinearLayout = itemView.findViewById(R.id.linear_levels_earning)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.raw_mynetwork_earning, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        // RecyclerView reuses holders, so each branch sets color, arrow visibility and click
        // listener explicitly. Otherwise a holder first bound at position 0 would keep the
        // highlight and the link when it is reused for a lower level.
        if (listPosition == 0) {
            holder.icon_next.beVisible()
            holder.text_levels.setTextColor(mContext.resources.getColor(R.color.network_text_color))
            holder.text_active.setTextColor(mContext.resources.getColor(R.color.network_text_color))
            holder.text_dppicearning.setTextColor(mContext.resources.getColor(R.color.network_text_color))
            holder.linear_levels_earning.setOnClickListener {
                mContext.startActivity(
                    Intent(
                        mContext,
                        ActiveInacvtiveMkgt::class.java
                    )
                )
            }
        } else {
            holder.icon_next.beInvisible()
            holder.text_levels.setTextColor(mContext.resources.getColor(R.color.black))
            holder.text_active.setTextColor(mContext.resources.getColor(R.color.black))
            holder.text_dppicearning.setTextColor(mContext.resources.getColor(R.color.black))
            // Only the first level opens the details screen
            holder.linear_levels_earning.setOnClickListener {

            }
        }
        holder.text_levels.text = dataSet.userNetworks!![listPosition].levels
        // String templates turn the active and estimated values into text whatever their type, and
        // a null value appears as the word "null".
        holder.text_active.text = "${dataSet.userNetworks!![listPosition].active}"
        holder.text_dppicearning.text = "${dataSet.userNetworks!![listPosition].estimated}"

    }

    override fun getItemCount(): Int {
        return dataSet.userNetworks!!.size
    }
}

/*
 * Shows each entry of the dPPicContactUs list in a DPPicContactUsModel as one row with its
 * subject, message and an optional reply, with links turned clickable. The layout manager asks
 * getItemCount for the row count, onCreateViewHolder inflates raw_notification and MyViewHolder
 * looks up its three TextViews once, then onBindViewHolder fills them for a position. The list
 * must be non-null, since every access goes through !!.
 */
package com.peltevex.app.mkgt

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.model.DPPicContactUsModel
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

class NotificationAdapter( context: Activity,private val dataSet: DPPicContactUsModel) :
    RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {
    internal var mContext: Context

    init {
    mContext = context
            }
    /**
     * The casts throw if raw_notification lacks any of these ids or the view is not a TextView.
     */
    class MyViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var text_notification: TextView
        internal var text_notification_reply: TextView
        internal var text_notification_subject: TextView

        init {
            text_notification = itemView.findViewById<View>(R.id.text_notification) as TextView
            text_notification_reply = itemView.findViewById<View>(R.id.text_notification_reply) as TextView
            text_notification_subject = itemView.findViewById<View>(R.id.text_notification_subject) as TextView
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.raw_notification, parent, false)
        return MyViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        holder.text_notification_subject.setText(dataSet.dPPicContactUs!![listPosition].subject.toString())
        holder.text_notification.setText(dataSet.dPPicContactUs!![listPosition].userMessage.toString())
        // LinkMovementMethod makes the spans added by Linkify respond to taps.
        holder.text_notification.movementMethod = LinkMovementMethod.getInstance()
        Linkify.addLinks(holder.text_notification, Linkify.ALL)
        // Both branches set visibility because holders are reused, so a recycled row would
        // otherwise keep the previous reply's visibility; null and "" both hide it.
        if (dataSet?.dPPicContactUs?.get(listPosition)!!.replay.isNullOrEmpty()) {
            holder.text_notification_reply.beGone()
        } else {
            holder.text_notification_reply.beVisible()

            holder.text_notification_reply.text = dataSet?.dPPicContactUs?.get(listPosition)!!.replay
            Linkify.addLinks(holder.text_notification_reply, Linkify.ALL)
            holder.text_notification_reply.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // A null list throws a NullPointerException here.
        return dataSet?.dPPicContactUs!!.size
    }
}

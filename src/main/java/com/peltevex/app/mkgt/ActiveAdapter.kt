/*
 * Shows a list of people as rows with a name and a mobile number, and gives each row three icons:
 * one opens the dialer, one opens an SMS app and one opens a WhatsApp chat, all for that row's
 * number. onBindViewHolder fills the text and attaches the click listeners. Each listener starts
 * an activity through the context passed in at construction. Any exception thrown while building
 * or starting an intent is caught, so a failed tap does nothing.
 */
package com.peltevex.app.mkgt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.model.UsersActiveInActiveModel

class ActiveAdapter(context: Activity, private val dataSet: List<UsersActiveInActiveModel.UsersActiveInActive>) :
    RecyclerView.Adapter<ActiveAdapter.MyViewHolder>() {

    internal var mContext: Context
    /**
     * From KitKat on, the intent is pinned to the default SMS package when one is set, so that app
     * opens directly. If getDefaultSmsPackage returns null, the system resolves the smsto URI as
     * it would on older versions.
     */
    private fun openSMS(number: String) {
        // The number is used as stored, as for the dial shortcut. The address
        // extra repeats it for SMS apps that read the extra rather than the URI.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
        smsIntent.putExtra("address", number)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val defaultSmsApp: String? = Telephony.Sms.getDefaultSmsPackage(mContext)
            if (defaultSmsApp != null) {
                smsIntent.setPackage(defaultSmsApp)
            }
            mContext.startActivity(smsIntent)
        } else {
            mContext.startActivity(smsIntent)
        }
    }

    /**
     * Looks up the five row views once per inflated row, so each bind only sets text and
     * listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var text_name: TextView
        internal var text_number: TextView
        internal var icon_phone: ImageView
        internal var icon_message: ImageView
        internal var icon_whatsapp: ImageView
        init {
            text_name = itemView.findViewById(R.id.text_name)
            text_number = itemView.findViewById(R.id.text_number)

            icon_phone = itemView.findViewById(R.id.icon_phone)
            icon_message = itemView.findViewById(R.id.icon_message)
            icon_whatsapp = itemView.findViewById(R.id.icon_whatsapp)
        }
    }

    init {
        this.mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.raw_active_inactive, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Listeners are attached again on every bind and replace those left from the row's previous
     * position. Each listener reads dataSet through the listPosition captured at bind time.
     */
    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {


        holder.text_name.text = dataSet[listPosition].name
        holder.text_number.text = dataSet[listPosition].mobile

        holder.icon_phone.setOnClickListener {
            try {
                var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataSet[listPosition].mobile))
                mContext.startActivity(intent)

            } catch (e: Exception) {

            }
        }

        holder.icon_message.setOnClickListener {
            try {
                // A null mobile makes the !! throw, and the catch below turns the tap into a
                // no-op.
                openSMS(dataSet[listPosition].mobile!!)
            } catch (e: Exception) {
            }
        }

        holder.icon_whatsapp.setOnClickListener {
            try {
                // The literal "+91" is put before the stored number, so mobile "9876543210"
                // becomes phone=+919876543210.
                var intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("whatsapp://send?phone=+91" + dataSet[listPosition].mobile))
                // Starts the chat only if some installed activity resolves the whatsapp URI. With
                // no match, a toast is shown instead.
                if (mContext.packageManager.queryIntentActivities(intent, 0)
                        .size > 0
                ) {
                    mContext.startActivity(intent)
                } else {
                    Toast.makeText(mContext, "Whatsapp not found", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }
        }

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}

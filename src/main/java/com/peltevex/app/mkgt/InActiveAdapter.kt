/*
 * Binds a list of users to rows that show a name and a mobile number, with three icons per row
 * that pass the number to other apps: the dialer, the SMS app or WhatsApp. onCreateViewHolder
 * inflates the row layout and MyViewHolder looks up its views once. onBindViewHolder fills in the
 * text and attaches click listeners that read the number from the data list at the bound position.
 * Each click handler wraps its launch in a try, so a launch that throws ends with no action.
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

class InActiveAdapter(context: Activity, private val dataSet: List<UsersActiveInActiveModel.UsersActiveInActive>) :
    RecyclerView.Adapter<InActiveAdapter.MyViewHolder>() {
    /**
     * Set from the constructor's Activity. It is used to start intents, query the package manager
     * and show toasts, and because it is an Activity, startActivity works without a new-task flag.
     */
    internal var mContext: Context

    init {
        mContext = context
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var text_name: TextView = itemView.findViewById(R.id.text_name)
        internal var text_number: TextView = itemView.findViewById(R.id.text_number)
        internal var icon_phone: ImageView = itemView.findViewById(R.id.icon_phone)
        internal var icon_message: ImageView = itemView.findViewById(R.id.icon_message)
        internal var icon_whatsapp: ImageView = itemView.findViewById(R.id.icon_whatsapp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.raw_active_inactive, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        holder.text_name.text = dataSet[listPosition].name
        holder.text_number.text = dataSet[listPosition].mobile
        holder.icon_phone.setOnClickListener {
            try {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                val uri = Uri.parse("tel:" + dataSet[listPosition].mobile)
                val intent = Intent(Intent.ACTION_DIAL, uri)

                mContext.startActivity(intent)
            } catch (e: Exception) {
            }
        }
        holder.icon_message.setOnClickListener {
            try {
                // A null mobile makes !! throw, and the catch ends the click with no action.
                openSMS(dataSet[listPosition].mobile!!)
            } catch (e: Exception) {
            }
        }
        holder.icon_whatsapp.setOnClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "whatsapp://send?phone=+91" + dataSet[listPosition].mobile
                    )
                )
                val pm = mContext.packageManager
                // An empty list means no installed activity handles the whatsapp scheme, so a
                // toast is shown instead of calling startActivity.
                val info = pm.queryIntentActivities(intent, 0)
                if (info.size > 0) {
                    mContext.startActivity(intent)
                } else {
                    Toast.makeText(mContext, "Whatsapp not found", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }
        }
    }


    private fun openSMS(number: String) {
        // The number is used as stored, e.g. 9876543210 becomes smsto:9876543210, and the address
        // extra carries the same value.
        val uri = Uri.parse("smsto:$number")
        val smsIntent: Intent = Intent(Intent.ACTION_SENDTO, uri)
        smsIntent.putExtra("address", number)
        // getDefaultSmsPackage is only available from KitKat on. There the intent is pinned to the
        // default SMS app when one is set; otherwise, and on older versions, the system picks a
        // handler for smsto.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val smsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext)
            if (smsPackageName != null) {
                smsIntent.setPackage(smsPackageName)
            }
            mContext.startActivity(smsIntent)
        } else {
            mContext.startActivity(smsIntent)
        }
    }


    override fun getItemCount(): Int {
        return dataSet.size
    }
}

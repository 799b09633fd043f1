/*
 * Keeps an activity context and a progress value, and setNotification lazily fetches the system
 * NotificationManager and builds an intent for MainActivitys; it needs the two-argument
 * constructor, since it dereferences mContext with !!.
 */
package com.peltevex.app.sdownloader.utils

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.peltevex.app.sdownloader.MainActivitys

class DpNotification {
    var progress1: Float? = null
    private var mContext: Context? = null
    var mBuilder: NotificationCompat.Builder? = null
    var id = 1
    var mNotifyManager: NotificationManager? = null

    constructor()

    constructor(context: Activity, progress1: Float){
        mContext = context
        this.progress1 = progress1
    }

    fun setNotification() {
        // The manager is fetched once and reused on later calls; with a null context this line
        // throws.
        if (mNotifyManager == null) {
            mNotifyManager = mContext!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val resultIntent = Intent(mContext, MainActivitys::class.java)
        resultIntent.addFlags(0)
    }
}

/*
 * Receives Firebase Cloud Messaging data pushes and token refreshes. Each data message goes to
 * handleDataMessage, which reads fixed payload keys and, only for isType "1", "2" or "3", hands
 * them to NotificationUtils for display. Any exception along that path is swallowed, so a bad
 * payload shows nothing. A new token is saved under "fcm_token" in the private preferences file,
 * and the device subscribes to two topics.
 */
package com.peltevex.app.service

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.NotificationUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private var notificationUtils: NotificationUtils? = null

    internal lateinit var preferences: SharedPreferences
    internal var pref_name: String = Common.pref_name

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

            preferences = applicationContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        // Messages with an empty data map are only logged and never shown.
        if (remoteMessage.data.size > 0 ) {
            Log.e("YYYYYYYYYYYYYYYY", "____________________")
            try {
                handleDataMessage(remoteMessage.data)
            } catch (e: Exception) {

            }
        } else {
            Log.e("NO", "____________________")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        preferences = applicationContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        storeRegIdInPref(token)

        // Runs on each token refresh, so the topic subscriptions are repeated whenever the token
        // changes.
        FirebaseMessaging.getInstance().subscribeToTopic("easymoney")
        FirebaseMessaging.getInstance().subscribeToTopic("dpstatus")
    }

    private fun handleDataMessage(data: Map<String, String>) {
        try {
            val title = data["title"]
            val message = data["message"]
            val isType = data["isType"]
            val imgUrl = data["imageUrl"]
            val position = data["id"]
            val categoryName = data["categoryName"]

            // A missing "isType" key makes `!!` throw, and the catch below drops the message. All
            // three branches make the same call, so only the value check matters, and any other
            // value shows no notification.
            if (isType!!.trim() == "1") {

                showNotificationMessage(applicationContext, title, message, imgUrl, isType.toInt(),position,categoryName)

            }else if (isType.trim()=="2"){
                showNotificationMessage(applicationContext, title, message, imgUrl, isType.toInt(),position,categoryName)

            }else if (isType.trim()=="3"){
                showNotificationMessage(applicationContext, title, message, imgUrl, isType.toInt(),position,categoryName)

            }

        } catch (e: Exception) {

        }

    }

    /**
     * Every argument except type is forced non-null. A payload missing title, message, imageUrl,
     * id or categoryName throws here, and handleDataMessage catches it, so no notification
     * appears.
     */
    private fun showNotificationMessage(context: Context, title: String?, message: String?, s: String?, type: Int ,position: String?,categoryName: String?) {
        notificationUtils = NotificationUtils(context)
        notificationUtils!!.showNotificationMessage(title!!, message!!, type, s!!,position!!,categoryName!!)
    }

    private fun storeRegIdInPref(token: String) {
        val editor = applicationContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
            .edit()
        editor.putString("fcm_token", token)
        // commit writes synchronously on the calling thread, so the token is stored before
        // onNewToken subscribes to topics.
        editor.commit()
    }
}

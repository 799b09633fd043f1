/*
 * Handles the server's reply to a notification-toggle request made by UserPostActivity. A 200 body
 * is decrypted with Crypto.Decrypt and parsed as JSON. When its status is true, the returned topic
 * is stored on the activity and the device subscribes to or unsubscribes from that Firebase
 * Messaging topic, with a completion listener built from this callback. Other codes and transport
 * failures hide the notify progress bar and show the server's message or a generic error.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushNotificationCallback(private val userPostActivity: UserPostActivity) : Callback<String> {
    /**
     * Exposes the wrapped activity; this callback object is what gets handed to both topic
     * completion listeners.
     */
    internal val owner get() = userPostActivity
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // When the activity reference is null the reply is dropped entirely, and even the progress
        // bar is left as it is.
        if (userPostActivity.activity != null) {
            if (response.code() == 200) {
                val `object`: String = response.body()!!
                try {
                    var responseObject: JSONObject? = null
                    try {
                        // Any decryption or JSON construction failure ends handling here with the
                        // generic error alert.
                        val messagejson: String? = Crypto.Decrypt(`object`, userPostActivity.activity)
                        responseObject = JSONObject(messagejson)
                    } catch (e: Exception) {
                        userPostActivity.hideprogressbarNotify()
                        userPostActivity.showAlert_Dialog(
                            userPostActivity.activity, "",
                            userPostActivity.getString(R.string.common_error)
                        )
                        return
                    }
                    if (responseObject!!.getBoolean("status")) {
                        // The topic is stored before the Firebase call, so the activity keeps it
                        // whether the device subscribes or unsubscribes.
                        userPostActivity.topicToSubscribe = responseObject.getString("topicToSubscribe")
                        if (responseObject.getBoolean("isNotificationOn")) {
                            FirebaseMessaging.getInstance().subscribeToTopic(userPostActivity.topicToSubscribe)
                                        .addOnCompleteListener(PushEnableCompleteListener(this))
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(userPostActivity.topicToSubscribe)
                                        .addOnCompleteListener(PushDisableCompleteListener(this))
                        }

                    } else {
                        userPostActivity.showAlert_Dialog(
                            userPostActivity.activity,
                            "", responseObject.getString("message")
                        )
                    }
                    // This runs as soon as the topic request has started, without waiting for its
                    // completion listener.
                    userPostActivity.hideprogressbarNotify()
                } catch (e: JSONException) {
                    userPostActivity.hideprogressbarNotify()
                }
            } else if (response.code() == 404) {
                userPostActivity.hideprogressbarNotify()
                // A 404 writes the generic error into the nodata view instead of opening a dialog.
                userPostActivity.nodata!!.setText(userPostActivity.getString(R.string.common_error))
            } else {
                userPostActivity.hideprogressbarNotify()
                try {
                    // Other codes are expected to carry a JSON error body with a message field;
                    // anything else falls back to the generic error.
                    val responseObject = JSONObject(response.errorBody()!!.string())
                    userPostActivity.showAlert_Dialog(
                        userPostActivity.activity, "",
                        responseObject.getString("message")
                    )
                } catch (e: JSONException) {
                    userPostActivity.showAlert_Dialog(
                        userPostActivity.activity, "",
                        userPostActivity.getString(R.string.common_error)
                    )
                } catch (e: Exception) {
                    userPostActivity.showAlert_Dialog(
                        userPostActivity.activity, "",
                        userPostActivity.getString(R.string.common_error)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        // Network or conversion failures skip the activity null check and always show the generic
        // error.
        userPostActivity.hideprogressbarNotify()
        userPostActivity.showAlert_Dialog(userPostActivity.activity, "", userPostActivity.getString(R.string.common_error))
    }

}

/*
 * Handles the reply to a follow-state request for the posts screen. A 200 body goes through
 * Crypto.Decrypt and is parsed as JSON. When status is true, it sets the activity's
 * topicToSubscribe and isFollow, restyles the follow button, and subscribes to or unsubscribes
 * from that messaging topic. The notification row and switch turn on only after a successful
 * subscribe. When the activity is non-null, each path, and onFailure as well, hides the follow
 * progress bar; problems are reported through showAlert_Dialog or, on 404, through the nodata
 * text.
 */
package com.peltevex.app.sdownloader

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.google.firebase.messaging.FirebaseMessaging

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UserPostFollowCallback(private val postActivity: UserPostActivity) : Callback<String> {


    /**
     * Transport failures skip the activity null check used in onResponse and go straight to the
     * generic error alert, which has an empty title.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        postActivity.hideprogressbarFOLLW()
        postActivity.showAlert_Dialog(postActivity.activity, "", postActivity.getString(R.string.common_error))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // When activity is null the whole response is ignored, so the progress bar is left as it
        // is.
        if (postActivity.activity != null) {
            if (response.code() == 200) {
                try {
                    // body()!! throws on a null body; like any exception in this block, it lands
                    // in a catch that only hides the spinner.
                    val responceObj = response.body()!!.toString()
                    var jsonObject: JSONObject? = null
                    try {
                        // Any failure to decrypt or parse JSON is swallowed here, which leaves
                        // jsonObject null for the check below.
                        val MM = Crypto.Decrypt(responceObj, postActivity.activity)
                        jsonObject = JSONObject(MM)
                    } catch (e: Exception) {
                        // Left null when decryption or parsing fails
                    }


                    // Turns a failed decrypt or parse into an exception that the general
                    // handler below catches, which also hides the spinner.
                    if (jsonObject == null) {
                        throw NullPointerException()
                    }
                    // A missing or non-boolean status makes getBoolean throw JSONException, which
                    // only hides the spinner and shows no alert.
                    if (jsonObject.getBoolean("status")) {

                        // The topic is kept on the activity because the subscribe and unsubscribe
                        // calls below read it back from there.
                        postActivity.topicToSubscribe = jsonObject.getString("topicToSubscribe")
                        postActivity.isFollow = jsonObject.getBoolean("isFollow")
                        // Read but not used
                        jsonObject.getBoolean("isNotificationOn")
                        if (postActivity.isFollow) {
                            postActivity.findViewById<TextView>(R.id.btn_follow).setText(R.string.following)

                            postActivity.findViewById<TextView>(R.id.btn_follow).setTextColor(ContextCompat.getColor(postActivity.activity ?: throw NullPointerException(), R.color.follow))
                            postActivity.findViewById<TextView>(R.id.btn_follow).setBackground(postActivity.resources.getDrawable(R.drawable.profile_following))

                            // Subscription finishes later, in the listener. A failed subscribe
                            // hides the notification row and turns the switch off, even though the
                            // button already shows following.
                            FirebaseMessaging.getInstance().subscribeToTopic(postActivity.topicToSubscribe)
                                    .addOnCompleteListener { task ->
                                        if (!task.isSuccessful) {
                                            postActivity.findViewById<LinearLayout>(R.id.notification_layout).visibility = View.GONE
                                            postActivity.swithcDo(false)
                                        } else {
                                            postActivity.findViewById<LinearLayout>(R.id.notification_layout).visibility = View.VISIBLE
                                            postActivity.swithcDo(true)
                                        }
                                    }
                        } else {
                            postActivity.findViewById<TextView>(R.id.btn_follow).setText(R.string.Follow)

                            postActivity.findViewById<TextView>(R.id.btn_follow).setTextColor(ContextCompat.getColor(postActivity.activity ?: throw NullPointerException(), R.color.white))
                            postActivity.findViewById<TextView>(R.id.btn_follow).background = postActivity.resources.getDrawable(R.drawable.profile_follow)
                            postActivity.findViewById<LinearLayout>(R.id.notification_layout).visibility = View.GONE
                            postActivity.swithcDo(false)
                            // The unsubscribe result is not awaited; the row and switch are
                            // already off by this point.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(postActivity.topicToSubscribe)
                        }

                    } else {
                        // When status is false, the server's message is shown; if message is
                        // absent, the JSONException is caught and no alert appears.
                        postActivity.showAlert_Dialog(postActivity.activity, "", jsonObject.getString("message"))
                    }
                    postActivity.hideprogressbarFOLLW()
                } catch (ex: JSONException) {
                    postActivity.hideprogressbarFOLLW()
                } catch (ex: Exception) {
                    postActivity.hideprogressbarFOLLW()
                }

            } else if (response.code() == 404) {
                // A 404 puts the generic error into the nodata text instead of showing a dialog.
                postActivity.hideprogressbarFOLLW()
                (postActivity.nodata ?: throw NullPointerException()).text = postActivity.getString(R.string.common_error)
            } else {
                postActivity.hideprogressbarFOLLW()
                try {
                    // Error bodies are parsed as plain JSON without Crypto.Decrypt. A null body,
                    // an unreadable stream or a missing message field falls back to the generic
                    // error alert.
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    postActivity.showAlert_Dialog(postActivity.activity, "", jsonObject.getString("message"))
                } catch (e: JSONException) {
                    postActivity.showAlert_Dialog(postActivity.activity, "", postActivity.getString(R.string.common_error))
                } catch (e: Exception) {
                    postActivity.showAlert_Dialog(postActivity.activity, "", postActivity.getString(R.string.common_error))
                }

            }
        }
    }
}

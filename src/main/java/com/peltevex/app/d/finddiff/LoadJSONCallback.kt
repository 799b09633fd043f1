/*
 * Handles the reply to the stage's submit call: it hides the activity's spinner, then answers
 * through FindDiffActivity's dialogs. Only the HTTP code equal to the integer resource SUCCESS
 * counts as good. The body is decrypted with Crypto and read as JSON, where status true opens the
 * result screen and anything else shows the server's message.
 */
package com.peltevex.app.d.finddiff

import android.view.View
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to the stage's submitted count: the result dialog on success, else the server's
 * message (or the common error), as the other game screens answer theirs.
 */
class LoadJSONCallback(private val activity: FindDiffActivity) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Every reply path hides the spinner before anything else happens.
        activity.progressBar_cyclic!!.visibility = View.GONE
        if (response.code() != activity.resources.getInteger(R.integer.SUCCESS)) {
            activity.showDialog(activity.getString(R.string.common_error))
            return
        }
        try {
            val json = JSONObject(Crypto.Decrypt(response.body(), activity))
            if (json.getBoolean("status")) {
                activity.showResultScreen()
            } else {
                // Language index 2 picks the Hindi message; any other value, and the default 1
                // when unset, picks the English one.
                val hindi = activity.sharedPreferences.getInt("language_index", 1) == 2
                activity.showDialog(json.getString(if (hindi) "messageHindi" else "message"))
            }
        } catch (e: Exception) {
            activity.showDialog(activity.getString(R.string.common_error))
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        activity.progressBar_cyclic!!.visibility = View.GONE
        activity.showDialog(activity.getString(R.string.common_error))
    }
}

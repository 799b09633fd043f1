package com.peltevex.app.sdownloader

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import org.json.JSONObject

// Puts the FCM token into the request, or null when it could not be fetched.
class FcmTokenListener(private val jRequest: JSONObject) : OnCompleteListener<InstanceIdResult?> {

    /**
     * Runs once the token fetch ends; the key is always written, so the request shape is the same
     * on failure.
     */
    override fun onComplete(task: Task<InstanceIdResult?>) {
        if (!task.isSuccessful) {
            jRequest.put("fcmToken", null)
            return
        }
        // A successful task with a null result also stores null here.
        jRequest.put("fcmToken", task.result?.token)
    }
}

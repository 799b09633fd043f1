/*
 * Sends a finished Task<Void> outcome to callback.owner.swithcDo, inverted: success passes false
 * and failure passes true.
 */
package com.peltevex.app.sdownloader

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PushDisableCompleteListener(private val callback: PushNotificationCallback) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        // A cancelled task also counts as unsuccessful.
        if (!task.isSuccessful) {
            callback.owner.swithcDo(true)
        } else {
            callback.owner.swithcDo(false)
        }
    }
}

/*
 * Sends a finished Task<Void> outcome to callback.owner.swithcDo unchanged: success passes true
 * and failure passes false.
 */
package com.peltevex.app.sdownloader

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PushEnableCompleteListener(private val callback: PushNotificationCallback) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        // A cancelled task also takes this branch.
        if (!task.isSuccessful) {
            callback.owner.swithcDo(false)
        } else {
            callback.owner.swithcDo(true)
        }
    }
}

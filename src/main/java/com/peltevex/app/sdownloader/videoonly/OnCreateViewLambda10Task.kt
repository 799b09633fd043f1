/*
 * A Runnable that calls playVideo on the receiver's fragment when run.
 */
package com.peltevex.app.sdownloader.videoonly

class OnCreateViewLambda10Task(private val lambdaReceiver: OnCreateViewLambda10) : Runnable {
    override fun run() {
        lambdaReceiver.fragment.playVideo()
    }
}

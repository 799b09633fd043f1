/*
 * Subclasses handle Rx request results by overriding onNext for the body and implementing the
 * three error hooks; onNext and onComplete do nothing here.
 */
package com.peltevex.app.retrofit

import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Observer of the Rx endpoints: sorts failures into a bad request (HTTP 400), a bad gateway
 * (HTTP 502) and every other error, with the server's error body or the failure's message.
 */
abstract class CustomApiObserver : DisposableObserver<String>() {

    override fun onNext(response: String) {
    }

    abstract fun onCommonError(e: String)

    abstract fun onBadRequest(e: String)

    abstract fun onBadGateway(e: String)

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            // An error body can be read only once; when there is none, the HTTP status message is
            // used instead.
            val body = e.response()?.errorBody()?.string() ?: e.message()
            when (e.code()) {
                400 -> onBadRequest(body)
                502 -> onBadGateway(body)
                else -> onCommonError(body)
            }
        } else {
            onCommonError(e.message ?: e.toString())
        }
    }

    override fun onComplete() {
    }
}

/*
 * Generic reply fields; each stays null when the reply lacks it.
 */
package com.peltevex.app.model

/**
 * A status with its message in both languages.
 */
class CommonResponseModel {
    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
}

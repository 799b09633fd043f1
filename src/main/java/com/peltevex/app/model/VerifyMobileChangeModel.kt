/*
 * Holds a nullable status, two message strings and a mobile string, all defaulting to null.
 */
package com.peltevex.app.model

class VerifyMobileChangeModel {

    var message: String? = null
    var messageHindi: String? = null
    var mobile: String? = null
    var status: Boolean? = null
 
}

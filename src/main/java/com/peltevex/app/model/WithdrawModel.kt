/*
 * Holds account type, a Float balance, two integer status codes, messages and a status flag; every
 * field is nullable and defaults to null.
 */
package com.peltevex.app.model

class WithdrawModel {
    var accountType: Int? = null
    var balance: Float? = null
    var message: String? = null
    var messageHindi: String? = null
    var paytmStatus: Int? = null
    var redeemStatus: Int? = null
    var status: Boolean? = null
}

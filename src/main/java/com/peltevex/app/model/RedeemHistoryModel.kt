/*
 * Holds a status flag, message strings and a nullable list of entries, each pairing a date string
 * with an integer price and a status message.
 */
package com.peltevex.app.model

class RedeemHistoryModel {
    var message: String? = null
    var messageHindi: String? = null
    var redeemHistory: List<RedeemHistory>? = null
    var status: Boolean? = null

    inner class RedeemHistory {
        var redeemDate: String? = null
        var redeemPrice: Int? = null
        var statusMessage: String? = null

    }
}

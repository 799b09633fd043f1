/*
 * Serializable record of one winner: id, name, photo URL, win date, phone number and amount.
 */
package com.peltevex.app.sdownloader.model

import java.io.Serializable

class WinnerListModel : Serializable {

    var winnerId: Int = 0
    lateinit var winnerName: String

    lateinit var photoUrl: String
    lateinit var winDate: String
    lateinit var phoneNumber: String

    companion object {
        private val serialVersionUID = 1L
    }
    var amount: Int = 0
}

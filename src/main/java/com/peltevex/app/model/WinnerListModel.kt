/*
 * Groups Winner entries under WinnerDate entries, one per winDate string, and status defaults to
 * false instead of null.
 */
package com.peltevex.app.model

import java.io.Serializable

class WinnerListModel : Serializable {
    var message: String? = null
    var messageHindi: String? = null
    var status: Boolean = false
    var winnerDates: List<WinnerDate>? = null

    /**
     * Both inner classes are Serializable and keep a reference to their WinnerListModel, so
     * serializing one entry also writes the enclosing model.
     */
    inner class WinnerDate : Serializable {
        var winDate: String? = null
        var winners: ArrayList<Winner>? = null
    }

    inner class Winner : Serializable {
        var date: String? = null
        var name: String? = null
        var rank: Int? = null
        var wincoins: Int? = null
    }


}

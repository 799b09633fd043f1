/*
 * Holds a status, two messages and leaderboard rows of rank, name and today's joining, all
 * nullable.
 */
package com.peltevex.app.mkgt

class DpLeaderBoardModel {
    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
    var dpLeaderBoard: List<DpLeaderBoard>? = null


    inner class DpLeaderBoard {
        var rank: String? = null
        var name: String? = null
        var todaysJoining : String? = null
    }
}

/*
 * Referral list reply; every entry field is nullable except status.
 */
package com.peltevex.app.model

/**
 * The users a member referred; status 1 is active, 0 inactive.
 */
class UsersActiveInActiveModel {
    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
    var usersActiveInActives: List<UsersActiveInActive>? = null

    class UsersActiveInActive {
        var name: String? = null
        var mobile: String? = null
        /**
         * Defaults to 0, so an entry without a status reads as inactive.
         */
        var status: Int = 0
    }
}

/*
 * Holds the reply to a profile update: messages, a status flag and the updated user's details.
 */
package com.peltevex.app.sdownloader.model

class UpdateProfile {

    lateinit var message: String
    lateinit var messageHindi: String
    var status: Boolean = false
    /**
     * Reading any lateinit field before it is assigned throws an exception.
     */
    lateinit var userDetail: UserDetail


    inner class UserDetail {

        var userId: Int = 0
        lateinit var userName: String
        lateinit var userImage: String
        lateinit var coverImage: String
        lateinit var userEmail: String
        lateinit var coverText: String
        var accountType: Int = 0
        lateinit var userStatus: String
        lateinit var topicToSubscribe: String
    }
}

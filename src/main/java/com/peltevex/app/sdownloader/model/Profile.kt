/*
 * Holds a profile response: messages in two languages, a status flag, and the user's profile
 * details with follower, following and post counts.
 */
package com.peltevex.app.sdownloader.model

class Profile {

    lateinit var message: String
    lateinit var messageHindi: String
    var status: Boolean = false
    lateinit var profileDetail: ProfileDetail


    /**
     * Being an inner class, each ProfileDetail instance is tied to an enclosing Profile instance.
     */
    inner class ProfileDetail {

        var userId: Int = 0
        lateinit var userName: String
        lateinit var userImage: String
        lateinit var coverImage: String
        lateinit var userEmail: String
        lateinit var coverText: String
        var followers: Int = 0
        var followings: Int = 0
        var isNotificationOn: Boolean = false
        var accountType: Int = 0
        var isFollow: Boolean = false
        var post: Int = 0
        lateinit var userStatus: String
        lateinit var topicToSubscribe: String
    }
}

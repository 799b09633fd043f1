/*
 * Holds a follower response: a status flag, messages and entries, each with an id, a name, an
 * image and a type taken from its constructor argument.
 */
package com.peltevex.app.sdownloader.model

class FollowerModel {
    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
    var dPFollowers: List<DPFollower>? = null

    class DPFollower(status: String) {
        var followerId: Int? = null
        var followerName: String? = null
        var followerImage: String? = null
        lateinit var type: String

        init {
            type = status
        }
    }
}

/*
 * Holds a following response with a status flag, messages and entries. Its type comes from the
 * constructor, and because the entries are an inner class, each one needs an outer instance.
 */
package com.peltevex.app.sdownloader.model

class FollowingModel(status: String) {
    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
    var dPFollowings: List<DPFollowing>? = null
    lateinit var type: String

    init {
        type = status
    }

    inner class DPFollowing {
        var followingId: Int? = null
        var followingName: String? = null
        var followingImage: String? = null
    }
}

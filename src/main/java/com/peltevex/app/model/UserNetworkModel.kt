/*
 * Has the same fields as MyLevels, but its UserNetwork is a distinct inner type, so an entry of
 * one cannot be used as the other.
 */
package com.peltevex.app.model

class UserNetworkModel {
    var message: String? = null
    var messageHindi: String? = null
    var status: Boolean? = null
    var userNetworks: List<UserNetwork>? = null


    inner class UserNetwork {
        var active: Int? = null
        var estimated: Int? = null
        var levels: String? = null
    }

}

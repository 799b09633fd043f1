/*
 * Holds nullable message and status fields plus a list of UserNetwork entries; because UserNetwork
 * is inner, each entry can only be created through an enclosing MyLevels instance.
 */
package com.peltevex.app.model

class MyLevels {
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

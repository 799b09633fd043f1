/*
 * Wraps a status flag, two message strings and one nested RegisterUser record; every field starts
 * null, so callers must null-check each read.
 */
package com.peltevex.app.model

class ProfileDataModel {
    var message: String? = null
    var messageHindi: String? = null
    var registerUser: RegisterUser? = null
    var status: Boolean? = null


    /**
     * Being inner, each RegisterUser keeps a reference to its ProfileDataModel, and it is a
     * separate type from RegisterModel.RegisterUser even though the fields are similar.
     */
    inner class RegisterUser {
        var isParentRefral: Boolean? = null
        var isVerify: Boolean? = null
        var mobile: String? = null
        var name: String? = null
        var password: String? = null
        var refCode: Int? = null
        var regId: Int? = null
    }
}

/*
 * Differs from ProfileDataModel in two ways: it carries an isActive integer, and its RegisterUser
 * has no password field.
 */
package com.peltevex.app.model

class RegisterModel {
    var isActive: Int? = null
    var message: String? = null
    var messageHindi: String? = null
    var registerUser: RegisterUser? = null
    var status: Boolean? = null

    /**
     * Inner type bound to its RegisterModel instance; all six fields default to null until set.
     */
    inner class RegisterUser {
        var isParentRefral: Boolean? = null
        var isVerify: Boolean? = null
        var mobile: String? = null
        var name: String? = null
        var refCode: Int? = null
        var regId: Int? = null
    }

}

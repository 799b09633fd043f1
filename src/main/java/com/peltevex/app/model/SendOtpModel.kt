/*
 * OTP send reply; sessionId is null when the reply lacks one, like the other fields.
 */
package com.peltevex.app.model

/**
 * Reply to an OTP send; sessionId identifies the code to verify against.
 */
class SendOtpModel {
    var status: Boolean? = null
    var sessionId: String? = null
    var message: String? = null
    var messageHindi: String? = null
}

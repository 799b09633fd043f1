/*
 * Support-query reply: a status plus a list of entries, each holding a subject, the user's message
 * and replay.
 */
package com.peltevex.app.model

/**
 * A member's support queries with the replies given.
 */
class DPPicContactUsModel {
    var status: Boolean? = null
    var dPPicContactUs: List<DPPicContactU>? = null

    class DPPicContactU {
        var subject: String? = null
        var userMessage: String? = null
        var replay: String? = null
    }
}

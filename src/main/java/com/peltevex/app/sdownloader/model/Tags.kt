/*
 * A serializable pair of a tag id and its name.
 */
package com.peltevex.app.sdownloader.model

import java.io.Serializable

class Tags : Serializable {
    var tagId: Int = 0

    lateinit var tagName: String
}

/*
 * Holds a tag-search result: messages, a status flag and a nullable list of tags with ids and
 * names.
 */
package com.peltevex.app.sdownloader.model

import java.util.ArrayList

class Search {

    var message: String? = null
    var messageHindi: String? = null
    var status: Boolean? = null
    var tagSearches: ArrayList<TagSearch>? = null


    inner class TagSearch {

        var tagId: Int? = null
        var categoryId: Int? = null
        var tagName: String? = null
    }
}

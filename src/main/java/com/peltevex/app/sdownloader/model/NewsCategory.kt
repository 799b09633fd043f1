/*
 * Describes one news category; reading category or newsApiUrl before they are assigned throws.
 */
package com.peltevex.app.sdownloader.model

class NewsCategory {
    var type:Int=0
    lateinit var category:String
    lateinit var newsApiUrl:String
}

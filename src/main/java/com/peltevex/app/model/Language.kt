/*
 * Serializable holder of a language's two names, its integer code and its locale string; the
 * constructor requires all four.
 */
package com.peltevex.app.model

import java.io.Serializable

class Language(
    var loacalLanguage: String,
    var englishLanguage: String,
    var languageCode: Int,
    var locale: String
) : Serializable

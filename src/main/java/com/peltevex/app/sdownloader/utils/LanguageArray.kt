/*
 * Builds a fresh list of eleven Language entries on each call, each from a native-script name, an
 * English name, a number from 1 to 11 in list order and a short code, so callers may change their
 * copy without affecting later calls.
 */
package com.peltevex.app.sdownloader.utils

import com.peltevex.app.model.Language

class LanguageArray {
    companion object {
        fun languageList(): MutableList<Language> {
            val mArrayList = ArrayList<Language>()
            mArrayList.add(Language("English", "English", 1, "en"))
            mArrayList.add(Language("हिंदी", "Hindi", 2, "hi"))
            mArrayList.add(Language("ગુજરાતી", "Gujarati", 3, "gu"))
            mArrayList.add(Language("ਪੰਜਾਬੀ", "Punjabi", 4, "pa"))
            mArrayList.add(Language("मराठी", "Marathi", 5, "mr"))
            mArrayList.add(Language("ಕನ್ನಡ", "Kannada", 6, "kn"))
            mArrayList.add(Language("தமிழ்", "Tamil", 7, "ta"))
            mArrayList.add(Language("മലയാളം", "Malayalam", 8, "ml"))
            mArrayList.add(Language("తెలుగు", "Telugu", 9, "te"))
            mArrayList.add(Language("भोजपुरी", "Bhojpuri", 10, "bh"))
            mArrayList.add(Language("বাঙালি", "Bengali", 11, "bn"))

            return mArrayList
        }
    }
}

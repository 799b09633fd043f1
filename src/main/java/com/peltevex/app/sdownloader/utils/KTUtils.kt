/*
 * Holds small helpers: URL tidying, a read-more text option, a private storage folder path, a
 * fixed accent color, and reading a stored language list. The URL helper trims the string, then
 * percent-encodes only the pattern's characters found in the last path segment. The companion
 * methods work from a Context alone and keep no state between calls.
 */
package com.peltevex.app.sdownloader.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

import com.peltevex.app.R
import com.peltevex.app.model.Language
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.utils.Common
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.net.URLEncoder
import java.util.Random
import java.util.regex.Pattern

class KTUtils {
    /**
     * Spaces become %20 first, so the loop below only strips other characters at or below a space,
     * such as tabs or newlines.
     */
    fun originalURL(url: String): String {
        var url = url
        url = url.replace(" ".toRegex(), "%20")
        val value = url
        var startIndex = 0
        var endIndex = value.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            val match = value[index].toInt() <= ' '.toInt()
            if (!startFound) {
                if (!match) startFound = true else startIndex += 1
            } else {
                if (!match) break
                endIndex -= 1
            }
        }
        var str = value.subSequence(startIndex, endIndex + 1).toString()
        try {
            // left keeps everything up to and including the last slash, so only the final segment
            // is encoded; with no slash, pos is 0 and the whole string is that segment.
            val pos = str.lastIndexOf("/") + 1
            val left = str.substring(0, pos)
            val pos2 = str.lastIndexOf("/") + 1
            var l = str.substring(pos2)
            val pattern2 =
                Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
            val matcher = pattern2.matcher(l)
            // Each match is URL-encoded as UTF-8 and every copy of it in the segment is replaced.
            while (matcher.find()) {
                val was = matcher.group()
                val bi = URLEncoder.encode(matcher.group(), "UTF-8")
                l = l.replace(was, bi, ignoreCase = false)
            }
            str = left + l
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }
    /**
     * Both labels share one color resource, with the label underlined and no expand animation.
     */
    fun textReadMore(mContext: Context): ReadMoreOption {
        return ReadMoreOption.Builder(mContext).textLength(3, 1)
            .moreLabel(mContext.getString(R.string.readmore)).lessLabel(mContext.getString(R.string.less))
            .moreLabelColor(mContext.resources.getColor(R.color.dots13))
            .lessLabelColor(mContext.resources.getColor(R.color.dots13)).labelUnderLine(true)
            .expandAnimation(false).build()
    }

    companion object {

        /**
         * Only one directory level is created, so filesDir must exist; the returned path always
         * ends with a separator.
         */
        fun GetData(context: Context): String {
            val rootPath = StringBuilder(context.filesDir.absolutePath + File.separator)
                .append(
                    context.resources.getString(R.string.sharedir)
                ).toString()
            val rootPathW = File(rootPath)
            if (!rootPathW.exists()) {
                rootPathW.mkdir()
            }
            return rootPathW.absolutePath + File.separator
        }

        /**
         * Every call returns the same opaque color, whatever the random draw.
         */
        fun color(): Int {
            val y = Random().nextInt(5)
            val color = Color.argb(
                255,
                27,
                125,
                154
            )
            return color
        }


        fun languageList(context: Context): ArrayList<Language> {
            val pref: SharedPreferences =
                context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE)

            // A missing key yields a null json string, which is then handed to Gson as is.
            val json: String? = pref.getString("languageArray", null)
            val gson = Gson()
            val languageArray =
                gson.fromJson<ArrayList<Language>>(json, object : TypeToken<ArrayList<Language>>() {}.type)

            return languageArray

        }

    }
}

/*
 * Stateless helpers for screens that show saved media: a storage permission check, date and
 * day-label formatting, MIME type lookup, HTML-to-span conversion, file URI building, gallery
 * rescanning and a media details dialog. The dialog combines several of them. It reads a file's
 * name, last-modified time and size, formats the time through getDate and the size through
 * getFileSize, and renders each label through fromHtml. A permission-denied message is stored in
 * default shared preferences under one fixed key, shared by its setter and getter.
 */
package com.peltevex.app.sdownloader.ssaver.constants

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.FileProvider
import com.peltevex.app.R
import com.orhanobut.logger.Logger
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object CommonUtils {

    /**
     * Logs at error level with key as the log tag; the tag parameter is not read.
     */
    private fun writeLog(key: String, message: String, tag: String?) {
        Log.e(key, message)
    }

    /**
     * Runtime permissions exist from API 23 (M). Below that, the write permission is granted at
     * install, so true is returned.
     */
    fun isStoragePermissionGranted(mContext: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun setCustomFont(text: String, mContext: Context): SpannableString {
        val myText = SpannableString(text)
        // The span runs from 0 to the full length. EXCLUSIVE_EXCLUSIVE keeps text inserted later
        // at either edge outside the span.
        myText.setSpan(TypeFace(mContext, "poetsenoneregular.otf"), 0, myText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return myText
    }

    fun scanFileRefreshGAllery(filePath: String, mContext: Context) {
        // The completion callback only logs the scanned path; the returned uri is ignored.
        MediaScannerConnection.scanFile(mContext, arrayOf(filePath), null
        ) { path, uri ->
            Logger.e("Finished scanning " + path)
        }
    }

    fun getDate(milliSeconds: Long, dateFormat: String): String {
        // Uses the device's default locale, and the pattern follows SimpleDateFormat rules, e.g.
        // "dd MMM yyyy hh:mm a".
        val formatter = SimpleDateFormat(dateFormat)
        formatter.timeZone = TimeZone.getDefault()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    fun getDayFormat(mContext: Context, timestamp: Long, recentStoryFormat: String, other: String): String {
        // Adds one day (86,400,000 ms). If the shifted time falls today, the original was
        // yesterday. For example, 10:00 yesterday plus 24 h is 10:00 today, which picks the second
        // branch. That branch formats the shifted value, which shows the same clock time unless a
        // DST change lies in between.
        val yesterday = timestamp + 86400000
        return if (DateUtils.isToday(timestamp)) {
            mContext.resources.getString(R.string.recent_story_today) + ", " + getDate(timestamp, recentStoryFormat)
        } else if (DateUtils.isToday(yesterday)) {
            mContext.resources.getString(R.string.recent_story_yesterday) + ", " + getDate(yesterday, recentStoryFormat)
        } else {
            getDate(timestamp, other)
        }
    }

    fun getMimeType(uri: Uri, context: Context): String {
        val mimeType: String?
        mimeType = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)
        } else {
            val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
        }
        // Falls back to "image" when neither source yields a type, e.g. a file name with no
        // extension.
        return mimeType ?: "image"
    }

    fun setPermissionDeniedStatus(message: String, mContext: Context) {
        // apply() writes asynchronously, so a read made right away in the same process still sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("setPermissionDeniedStatus", message).apply()
    }

    fun getPermissionDeniedStatus(mContext: Context): String? {
        // Returns "" when no message has been stored.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("setPermissionDeniedStatus", "")
    }

    fun fromHtml(html: String): Spanned {
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        return result
    }

    fun getURI(content: Context, file: String): Uri {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(content, content.packageName + ".provider", File(file))
        } else {
            Uri.fromFile(File(file))
        }
    }

    fun showMediaDetailsPopup(activity: Activity, mContext: Context, filePath: String) {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView: View = inflater.inflate(R.layout.popup_image_details, null)
        val txtMediaName: TextView = customView.findViewById(R.id.media_details_name)
        val txtMediaTime: TextView = customView.findViewById(R.id.media_details_time)
        val txtMediaSize: TextView = customView.findViewById(R.id.media_details_story_size)
        val txtMediaPath: TextView = customView.findViewById(R.id.media_details_path)
        val txtMediaClose: TextView = customView.findViewById(R.id.media_details_close)
        // Shadows the String parameter with a File for the rest of the method.
        val filePath = File(filePath)
        val mMediaName = mContext.resources.getString(R.string.media_title) + " " + filePath.name
        txtMediaName.text = fromHtml(mMediaName)
        val mMediaTime = mContext.resources.getString(R.string.media_time) + " " + getDate(filePath.lastModified(), "dd MMM yyyy hh:mm a")
        txtMediaTime.text = fromHtml(mMediaTime)
        val mMediaSize = mContext.resources.getString(R.string.media_size) + " " + getFileSize(File(filePath.path))
        txtMediaSize.text = fromHtml(mMediaSize)
        txtMediaPath.visibility = View.GONE

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(customView)
        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        // cancel() closes the dialog in the same way as tapping outside it, which
        // setCancelable(true) allows.
        txtMediaClose.setOnClickListener { alertDialog.cancel() }
    }

    /**
     * Uses binary units with strict thresholds, so exactly 1024 bytes prints "1024 B". For
     * example, 1,572,864 bytes is above 1,048,576 and prints "1.5 MB", since "#.##" keeps at most
     * two decimals and drops trailing zeros. A directory or missing path gives "-".
     */
    private fun getFileSize(file: File): String {
        val format = DecimalFormat("#.##")
        var suffix: String? = null
        var size = 0.0
        if (file.isFile) {
            val sizeInBytes = file.length().toDouble()
            when {
                sizeInBytes > 1073741824.0 -> {
                    suffix = "GB"
                    size = sizeInBytes / 1073741824.0
                }
                sizeInBytes > 1048576.0 -> {
                    suffix = "MB"
                    size = sizeInBytes / 1048576.0
                }
                sizeInBytes > 1024.0 -> {
                    suffix = "KB"
                    size = sizeInBytes / 1024.0
                }
                else -> {
                    suffix = "B"
                    size = sizeInBytes
                }
            }
        }
        return if (file.isFile)
            format.format(size) + " " + suffix
        else
            "-"
    }
}

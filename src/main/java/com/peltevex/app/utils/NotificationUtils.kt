/*
 * Posts app notifications in three forms chosen by a numeric type: a plain text one that opens the
 * splash screen, and two that first download an image and then open either a tag/category screen
 * or a preview screen. showNotificationMessage is the entry point; for types 2 and 3 it starts a
 * GeneratePictureStyleNotification task, whose onPostExecute passes the decoded bitmap (possibly
 * null) to the matching builder method on the main thread. Each builder method runs in the same
 * order: build the tap intent, configure NotificationCompat, ensure the channel exists on Oreo and
 * later, then notify. The context is the only shared state, and a companion method cancels
 * everything the app has posted.
 */
package com.peltevex.app.utils

import android.app.NotificationChannel
import com.peltevex.app.sdownloader.TagCategoryActivity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.peltevex.app.R
import com.peltevex.app.sdownloader.AllPreviewNotificationActivity
import com.peltevex.app.sdownloader.SplashActivity

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Random

/**
 * The held Context supplies resources, the system NotificationManager and the target for every tap
 * intent, and one instance can post any number of notifications.
 */
class NotificationUtils(private val mContext: Context) {

    internal var preferences: SharedPreferences? = null

    //type: 1-General 2-Video 3-Category
    fun showNotificationMessage(title: String, message: String, type: Int, imageUrL: String, id: String, categoryName: String) {
        // An empty message posts nothing for any type, before any id is drawn or any download
        // starts.
        if (TextUtils.isEmpty(message))
            return
        val rnd = Random()
        // Yields 0 to 9998. The value serves as both the notification id and the PendingIntent
        // request code for types 2 and 3, so image notifications normally stack, but two that draw
        // the same number replace each other.
        val notificationId = rnd.nextInt(9999)
        // Any type other than 1, 2 or 3 matches no branch and posts nothing.
        when (type) {
            1 -> {
                // Because the id is fixed, each new general notification replaces the previous
                // one, and with FLAG_CANCEL_CURRENT its tap intent replaces the old one too. The
                // image URL, id and category name are not used for this type.
                showGeneralNotificationVideo(title, message, 444)
            }
            3 -> {
                // Types 3 and 2 build the same task. The stored type is checked again in
                // onPostExecute to choose the builder method.
                GeneratePictureStyleNotification(title, message, imageUrL, notificationId, id, categoryName, type).execute()
            }
            2 -> {
                GeneratePictureStyleNotification(title, message, imageUrL, notificationId, id, categoryName, type).execute()
            }
        }
    }

    //showing simple notification that opens the splash screen
    private fun showGeneralNotificationVideo(title: String, message: String, id: Int) {
        // All three kinds use this one channel id, so they share a single channel and the user's
        // settings for it.
        val channelId = mContext.getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(mContext, channelId)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(longArrayOf(2000))
        notificationBuilder.setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
        // On API 21 and later the small icon is a tinted drawable and the launcher bitmap becomes
        // the large icon; earlier versions use the launcher icon as the small icon.
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setSmallIcon(R.drawable.ic_dp_notification)
            notificationBuilder.setColor(mContext.resources.getColor(R.color.coin_small))
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_launcher))
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }

        val resultIntent = Intent(mContext, SplashActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK with it
        // drops the existing task, so a tap always starts fresh at the splash screen.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val resultPendingIntent = PendingIntent.getActivity(mContext, id,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        notificationBuilder.setContentIntent(resultPendingIntent)

        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // if Android Oreo and above then use NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the importance the user
            // has chosen, so calling this before every notify only guarantees the channel exists.
            val notificationChannel = NotificationChannel(channelId, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(id, notificationBuilder.build())
    }

    //category notification
    private fun showNotificationCategory(title: String, message: String, bitmap: Bitmap?, randomNotificationId: Int, id: String, categoryName: String, imageUrl: String) {
        val intent = Intent(mContext, TagCategoryActivity::class.java)
        // A non-numeric id returns from the whole method out of the catch, so nothing is posted.
        // For example "42" gives tagId 42, while "42a" posts no notification.
        intent.putExtra("tagId", try { Integer.parseInt(id) } catch (e: NumberFormatException) { return })
        intent.putExtra("tagName", categoryName)
        intent.putExtra("uploadedBy", 0)
        intent.putExtra("whereFrom", 4)
        intent.action = "backRedirect"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pendingIntent = PendingIntent.getActivity(mContext, randomNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val channelId = mContext.getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(mContext, channelId)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(longArrayOf(2000))
        notificationBuilder.setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setSmallIcon(R.drawable.ic_dp_notification)
            notificationBuilder.setColor(mContext.resources.getColor(R.color.coin_small))
            // If the download failed the bitmap is null, and the notification shows no large icon.
            notificationBuilder.setLargeIcon(bitmap)
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }
        notificationBuilder.setContentIntent(pendingIntent)

        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // if Android Oreo and above then use NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(randomNotificationId, notificationBuilder.build())
    }

    //large video image
    private fun showNotificationVideoWithImageCustom(title: String, message: String, bitmap: Bitmap?, randomNotificationId: Int, id: String) {
        // The custom collapsed layout is filled with the thumbnail, title and body; a null bitmap
        // leaves the thumbnail empty.
        val remoteViews = RemoteViews(mContext.packageName, R.layout.custom_notification_medium_thumbnail_end)
        remoteViews.setImageViewBitmap(R.id.custom_notification_thumbnail, bitmap)
        remoteViews.setTextViewText(R.id.custom_notification_title, title)
        remoteViews.setTextViewText(R.id.custom_notification_body, message)
        //Intent
        val intent = Intent(mContext, AllPreviewNotificationActivity::class.java)
        // Follows the same rule as the category method: an id that does not parse ends the method
        // and posts nothing.
        intent.putExtra("id", try { Integer.parseInt(id) } catch (e: NumberFormatException) { return })
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pendingIntent = PendingIntent.getActivity(mContext, randomNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val channelId = mContext.getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(mContext, channelId)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(longArrayOf(1000))
        notificationBuilder.setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setContent(remoteViews)
        if (Build.VERSION.SDK_INT >= 21) {
            // The RemoteViews object records this action and is applied when build() runs, so
            // setting it after setContent still takes effect.
            remoteViews.setImageViewResource(R.id.small_icon, R.drawable.dp_blue)
            notificationBuilder.setSmallIcon(R.drawable.dp_blue)
            notificationBuilder.setLargeIcon(bitmap)
            // Replaces the BigTextStyle set above, so on API 21 and later the expanded view shows
            // the downloaded picture, and bigLargeIcon(null) hides the large icon while expanded.
            // Below 21 the BigTextStyle stays.
            notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null))
        } else {
            remoteViews.setImageViewResource(R.id.small_icon, R.mipmap.ic_launcher)
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }
        notificationBuilder.setContentIntent(pendingIntent)
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // if Android Oreo and above then use NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(randomNotificationId, notificationBuilder.build())
    }

    // type: 2-Video 3-Category
    internal inner class GeneratePictureStyleNotification(
            private val title: String,
            private val message: String,
            private val imageUrl: String,
            private val rndm: Int,
            private val id: String,
            private val categoryName: String,
            private val type: Int)
        : AsyncTask<String, Void, Bitmap?>() {

        /**
         * The params are ignored because the URL comes from the constructor. The method returns
         * null on a malformed URL, on any IOException, or when decodeStream cannot decode the
         * response.
         */
        override fun doInBackground(vararg params: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                bitmap = BitmapFactory.decodeStream(input)

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bitmap
        }

        /**
         * Runs on the main thread after the download. The notification is still posted when the
         * bitmap is null, just without an image.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // Any other type posts nothing, although showNotificationMessage only starts this task
            // for 2 and 3.
            when (type) {
                2 -> {
                    //Large Video Notification
                    showNotificationVideoWithImageCustom(title, message, bitmap, rndm, id)
                }
                3 -> {
                    //Category Notification
                    showNotificationCategory(title, message, bitmap, rndm, id, categoryName, imageUrl)
                }
            }
        }
    }

    companion object {

        private val TAG = NotificationUtils::class.java.simpleName

        // Clears notification tray messages
        fun clearNotifications(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Removes every notification this app has posted, including general, category and
            // video ones, whatever their ids.
            notificationManager.cancelAll()
        }
    }
}

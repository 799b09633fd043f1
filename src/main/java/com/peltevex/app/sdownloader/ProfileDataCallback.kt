/*
 * Turns the profile response into state on UserPostActivity. The callback belongs to a
 * getProfileData request and reaches the activity through task.owner, writing both its fields
 * (userId, userName, userImage, topicToSubscribe, isFollow) and its views. Images are loaded
 * through Glide with submit(), so listeners rather than view targets place them, and each image
 * also gets a click handler that passes its bytes on. The list is reached through
 * UserPostActivity's companion recyclerView and is hidden on every failure path. Every path past
 * the activity check also hides the progress bar.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.UserPostActivity.Companion.recyclerView
import com.peltevex.app.sdownloader.model.Profile
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.google.gson.Gson
import com.simplemobiletools.commons.extensions.beInvisible

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Random

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the profile request: fills the owner's profile fields and header views
 * from the decrypted response, or shows the no-data panel with a message when the request or
 * response fails.
 */
class ProfileDataCallback(private val task: UserPostActivity.getProfileData) : Callback<String> {
    /**
     * Gives code that holds this callback access to the request it belongs to.
     */
    val outer get() = task
    /**
     * Retrofit on Android delivers this on the main thread, which is why views are updated
     * directly here, while the Glide listener below has to post its updates.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // When the owner's activity is null the whole response is dropped, so no view is touched
        // and the progress bar stays as it is.
        if (task.owner.activity != null) {
            // Three cases follow: 200 parses the body, 404 shows the generic error, and any other
            // code shows the server's message.
            if (response.code() == 200) {
                // The body is assumed non-null on a 200; a null body would throw here, outside the
                // handler below.
                val responseString = response.body()!!.toString()

                // Any exception from decrypting, parsing or updating views lands in the catch at
                // the end, which only hides the progress bar. Views already changed stay changed,
                // and no error message is shown.
                try {
                    // Probes whether the decrypted payload parses as JSON; failures are ignored
                    try {
                        JSONObject(Crypto.Decrypt(responseString, task.owner.activity))
                    } catch (e: Exception) {
                    }


                    // The payload is decrypted a second time here for Gson; the earlier JSONObject
                    // result is discarded.
                    val responses = Gson().fromJson(
                        Crypto.Decrypt(
                            responseString,
                            task.owner.activity
                        ), Profile::class.java
                    )
                    // Only a true status fills the profile; false or null falls through to the
                    // no-data panel.
                    if (responses.status == true) {


                        // These values are stored on the activity so that later code can read
                        // them; userImage and isFollow are read again further down in this method.
                        task.owner.userId = responses.profileDetail.userId
                        task.owner.userName = responses.profileDetail.userName
                        val userEmail = responses.profileDetail.userEmail
                        task.owner.userImage = responses.profileDetail.userImage
                        task.owner.topicToSubscribe = responses.profileDetail.topicToSubscribe
                        task.owner.isFollow = responses.profileDetail.isFollow
                        val post = responses.profileDetail.post
                        val follower = responses.profileDetail.followers
                        val following = responses.profileDetail.followings
                        val userNotificationOn = responses.profileDetail.isNotificationOn
                        // Trimmed once here, and the _str names below refer to the same trimmed
                        // strings.
                        val coverImage = responses.profileDetail.coverImage.trim()
                        val coverImage_str = coverImage.toString()
                        val coverText = responses.profileDetail.coverText.trim()
                        val coverText_str = coverText.toString()
                        val userStatus = responses.profileDetail.userStatus.trim()
                        val userStatus_str = userStatus.toString()
                        // Only drives the account type icon chosen below.
                        val userAccountType = responses.profileDetail.accountType
                        // Picks one of img_0 to img_4 at random, since nextInt(5) yields 0 through
                        // 4; the same id is the fallback avatar below and is passed to the avatar
                        // listener.
                        val drawable = "img_" + Random().nextInt(5)
                        // getIdentifier returns 0 when no drawable has that name.
                        val res = this.task.owner.activity!!.resources.getIdentifier(
                            drawable,
                            "drawable",
                            this.task.owner.activity!!.packageName
                        )


                        // The avatar has its own try, so a failure here is logged and the cover,
                        // text and counters are still filled in.
                        try {

                            // With no user image the random local drawable is shown, and its bytes
                            // are captured up front so a click can open it full size without
                            // another load.
                            if (task.owner.userImage.isNullOrBlank()) {
                                task.owner.findViewById<CircleImageView>(R.id.profile_image)
                                    .setImageResource(res)
                                val mbitmap =
                                    BitmapFactory.decodeResource(task.owner.resources, res)
                                val bytes = Common.getBytArray(mbitmap)

                                // The click listener gets the captured bytes, this callback and
                                // the drawable id chosen above.
                                task.owner.findViewById<CircleImageView>(R.id.profile_image)
                                    .setOnClickListener(
                                        ProfileImageClickListener(
                                            bytes,
                                            this,
                                            res
                                        )
                                    )
                            } else {
                                // submit() loads into no view, so the listener has to place the
                                // image and wire the click itself; img_5 is shown on error.
                                GlideApp.with(this.task.owner.activity!!)
                                    .load(task.owner.userImage)
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.img_5).priority(Priority.NORMAL)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(
                                        ProfileImageRequestListener(
                                            this,
                                            res
                                        )
                                    ).submit()
                            }
                        } catch (e: Exception) {
                            // Logged only; processing goes on to the cover image.
                            e.printStackTrace()
                        }


                        // The cover has its own try for the same reason, so a failure here does
                        // not stop the text and counters.
                        try {
                            // trim() never returns null, so only the blank check matters here.
                            if (coverImage_str.isNullOrBlank()) {
                                // The default banner is decoded only so that its bytes can open
                                // full size. This branch sets no image on the cover view, which
                                // keeps whatever it already shows.
                                val mbitmap = BitmapFactory.decodeResource(
                                    task.owner.resources,
                                    R.drawable.profile_banner
                                )
                                val bytes = Common.getBytArray(mbitmap)

                                // The listener receives the banner's bytes and this callback.
                                task.owner.findViewById<ImageView>(R.id.profile_cover_image)
                                    .setOnClickListener(ViewImageClickListener(bytes, this))
                            } else {

                                // As with the avatar, submit() has no target view, so the listener
                                // below sets the bitmap.
                                GlideApp.with(this.task.owner.activity!!)
                                    .load(coverImage_str)
                                    .placeholder(R.drawable.profile_banner)
                                    .error(R.drawable.profile_banner)
                                    .priority(Priority.NORMAL)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(object : RequestListener<Drawable> {
                                        // Runs once for each successful load of the cover image.
                                        override fun onResourceReady(
                                            resource: Drawable?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // The cast assumes Glide delivered a BitmapDrawable;
                                            // any other Drawable type throws ClassCastException
                                            // inside the listener, not in the try around this
                                            // chain.
                                            val originalBitmap =
                                                (resource as BitmapDrawable).getBitmap()

                                            // The bytes are computed off the UI thread, before
                                            // posting, so the click handler only forwards them.
                                            val bytes = Common.getBytArray(originalBitmap)
                                            // Glide may call the listener on a background thread,
                                            // so view updates are posted to the UI thread.
                                            task.owner.runOnUiThread {
                                                // The image and its click handler are set in the
                                                // same posted block, so a click always opens the
                                                // bytes of the bitmap being shown.
                                                task.owner.findViewById<ImageView>(R.id.profile_cover_image)
                                                    .setImageBitmap(
                                                        originalBitmap
                                                    )
                                                task.owner.findViewById<ImageView>(R.id.profile_cover_image)
                                                    .setOnClickListener(object :
                                                        View.OnClickListener {
                                                        override fun onClick(view: View?) {
                                                            // The full-size viewer gets the raw image bytes
                                                            // under the "bitmapbytes" extra.
                                                            val intent = Intent(
                                                                task.owner.activity,
                                                                ViewImageActivity::class.java
                                                            )
                                                            intent.putExtra(
                                                                "bitmapbytes",
                                                                bytes
                                                            )
                                                            // The viewer is started from the owner activity.
                                                            task.owner.startActivity(intent)
                                                        }

                                                    })
                                            }

                                            // Returning true marks the result as handled by this
                                            // listener.
                                            return true
                                        }

                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // Returning false lets Glide carry on with its default
                                            // failure handling, including the error drawable.
                                            return false
                                        }

                                    }).submit()

                            }
                        } catch (e: Exception) {
                            // Logged only; the account icon, text and counters below are still
                            // filled in.
                            e.printStackTrace()
                        }

                        // Account types 2 and 3 share one icon; any value outside 1 to 4 leaves
                        // the icon as it is.
                        when (userAccountType) {
                            1 -> {
                                task.owner.findViewById<ImageView>(R.id.profile_account_type_icon)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            task.owner.activity!!,
                                            R.drawable.profile_account_type1
                                        )
                                    )
                            }
                            2 -> {
                                task.owner.findViewById<ImageView>(R.id.profile_account_type_icon)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            task.owner.activity!!,
                                            R.drawable.profile_account_type2_3
                                        )
                                    )
                            }
                            3 -> {
                                task.owner.findViewById<ImageView>(R.id.profile_account_type_icon)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            task.owner.activity!!,
                                            R.drawable.profile_account_type2_3
                                        )
                                    )
                            }
                            4 -> {
                                task.owner.findViewById<ImageView>(R.id.profile_account_type_icon)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            task.owner.activity!!,
                                            R.drawable.profile_account_type4
                                        )
                                    )
                            }
                        }
                        // The text is hidden with beInvisible, so it keeps its layout space.
                        if (coverText_str.isBlank() || coverText_str.length <= 0) {
                            task.owner.findViewById<TextView>(R.id.profile_cover_text).beInvisible()
                        } else {
                            task.owner.findViewById<TextView>(R.id.profile_cover_text)
                                .setText(coverText_str)
                        }
                        // A blank status falls back to the default status string.
                        task.owner.findViewById<TextView>(R.id.profile_user_status_text).setText(
                            if (userStatus_str.isBlank() || userStatus_str.length <= 0)
                                task.owner.resources.getString(R.string.default_status_text)
                            else userStatus_str
                        )
                        // The counters are written through string templates, so a post count of
                        // 1500 is shown as "1500", with no grouping or shortening.
                        task.owner.findViewById<TextView>(R.id.posts).setText("$post")
                        task.owner.findViewById<TextView>(R.id.follower).setText("$follower")
                        task.owner.findViewById<TextView>(R.id.following).setText("$following")
                        // Uses the name stored on the owner a few lines above.
                        task.owner.findViewById<TextView>(R.id.username).setText(task.owner.userName)
                        // Sets the notification switch to the server's value for this profile.
                        task.owner.swithcDo(userNotificationOn)
                        // The notification row is shown only while following; when not following
                        // it is removed from the layout with GONE.
                        if (task.owner.isFollow) {
                            // While following, the button reads "following" in the follow colour
                            // on the profile_following background.
                            task.owner.findViewById<TextView>(R.id.btn_follow).setText(R.string.following)
                            task.owner.findViewById<TextView>(R.id.btn_follow).setTextColor(
                                ContextCompat.getColor(
                                    task.owner.activity!!, R.color.follow
                                )
                            )
                            task.owner.findViewById<TextView>(R.id.btn_follow)
                                .setBackground(task.owner.resources.getDrawable(R.drawable.profile_following))

                            task.owner.findViewById<LinearLayout>(R.id.notification_layout)
                                .setVisibility(View.VISIBLE)
                        } else {
                            // While not following, the button reads "Follow" in white on the
                            // profile_follow background.
                            task.owner.findViewById<TextView>(R.id.btn_follow).setText(R.string.Follow)
                            task.owner.findViewById<TextView>(R.id.btn_follow).setTextColor(
                                ContextCompat.getColor(
                                    task.owner.activity!!, R.color.white
                                )
                            )
                            task.owner.findViewById<TextView>(R.id.btn_follow)
                                .setBackground(task.owner.resources.getDrawable(R.drawable.profile_follow))

                            task.owner.findViewById<LinearLayout>(R.id.notification_layout)
                                .setVisibility(View.GONE)
                        }
                    } else {
                        // A false status hides the list and shows the no-data panel but keeps the
                        // existing message text.
                        recyclerView.setVisibility(View.GONE)
                        // recyclerView is the shared instance on UserPostActivity's companion, not
                        // a field of task.owner.
                        task.owner.llNodata!!.visibility = View.VISIBLE
                    }
                    // Reached for both a true and a false status; a failure before this line is
                    // caught below, which also hides the progress bar.
                    task.owner.hideprogressbarF()

                } catch (e: Exception) {
                    // Reached, for example, when decryption throws or the JSON does not match
                    // Profile; only the progress bar changes.
                    task.owner.hideprogressbarF()

                }
            } else if (response.code() == 404) {
                // A 404 always shows the generic error, without reading the error body.
                task.owner.hideprogressbarF()
                // Unlike the other error paths, the 404 path leaves follow_main_layout visible.
                recyclerView.visibility = View.GONE
                task.owner.llNodata!!.visibility = View.VISIBLE
                task.owner.nodata!!.text = task.owner.getString(R.string.common_error)
            } else {
                task.owner.hideprogressbarF()
                try {
                    // Other codes show the server's "message" from the error body; a missing body,
                    // bad JSON or a missing key all fall back to the generic error.
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    // The follow section is hidden before the message replaces the list.
                    task.owner.findViewById<LinearLayout>(R.id.follow_main_layout)
                        .setVisibility(View.GONE)

                    recyclerView.visibility = View.GONE
                    task.owner.llNodata!!.visibility = View.VISIBLE
                    // getString throws JSONException when there is no "message" key, and that case
                    // goes to the catch below.
                    task.owner.nodata!!.text = jObjError.getString("message")


                } catch (e: JSONException) {
                    task.owner.findViewById<LinearLayout>(R.id.follow_main_layout)
                        .setVisibility(View.GONE)
                    recyclerView.visibility = View.GONE
                    task.owner.llNodata!!.visibility = View.VISIBLE
                    task.owner.nodata!!.text = task.owner.getString(R.string.common_error)
                } catch (e: Exception) {
                    // A null errorBody() and an IOException from string() both end up here and get
                    // the same generic error.
                    task.owner.findViewById<LinearLayout>(R.id.follow_main_layout)
                        .setVisibility(View.GONE)
                    recyclerView.visibility = View.GONE
                    task.owner.llNodata!!.visibility = View.VISIBLE
                    task.owner.nodata!!.text = task.owner.getString(R.string.common_error)
                }
            }
        }
    }

    /**
     * A network or conversion failure hides the follow layout and shows the generic error; unlike
     * onResponse it does not check that the activity is still present.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        task.owner.hideprogressbarF()
        // Every failure hides the follow section, as the non-404 error codes do.
        task.owner.findViewById<LinearLayout>(R.id.follow_main_layout).setVisibility(View.GONE)
        recyclerView.visibility = View.GONE
        task.owner.llNodata!!.visibility = View.VISIBLE
        task.owner.nodata!!.text = task.owner.getString(R.string.common_error)
    }
}

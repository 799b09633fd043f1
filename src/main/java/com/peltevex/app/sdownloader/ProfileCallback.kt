/*
 * Handles the reply to a profile request and fills the profile header of the activity reached
 * through task.activity. On HTTP 200 the body is decrypted with Crypto.Decrypt, parsed by Gson
 * into a Profile, and its fields go into text views, the account-type icon and the activity's
 * userId, userName and topicToSubscribe. The cover and user pictures load on an IO thread through
 * RxJava and are set on the main thread, with each load added to the activity's
 * compositeDisposable. A network failure, a 404 or any other code hides the progress bar and shows
 * the no-data panel with either a generic message or the server's "message" text. View state is
 * shared through static MyUploadActivity fields (recyclerView, llNodata, profilePicBitmap,
 * profileCoverPicBitmap) as well as the activity instance.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.model.Profile
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beInvisible
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every UI change goes through task.activity, and the static MyUploadActivity views must already
 * be set, since llNodata is dereferenced with !!.
 */
class ProfileCallback(private val task: MyUploadActivity.getProfileData) : Callback<String> {
    /**
     * Returns the same task given to the constructor.
     */
    val outer get() = task

    /**
     * Called on a network or conversion failure: it hides the progress bar, follow_main_layout and
     * the list, and shows the no-data panel with the common_error text.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        task.activity.hideprogressbarF()
        task.activity.findViewById<LinearLayout>(R.id.follow_main_layout).visibility = View.GONE
        MyUploadActivity.recyclerView.visibility = View.GONE
        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
        task.activity.nodata!!.text = task.activity.getString(R.string.common_error)
    }

    /**
     * Branches on the HTTP code: 200 parses and renders the profile, 404 shows a generic error,
     * and any other code tries to show the server's own message.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        var profile: Profile

        // The response is handled only while task.activity.activity is non-null; otherwise no
        // view, not even the progress bar, is changed.
        if (task.activity.activity == null) {

        } else {

            when (response.code()) {
                200 -> {
                    var jsonObj: JSONObject
                    val content = response.body()!!
                    try {

                        // Decrypted payload is first checked as JSON; a failure here is ignored
                        try {
                            jsonObj = JSONObject(Crypto.Decrypt(content, task.activity.activity!!))
                        } catch (e: java.lang.Exception) {
                        }

                        // This decrypted string is what Gson parses; an exception from decryption
                        // or parsing goes to the catch at the end of this branch, which only hides
                        // the progress bar.
                        var profileResponse = Crypto.Decrypt(content, task.activity.activity!!)

                        profile = Gson().fromJson(profileResponse, Profile::class.java)

                        // When status is false, the list is hidden and the no-data panel is shown,
                        // but the nodata text is left unchanged.
                        if (profile.status) {
                            // userId, userName and topicToSubscribe are kept on the activity; the
                            // other values are locals used only to fill views below, with the
                            // strings trimmed first.
                            task.activity.userId = profile!!.profileDetail.userId
                            task.activity.userName = profile!!.profileDetail.userName.trim()
                            val userEmail = profile!!.profileDetail.userEmail.trim()
                            var userImage = profile!!.profileDetail.userImage.trim()
                            var coverImage = profile!!.profileDetail.coverImage.trim()
                            var coverText = profile!!.profileDetail.coverText.trim()
                            var userStatus = profile!!.profileDetail.userStatus.trim()
                            task.activity.topicToSubscribe = profile!!.profileDetail.topicToSubscribe
                            var isFollow = profile!!.profileDetail.isFollow
                            val posts = profile!!.profileDetail.post
                            val follower = profile!!.profileDetail.followers
                            val following = profile!!.profileDetail.followings
                            val accountType = profile!!.profileDetail.accountType

                            // Each picture is loaded in its own try, so a failure with the cover
                            // does not stop the user picture or the text fields that follow.
                            try {
                                // A blank value, such as "   " trimmed to "", falls back to the
                                // profile_banner drawable, whose bytes back the tap-to-open
                                // listener, and makes the update layout visible.
                                if (coverImage.isBlank()) {
                                    val bme = BitmapFactory.decodeResource(task.activity.resources, R.drawable.profile_banner)
                                    val coverImageByteArray = Common.getBytArray(bme)
                                    task.activity.findViewById<ImageView>(R.id.profile_cover_image).setOnClickListener(OpenImageClickListener(coverImageByteArray, this))

                                    val profileUpdateLayout = task.activity.findViewById<LinearLayout>(R.id.profile_update_layout)
                                    profileUpdateLayout.visibility = View.VISIBLE

                                } else {
                                    // Otherwise CoverPicBitmapCallable runs on Schedulers.io() and
                                    // its bitmap arrives on the main thread; disposing
                                    // compositeDisposable stops the delivery.
                                    val mCompositeDisposable = task.activity.compositeDisposable.add(
                                        Observable.fromCallable( CoverPicBitmapCallable(
                                            coverImage,
                                            this
                                        ) )
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnComplete(ShowCoverImageAction(this))
                                            .doOnError(
                                                object : Consumer<Throwable> {
                                                    // On a failed load the update layout is made visible
                                                    // so the user can still edit the profile; the error
                                                    // then also reaches the subscriber's error consumer.
                                                    override fun accept(throwable: Throwable) {
                                                        try{
                                                            task.activity.findViewById<LinearLayout>(R.id.profile_update_layout).visibility = View.VISIBLE

                                                            Logger.e("err-->>")
                                                            throwable.stackTrace
                                                        }
                                                        catch (e:Exception){
                                                            task.activity.findViewById<LinearLayout>(R.id.profile_update_layout).visibility = View.VISIBLE
                                                        }
                                                    }
                                                }
                                            )
                                            .subscribe(
                                                { bitmap ->
                                                    if (!task.activity.activity!!.isFinishing && !task.activity.activity!!.isDestroyed) {
                                                        // The bitmap is kept in a static field, so it
                                                        // outlives this callback and can be read elsewhere
                                                        // through MyUploadActivity.
                                                        MyUploadActivity.profileCoverPicBitmap = bitmap
                                                        task.activity.findViewById<ImageView>(R.id.profile_cover_image).setImageBitmap(
                                                            MyUploadActivity.profileCoverPicBitmap
                                                        )
                                                    }
                                                },
                                                { throwable -> throwable.printStackTrace() }
                                            )
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                // A blank user image falls back to the img_5 drawable; its bytes
                                // and the blank userImage value go to UserImageClickListener on
                                // the profile picture.
                                if (userImage.isBlank()) {
                                    val bme = BitmapFactory.decodeResource(task.activity.resources, R.drawable.img_5)
                                    val profileImageByteArray = Common.getBytArray(bme)
                                    task.activity.findViewById<CircleImageView>(R.id.profile_image).setOnClickListener(UserImageClickListener(profileImageByteArray, this, userImage))

                                } else {
                                    // getBitmapProfilePic runs on the IO thread with the trimmed
                                    // userImage value, and the result is handled on the main
                                    // thread in the same way as the cover.
                                    val mCompositeDisposable = task.activity.compositeDisposable.add(
                                        Observable.fromCallable(
                                            object : Callable<Bitmap> {
                                                override fun call(): Bitmap {
                                                    return task.activity.getBitmapProfilePic(userImage)
                                                }
                                            }
                                        )
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnComplete(ProfileImageAction(this, userImage))
                                            .doOnError(
                                                object : Consumer<Throwable> {
                                                    // A failed picture load also makes the update layout
                                                    // visible, just as a failed cover load does.
                                                    override fun accept(throwable: Throwable) {
                                                        try{
                                                            task.activity.findViewById<LinearLayout>(R.id.profile_update_layout).visibility = View.VISIBLE

                                                            Logger.e("err-->>")
                                                            throwable.stackTrace
                                                        }
                                                        catch (e:Exception){
                                                            task.activity.findViewById<LinearLayout>(R.id.profile_update_layout).visibility = View.VISIBLE
                                                        }
                                                    }
                                                }
                                            )
                                            .subscribe(
                                                object : Consumer<Bitmap> {
                                                    override fun accept(bitmap: Bitmap) {
                                                        // The same lifecycle guard as for the cover, so a
                                                        // late bitmap never reaches a destroyed activity.
                                                        if (!task.activity.activity!!.isFinishing && !task.activity.activity!!.isDestroyed) {
                                                            MyUploadActivity.profilePicBitmap = bitmap
                                                            task.activity.findViewById<CircleImageView>(R.id.profile_image).setImageBitmap(MyUploadActivity.profilePicBitmap)
                                                        }
                                                    }
                                                },
                                                Consumer<Throwable> { throwable -> throwable.printStackTrace() }
                                            )
                                    )
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Types 2 and 3 share one icon; any value other than 1 to 4 leaves the
                            // icon as it was.
                            when (accountType) {
                                1 -> {
                                    task.activity.findViewById<ImageView>(R.id.profile_account_type_icon).setImageDrawable(
                                        ContextCompat.getDrawable(task.activity.activity!!, R.drawable.profile_account_type1))
                                }
                                2 -> {
                                    task.activity.findViewById<ImageView>(R.id.profile_account_type_icon).setImageDrawable(
                                        ContextCompat.getDrawable(task.activity.activity!!, R.drawable.profile_account_type2_3))
                                }
                                3 -> {
                                    task.activity.findViewById<ImageView>(R.id.profile_account_type_icon).setImageDrawable(
                                        ContextCompat.getDrawable(task.activity.activity!!, R.drawable.profile_account_type2_3))
                                }
                                4 -> {
                                    task.activity.findViewById<ImageView>(R.id.profile_account_type_icon).setImageDrawable(
                                        ContextCompat.getDrawable(task.activity.activity!!, R.drawable.profile_account_type4))
                                }
                            }

                            // Blank cover text hides the view with beInvisible, which keeps its
                            // space in the layout, and its text is not replaced.
                            if (coverText.isBlank() || coverText.length <= 0) {
                                task.activity.findViewById<TextView>(R.id.profile_cover_text).beInvisible()
                            } else task.activity.findViewById<TextView>(R.id.profile_cover_text).text = coverText

                            // A blank status shows default_status_text; because the update intent
                            // reads this view, that default text is what gets passed on.
                            task.activity.findViewById<TextView>(R.id.profile_user_status_text).text = if (userStatus.isBlank() || userStatus.length <= 0){
                                task.activity.resources.getString(R.string.default_status_text)
                            } else {
                                userStatus
                            }

                            // The counts are shown as plain numbers, for example 12 followers
                            // becomes "12".
                            task.activity.findViewById<TextView>(R.id.posts).text = posts.toString()
                            task.activity.findViewById<TextView>(R.id.follower).text = follower.toString()
                            task.activity.findViewById<TextView>(R.id.following).text = following.toString()
                            task.activity.findViewById<TextView>(R.id.username).text = task.activity.userName

                            // Both layouts are hidden on every successful load with status true.
                            task.activity.findViewById<LinearLayout>(R.id.fol_layout).visibility = View.GONE
                            task.activity.findViewById<LinearLayout>(R.id.notification_layout).visibility = View.GONE

                            // Tapping the update layout opens UpdateProfileActivity, after
                            // goToProfile has been set to true.
                            task.activity.findViewById<LinearLayout>(R.id.profile_update_layout).setOnClickListener {
                                task.activity.goToProfile = true
                                val intent = Intent(task.activity.activity, UpdateProfileActivity::class.java)
                                var regIdVdo= Utils(task.activity.activity).regIdVdo
                                // regIdVdo is converted with toInt() and sent as "riddd", next to
                                // the current user name.
                                intent.putExtra("riddd", regIdVdo.toInt())
                                intent.putExtra("name", task.activity.userName)
                                // The cover text and status are read back from the views, not from
                                // the response, so they carry whatever is on screen at the time of
                                // the tap.
                                intent.putExtra("coverText", task.activity.findViewById<TextView>(R.id.profile_cover_text).text.toString().trim())
                                intent.putExtra("userStatus", task.activity.findViewById<TextView>(R.id.profile_user_status_text).text.toString().trim())
                                task.activity.startActivity(intent)
                            }
                        } else {
                            MyUploadActivity.recyclerView.visibility = View.GONE
                            MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                        }
                        // Reached after both the status true and status false paths; the catch
                        // below also hides the bar, so a parse failure does not leave it showing.
                        task.activity.hideprogressbarF()
                    } catch (e: Exception) {
                        task.activity.hideprogressbarF()
                    }
                }
                // A 404 shows the same generic panel as onFailure, but follow_main_layout keeps
                // its visibility.
                404 -> {
                    task.activity.hideprogressbarF()
                    MyUploadActivity.recyclerView.visibility = View.GONE
                    MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                    task.activity.nodata!!.text = task.activity.getString(R.string.common_error)
                }
                else -> {
                    // The progress bar is hidden before parsing, so it is gone on every path
                    // through this branch.
                    task.activity.hideprogressbarF()
                    try {
                        // The error body is expected to be a JSON object with a "message" string,
                        // for example {"message":"text"}, and that text is shown in nodata.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        task.activity.findViewById<LinearLayout>(R.id.follow_main_layout).visibility = View.GONE
                        MyUploadActivity.recyclerView.visibility = View.GONE
                        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                        task.activity.nodata!!.text = jObjError.getString("message")
                    } catch (e: JSONException) {
                        task.activity.findViewById<LinearLayout>(R.id.follow_main_layout).visibility = View.GONE
                        MyUploadActivity.recyclerView.visibility = View.GONE
                        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                        task.activity.nodata!!.text = task.activity.getString(R.string.common_error)
                    } catch (e: Exception) {
                        task.activity.findViewById<LinearLayout>(R.id.follow_main_layout).visibility = View.GONE
                        MyUploadActivity.recyclerView.visibility = View.GONE
                        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                        task.activity.nodata!!.text = task.activity.getString(R.string.common_error)
                    }

                }
            }
        }
    }

}

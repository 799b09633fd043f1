package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.LikeCounter
import com.peltevex.app.utils.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyUploadRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Activity? = null
    private var cd: ConnectionDetector
    lateinit var call: Call<String>
    private val mAPIService: ApiInterface?

    private var whereFrom = 0
    private var type: String? = null

    private var kamaoListner: KamaoListaner? = null

    lateinit var RactionHelp: ActionHelp
    private var Rposition: Int = 0
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView

    private fun doLikeResult(
        actionHelp: ActionHelp,
        position: Int,
        imgLike: ImageView,
        txtLike: TextView
    ) {
        // The arguments are stored in fields so that onActivityResult can repeat this like with
        // the same item and views once login finishes.
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike

        // A regIdVdo of 0 means no logged-in user. That case goes to the login branch below
        // instead of calling the server.
        if (Utils(mContext).regIdVdo != 0) {
            if (cd.isConnectingToInternet) {

                val jRequest = JSONObject()
                try {
                    jRequest.put("generalInfoId", actionHelp.id)
                    jRequest.put("regId", Utils(mContext!!).regIdVdo)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var body: RequestBody? = null


                try {
                    body = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        Crypto.Encrypt(jRequest.toString(), mContext)
                    )
                } catch (e: Exception) {

                    e.printStackTrace()
                }

                call = mAPIService!!.likeByUser(body)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {

                        // The response can arrive after mContext has been cleared. In that case
                        // nothing is updated and no dialog is shown.
                        if (mContext != null) {

                            if (response.code() == 200) {

                                val apiResponse = response.body()!!.toString()

                                try {
                                    var jObj: JSONObject? = null
                                    try {
                                        // The response body is encrypted the same way as the
                                        // request, so it is decrypted before it is parsed as JSON.
                                        jObj = JSONObject(Crypto.Decrypt(apiResponse, mContext))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    // A true status marks the item as liked and a false status
                                    // marks it as unliked. LikeCounter gets the same position and
                                    // origin either way, so only the liked flag differs.
                                    if (jObj!!.getBoolean("status")) {
                                        LikeCounter(
                                            mContext!!,
                                            getWhereFrom(),
                                            position,
                                            true,
                                            actionHelp.id
                                        )

                                        imgLike.setImageResource(R.drawable.vc_like)
                                        // The count is read from actionHelp after LikeCounter has
                                        // run, and is formatted for display rather than shown raw.
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        LikeCounter(
                                            mContext!!,
                                            getWhereFrom(),
                                            position,
                                            false,
                                            actionHelp.id
                                        )
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else if (response.code() == 404) {
                                // A 404 shows the same generic message as a network failure.
                                showAlert_Dialog(
                                    mContext,
                                    mContext!!.getString(R.string.something_wrong),
                                    mContext!!.getString(R.string.check_internet_try_later),
                                    false
                                )
                            } else {
                                try {

                                    // The error body is parsed as JSON first. The alert below
                                    // appears only when that parse succeeds; any exception skips
                                    // it.
                                    JSONObject(response.errorBody()!!.string())
                                    showAlert_Dialog(
                                        mContext,
                                        mContext!!.getString(R.string.something_wrong),
                                        mContext!!.getString(R.string.check_internet_try_later),
                                        false
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {

                        showAlert_Dialog(
                            mContext,
                            mContext!!.getString(R.string.something_wrong),
                            mContext!!.getString(R.string.check_internet_try_later),
                            false
                        )

                    }
                })

            } else {
                showAlert_Dialog(
                    mContext,
                    mContext!!.getString(R.string.something_wrong),
                    mContext!!.getString(R.string.check_internet_try_later),
                    false
                )

            }

        } else {
            // Not logged in: open the login screen and retry the like on its result
            DataHolder.setData(99)
            // Request code 99 is also stored in DataHolder before login opens. The login result
            // then comes back through onActivityResult as a like retry.
            mContext!!.startActivityForResult(
                Intent(
                    mContext, VideoLogin::class.java
                ), 99
            )
        }

    }


    /**
     * Result code 98 repeats a comment and 99 repeats a like. Both reuse the fields saved by the
     * last doLikeResult call, so those lateinit fields must have been set before any result
     * arrives.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == 98) {
            doCommentResult(RactionHelp, Rposition)
        } else if (resultCode == 99) {
            doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
        }

    }

    fun categoryRedirect(actionHelp: ActionHelp) {

        // Only origins 0 and 2 open the category screen. Every other origin ignores the tap.
        when (whereFrom) {
            0 -> {
                Log.e("ssss", "sssssssss")
                var intent = Intent(mContext, OtherCategoryActivity::class.java)
                intent.putExtra("categoryId", actionHelp.categoryId)
                intent.putExtra("categoryImage", actionHelp.categoryImage)
                intent.putExtra("categoryName", actionHelp.categoryName)
                // An uploadedBy of 0 tells OtherCategoryActivity to list by category rather than
                // by uploader.
                intent.putExtra("uploadedBy", 0)
                intent.putExtra("whereFrom", whereFrom)
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }
            2 -> {
                Log.e("ssss", "sssssssss")
                var intent = Intent(mContext, OtherCategoryActivity::class.java)
                intent.putExtra("categoryId", actionHelp.categoryId)
                intent.putExtra("categoryImage", actionHelp.categoryImage)
                intent.putExtra("categoryName", actionHelp.categoryName)
                intent.putExtra("uploadedBy", 0)
                intent.putExtra("whereFrom", whereFrom)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }
            else -> {
                //category section avoid on other page
                Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
            }
        }

    }

    fun userRedirectUser(actionHelp: ActionHelp) {
        when (whereFrom) {
            0 -> {
                Log.e("ssss", "sssssssss")
                // The user screen reuses the category extra keys. categoryId is 0, the image and
                // name are the user's, and uploadedBy selects whose posts are shown.
                var intent = Intent(mContext, UserPostActivity::class.java)
                intent.putExtra("categoryId", 0)
                intent.putExtra("categoryImage", actionHelp.userImage)
                intent.putExtra("categoryName", actionHelp.userName)
                intent.putExtra("uploadedBy", actionHelp.uploadedBy)
                // The origin is always sent as 0 here, whatever whereFrom holds.
                intent.putExtra("whereFrom", 0)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }

            else -> {
                Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
            }
        }
    }

    fun sharemsgT(data: String, caption: String) {
        // The listener is told about the share before any intent is built, even if no app later
        // handles it.
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        val launchIntent =
            mContext!!.getPackageManager().getLaunchIntentForPackage("com.whatsapp")

        val msg =
            mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val msg1 =
            mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        // The link is the domain from baseDomain followed by "downloadapp.html", so baseDomain
        // must end with a slash.
        val msg2 = Utils(mContext).baseDomain() + "downloadapp.html"
        var finalMsgTemp = ""
        // Parts are separated by blank lines, with the caption first when present. For example,
        // caption "Hi" and data "X" give "Hi \n\nX \n\n<msg>\n\n<link>\n\n<msg1>".
        finalMsgTemp = if (caption.isEmpty()) {
            "$data \n\n$msg\n\n$msg2\n\n$msg1"
        } else {
            "$caption \n\n$data \n\n$msg\n\n$msg2\n\n$msg1"
        }

        // When WhatsApp has a launch intent, the share goes straight to it. Otherwise the same
        // send intent has no package set and goes to any app that can handle it.
        if (launchIntent != null) {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.setPackage("com.whatsapp")
            // The MIME type comes from the type field, which nothing in this class assigns.
            waIntent.setType(
                type
            )
            waIntent.putExtra(Intent.EXTRA_TEXT, finalMsgTemp)
            waIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name))

            mContext!!.startActivity(waIntent)

        } else {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.setType(
                type
            )
            waIntent.putExtra(Intent.EXTRA_TEXT, finalMsgTemp)
            waIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name))

            mContext!!.startActivity(waIntent)
        }
    }


    interface KamaoListaner {
        fun kmaijLo()
    }

}

package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.sdownloader.CommentActivity
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.LikeCounter
import com.peltevex.app.utils.Utils
import com.orhanobut.logger.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NEWFilterAllVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var parentFragment: Fragment? = null
    // 0: login is started from the parent fragment, otherwise from the activity
    private var iw: Int = 0
    private var cd: ConnectionDetector
    private var whereFrom = 0

    private var kamaoListner: KamaoListaner? = null

    lateinit var RactionHelp: ActionHelp
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    private var Rposition = 0

    interface KamaoListaner {
        fun kmaijLo()
    }

    private fun doCommentResult(actionHelp: ActionHelp, position: Int) {
        // Kept so onActivityResult can reopen the same item after login.
        this.RactionHelp = actionHelp
        this.Rposition = position
        val regIdVdo = Utils(mContext).getRegIdVdo()
        // Only a stored id of exactly 0 counts as logged out; null or any other value lets the
        // comment screen open.
        if (regIdVdo == null || regIdVdo != 0) {
            val intent = Intent()
            intent.component = mContext?.let { ComponentName(it, CommentActivity::class.java) }
            intent.putExtra("generalInfoId", actionHelp.id)
            intent.putExtra("whereFrom", whereFrom)
            intent.putExtra("position", position)
            mContext!!.startActivity(intent)
        } else {
            // The same code goes to DataHolder and to the login request, so the login result can
            // be tied to the comment action.
            DataHolder.setData(301)
            // When iw is 0 the login is started from the fragment so its onActivityResult gets the
            // result; parentFragment must then be set.
            if (iw == 0) {
                parentFragment!!.startActivityForResult(Intent(mContext, VideoLogin::class.java), 301)
            } else {
                mContext!!.startActivityForResult(Intent(mContext, VideoLogin::class.java), 301)
            }
        }
    }

    private fun doLikeResult(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        // All four values are kept so a like can be replayed after login against the same row
        // views.
        this.RactionHelp = actionHelp
        this.Rposition = position
        this.RimgLike = imgLike
        this.RtxtLike = txtLike
        val regIdVdo = Utils(mContext).getRegIdVdo()
        // Same login rule as comments: only an id of 0 sends the user to login first.
        if (regIdVdo == null || regIdVdo != 0) {
            if (cd.isConnectingToInternet()) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("generalInfoId", actionHelp.id)
                    jsonObject.put("regId", Utils(mContext!!).getRegIdVdo())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var requestBody: RequestBody? = null
                try {
                    requestBody =
                        RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jsonObject.toString(), mContext))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                call = mAPIService!!.likeByUser(requestBody)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // The callback can arrive after the activity is gone; with no context the
                        // response is dropped and no views are touched.
                        if (mContext != null) {
                            if (response.code() == 200) {
                                val resp = response.body()!!.toString()
                                try {
                                    var jsnobject: JSONObject? = null
                                    try {
                                        jsnobject = JSONObject(Crypto.Decrypt(resp, mContext))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    // status true means the post is now liked, false means
                                    // unliked. LikeCounter runs before the label is set, so the
                                    // text shows actionHelp.like after that update.
                                    if (jsnobject!!.getBoolean("status")) {
                                        LikeCounter(mContext!!, getWhereFrom(), position, true, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_like)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        LikeCounter(mContext!!, getWhereFrom(), position, false, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else if (response.code() == 404) {
                                // A 404 gets the same generic message as a connection problem.
                                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                            } else {

                                try {
                                    // The error body is parsed only as a check. The dialog appears
                                    // only if it is valid JSON; a non-JSON or empty body just logs
                                    // the exception.
                                    JSONObject(response.errorBody()!!.string())
                                    showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                    }
                })
            } else {
                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
            }
        } else {
            // Code 302 marks a pending like, matching the login request code below.
            DataHolder.setData(302)
            if (iw == 0) {
                parentFragment!!.startActivityForResult(Intent(mContext, VideoLogin::class.java), 302)
            } else {
                mContext!!.startActivityForResult(Intent(mContext, VideoLogin::class.java), 302)
            }
        }
    }

    /**
     * Branches on resultCode, not requestCode: 302 replays the like and 301 replays the comment,
     * using the fields the earlier attempt stored. If neither doLikeResult nor doCommentResult ran
     * first, the lateinit fields are unset and reading them throws.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.e("MyAdapter onActivityResult")
        when (resultCode) {
            302 -> doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
            301 -> doCommentResult(RactionHelp, Rposition)
        }
    }

    fun categoryRedirect(actionHelp: ActionHelp) {
        // Category pages open only for whereFrom 0, 2 or 4; any other source only logs.
        if (whereFrom == 0 || whereFrom == 2 || whereFrom == 4) {
            Log.e("ssss", "sssssssss")
            val intent = Intent(mContext, OtherCategoryActivity::class.java)
            intent.putExtra("categoryId", actionHelp.categoryId)
            intent.putExtra("categoryImage", actionHelp.categoryImage)
            intent.putExtra("categoryName", actionHelp.categoryName)
            intent.putExtra("uploadedBy", 0)
            intent.putExtra("whereFrom", whereFrom)
            // An existing OtherCategoryActivity in the task is brought forward instead of stacking
            // a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)
        } else {
            Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
        }
    }

    fun userRedirectUser(actionHelp: ActionHelp) {
        // User pages open only for whereFrom 0, 1 or 4. categoryId and whereFrom are always sent
        // as 0, so the user screen is keyed by uploadedBy.
        if (whereFrom == 0 || whereFrom == 1 || whereFrom == 4) {
            val intent = Intent(mContext, UserPostActivity::class.java)
            intent.putExtra("categoryId", 0)
            intent.putExtra("categoryImage", actionHelp.userImage)
            intent.putExtra("categoryName", actionHelp.userName)
            intent.putExtra("uploadedBy", actionHelp.uploadedBy)
            intent.putExtra("whereFrom", 0)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)
        } else {
            Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
        }
    }

    private var type: String? = null
    var mContext: Activity? = null

    private val mAPIService: ApiInterface? = null
    lateinit var call: Call<String>

    fun sharemsgT(data: String, caption: String) {

        // The listener is told before the share intent starts.
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }
        val pm = mContext!!.packageManager
        val whatsappInstalled = pm.getLaunchIntentForPackage("com.whatsapp")
        val download = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val install = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        // "downloadapp.html" is appended straight to baseDomain with no separator added.
        val getLink = Utils(mContext).baseDomain() + "downloadapp.html"
        var share: String? = null

        // With no caption the text is the data, the download line, the link and the install line,
        // each separated by blank lines. With caption "Hi" it starts "Hi \n" and then the data.
        if (caption.length == 0) {

            share = "$data \n\n$download\n\n$getLink\n\n$install"


        } else {

            share = "$caption \n$data \n\n$download \n\n$getLink\n\n$install"
        }
        // A launch intent for the WhatsApp package is taken as proof it is installed, and the
        // share is sent straight to it. Otherwise any app that handles ACTION_SEND may receive it.
        if (whatsappInstalled != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.setPackage("com.whatsapp")
            sendIntent.type = this.type
            sendIntent.putExtra(Intent.EXTRA_TEXT, share)
            sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            mContext!!.startActivity(sendIntent)

        } else {

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = this.type
            sendIntent.putExtra(Intent.EXTRA_TEXT, share)
            sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
            mContext!!.startActivity(sendIntent)
        }
    }

    /**
     * Same text as sharemsgT, but never tied to one package, so the system picks the target.
     */
    fun sharemsgTALL(data: String, caption: String) {
        if (kamaoListner != null) {
            kamaoListner!!.kmaijLo()
        }

        val download = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val install = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val getLink = Utils(mContext).baseDomain() + "downloadapp.html"
        var share: String? = null

        if (caption.length == 0) {

            share = "$data \n\n$download\n\n$getLink\n\n$install"


        } else {

            share = "$caption \n$data \n\n$download \n\n$getLink\n\n$install"
        }
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = this.type
        sendIntent.putExtra(Intent.EXTRA_TEXT, share)
        sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
        mContext!!.startActivity(sendIntent)
    }
}

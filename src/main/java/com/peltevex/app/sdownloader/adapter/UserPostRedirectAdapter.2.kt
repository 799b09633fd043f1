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
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserPostRedirectAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var type: String? = null

    private var cd: ConnectionDetector

    private var whereFrom: Int = 0

    var mContext: Activity? = null

    private val mAPIService: ApiInterface?

    lateinit var call: Call<String>

    private fun doLikeResult(actionHelp: ActionHelp, position: Int, imgLike: ImageView, txtLike: TextView) {
        // These arguments are kept in fields so onActivityResult can replay the same like after
        // the login screen returns.
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike
        val regId = Utils(mContext).regIdVdo
        // A regId of 0 means the user is not logged in, so the like is not sent and the login
        // screen opens instead. Null or any other value goes on to send the like.
        if (regId == null || regId != 0) {
            // check the internet connectivity
            if (cd.isConnectingToInternet) {
                val `object` = JSONObject()
                try {
                    `object`.put("generalInfoId", actionHelp.id)
                    val regIdVdo = Utils(mContext!!).regIdVdo
                    `object`.put("regId", regIdVdo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var req: RequestBody? = null
                try {
                    // The JSON body with generalInfoId and regId is encrypted with Crypto before
                    // it is sent. The reply is decrypted with the same helper before it is parsed.
                    req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Crypto.Encrypt(`object`.toString(), mContext))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                call = mAPIService!!.likeByUser(req)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        // The callback can arrive after the adapter lost its activity. In that
                        // case the response is dropped without touching any views.
                        if (mContext != null) {
                            if (response.code() == 200) {
                                val resource = response.body()!!
                                val response: String
                                response = resource.toString()
                                try {
                                    var jsonObject: JSONObject? = null
                                    try {
                                        val decryptedResponse = Crypto.Decrypt(response, mContext)
                                        jsonObject = JSONObject(decryptedResponse)
                                    } catch (throwables: Exception) {
                                        throwables.printStackTrace()
                                    }
                                    val status = jsonObject!!.getBoolean("status")
                                    // The server decides the new state. true means the like is now
                                    // on and false means it was removed, so the icon follows the
                                    // reply rather than the previous state.
                                    if (status == true) {
                                        // like added
                                        LikeCounter(mContext!!, getWhereFrom(), position, true, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_like)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    } else {
                                        // like remove
                                        LikeCounter(mContext!!, getWhereFrom(), position, false, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_unlike)
                                        txtLike.text = Common.numberCalculation(actionHelp.like)
                                    }
                                } catch (throwable: JSONException) {
                                    throwable.printStackTrace()
                                }
                            } else if (response.code() == 404) {
                                // A 404, any other error code and a network failure all show the
                                // same generic retry message.
                                showAlert_Dialog(mContext, mContext!!.getString(R.string.something_wrong), mContext!!.getString(R.string.check_internet_try_later), false)
                            } else {
                                try {
                                    val errorBody = response.errorBody()!!.string()
                                    val jsonObject = JSONObject(errorBody)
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
            // The like flow uses 304 as its marker in DataHolder and as the request code.
            // onActivityResult only re-runs the like when the result code is 304.
            DataHolder.setData(304)
            val intent = Intent(mContext, VideoLogin::class.java)
            mContext!!.startActivityForResult(intent, 304)
        }
    }

    lateinit var RactionHelp: ActionHelp
    private var Rposition = 0
    lateinit var RimgLike: ImageView
    lateinit var RtxtLike: TextView
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This switches on resultCode, not requestCode. The login activity must finish with 303 to
        // replay a comment or 304 to replay a like. Any other result does nothing.
        when (resultCode) {
            303 -> {
                doCommentResult(RactionHelp, Rposition)
            }
            304 -> doLikeResult(RactionHelp, Rposition, RimgLike, RtxtLike)
        }
    }

    fun categoryRedirect(actionHelp: ActionHelp) {
        // Only screens 0 and 2 open the category page. From any other whereFrom value the tap does
        // nothing.
        if (whereFrom == 0 || whereFrom == 2) {
            val intent = Intent(mContext, OtherCategoryActivity::class.java)
            intent.putExtra("categoryId", actionHelp.categoryId)
            intent.putExtra("categoryImage", actionHelp.categoryImage)
            intent.putExtra("categoryName", actionHelp.categoryName)
            // uploadedBy 0 marks the category view. In userRedirectUser the roles swap, with
            // categoryId 0 and the real uploadedBy.
            intent.putExtra("uploadedBy", 0)
            intent.putExtra("whereFrom", whereFrom)
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            mContext!!.startActivity(intent)

        }
    }

    fun userRedirectUser(actionHelp: ActionHelp) {
        // The user page opens only from screen 0. Any other whereFrom value only logs.
        if (whereFrom == 0) {
            Log.e("ssss", "sssssssss")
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

    private var kamaoListner: KamaoListaner? = null

    interface KamaoListaner {
        fun kmaijLo()
    }

    fun sharemsgT(data: String, caption: String) {
        // The listener is told about every share before either branch runs, whether WhatsApp is
        // present or not.
        kamaoListner?.kmaijLo()

            // A null launch intent means WhatsApp is not installed. The share then falls back to
            // the generic ACTION_SEND chooser.
            val isAppInstalled = mContext!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
            val dataHere = mContext!!.getString(R.string.download_app_status_daily) + "\n"
            val dataHereAdd = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
            val dataHereLink = Utils(mContext).baseDomain() + "downloadapp.html"
            // The parts are joined with blank lines. For example, with an empty caption the text
            // is the data, then the download line, then the link, then the add line. A non-empty
            // caption is put first.
            val dataToslide : String=
                    if (caption.isEmpty()){
                        data + "\n\n" + dataHere + "\n\n" + dataHereLink + "\n\n" + dataHereAdd
                    }else{
                        caption +"\n\n" + data + "\n\n" + dataHere + "\n\n" + dataHereLink + "\n\n" + dataHereAdd
                    }

            if (isAppInstalled != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                // type is never assigned in this class, so the share intent carries whatever it
                // holds, which may be null.
                sendIntent.type = type
                sendIntent.putExtra(Intent.EXTRA_TEXT, dataToslide)
                sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                mContext!!.startActivity(sendIntent)
            } else {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = type
                sendIntent.putExtra(Intent.EXTRA_TEXT, dataToslide)
                sendIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                mContext!!.startActivity(sendIntent)
            }

    }

}

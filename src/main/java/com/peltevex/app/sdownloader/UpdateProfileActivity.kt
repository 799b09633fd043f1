/*
 * Edits the signed-in user's name, cover text and status, shows the profile and cover pictures,
 * and sends the changes to the server as an encrypted request. onCreate sets up the API service,
 * connectivity checker and preferences, asks Firebase for an instance token in the background,
 * then calls setProfileData to fill the form from intent extras and from bitmaps kept in
 * MyUploadActivity's companion. The picture buttons put the current bitmap in the shared allImage
 * slot and open ImageViewActivity; on RESULT_OK the bitmaps are copied back into MyUploadActivity.
 * Save checks the fields, then updateProfileData encrypts a JSON body, enqueues a Retrofit call
 * and handles the decrypted reply. While the request runs, the whole layout is disabled and a
 * progress bar replaces the save button.
 */
package com.peltevex.app.sdownloader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.UpdateProfile
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_update_profile.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateProfileActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate and used with !! by the dialogs, Utils and Crypto calls, so
     * none of them may run before onCreate.
     */
    internal var activity: AppCompatActivity?=null
    internal var call: Call<String>? = null
    private var mAPIService: ApiInterface? = null
    internal lateinit var cd: ConnectionDetector
    /**
     * Filled by the Firebase task after it completes; a save tapped earlier, or after a failed
     * task, sends null here.
     */
    var fcmToken: String? =null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name: String = Common.pref_name
    /**
     * Tells ImageViewActivity which picture it is showing: 1 for the cover, 2 for the profile
     * picture.
     */
    var rRedirect: Int = 0
    /**
     * The two request codes let onActivityResult tell a profile-picture result (345) from a cover
     * result (346).
     */
    private val IMAGE_UPLOAD_PROFILE = 345
    private val IMAGE_UPLOAD = 346

    /**
     * Companion fields live for the whole process rather than one activity instance, so they can
     * pass bitmaps between screens without extras.
     */
    companion object {
        var upProfileBitmap: Bitmap? = null
        var upProfileCoverBitmap: Bitmap? = null
        /**
         * Set just before ImageViewActivity is started, to whichever bitmap the user tapped.
         */
        var allImage: Bitmap? = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_profile)
        activity =this
        mAPIService =ApiUtils.getAPIService(activity!!)
        cd = ConnectionDetector(activity!!)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        try {
            // The token request is asynchronous, so onCreate goes on to fill the form without
            // waiting; any exception is swallowed and leaves fcmToken null.
            FirebaseInstanceId.getInstance().instanceId .addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
                if (!task.isSuccessful) {
                    fcmToken = null
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                fcmToken = task.result?.token

            })
        }catch (e: Exception){}
        setProfileData()
    }
    private fun setProfileData(){
        try {

            // Each picture is copied only when MyUploadActivity holds one, so the layout's own
            // default image stays otherwise.
            if (MyUploadActivity.profilePicBitmap != null) {
                upProfileBitmap = MyUploadActivity.profilePicBitmap
                profile_image.setImageBitmap(upProfileBitmap)
            }
            if (MyUploadActivity.profileCoverPicBitmap != null) {
                upProfileCoverBitmap = MyUploadActivity.profileCoverPicBitmap
                profile_cover_image.setImageBitmap(upProfileCoverBitmap)
            }
            profile_name_edittext.setText(intent.getStringExtra("name").toString().trim())
            // The nickname field is filled only when the trimmed extra is non-empty; name and
            // status are always set.
            if(intent.getStringExtra("coverText").toString().trim().length > 0) {
                profile_nickname_edittext.setText(intent.getStringExtra("coverText").toString().trim())
            }
            profile_aboutme_edittext.setText(intent.getStringExtra("userStatus").toString().trim())
        }catch (e: Exception){

        }
        // Opens the cover picture with request code IMAGE_UPLOAD so the result updates the cover,
        // not the profile image.
        profile_cover_update_text.setOnClickListener {
            rRedirect =1
            allImage = upProfileCoverBitmap
            val intent = Intent(activity, ImageViewActivity::class.java)
            intent.putExtra("rRedirect",rRedirect)
            startActivityForResult(intent,IMAGE_UPLOAD)
        }
        change_profile_icon.setOnClickListener {
            rRedirect =2
            allImage = upProfileBitmap
            val intent = Intent(activity, ImageViewActivity::class.java)
            intent.putExtra("rRedirect",rRedirect)
            startActivityForResult(intent,IMAGE_UPLOAD_PROFILE)
        }
        // Name and status must both be non-blank before anything is sent; cover text may be left
        // empty.
        profile_save_update_text.setOnClickListener {
            val name = profile_name_edittext.text.toString()
            if(name.trim().length==0){
                showDialog(getString(R.string.common_empty_not))
            }else {
                val about = profile_aboutme_edittext.text.toString()
                if(about.trim().length==0){
                    showDialog(getString(R.string.common_empty_not))
                }else{
                    updateProfileData()
                }
            }
        }
    }
    /**
     * Sends the edited profile. The progress bar is shown first, so every branch below, offline
     * included, has to call hideprogressbarF to unlock the form again.
     */
    fun updateProfileData(){
        showProgressbarF()
        if (cd.isConnectingToInternet()) {
            val jsonObject = JSONObject()
            try {
                val utils = Utils(activity!!)
                val userId_reg = utils.regIdVdo
                // The id comes from Utils as a string and is sent as an integer.
                jsonObject.put("userId", userId_reg.toInt())
                jsonObject.put("userName",profile_name_edittext.text.toString().trim())
                jsonObject.put("userStatus",profile_aboutme_edittext.text.toString().trim())
                jsonObject.put("coverText",profile_nickname_edittext.text.toString().trim())
                // With Android's org.json, putting a null value removes the key, so a missing
                // token leaves fcmToken out of the body.
                jsonObject.put("fcmToken",fcmToken)
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            var body :RequestBody? =null
            try {
                // The whole JSON text is encrypted by Crypto and the result becomes the request
                // body, labelled as UTF-8 JSON.
                body  = Crypto.Encrypt(jsonObject.toString(),activity!!).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            call = mAPIService!!.updateProfile(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Returns quietly when no activity is set, skipping all UI work.
                    if(activity ==null){
                    return
                    }
                    if (response.code() ==200) {
                        try {
                            val body = response.body()!!.toString()
                           try {
                                val jsonObject = JSONObject(Crypto.Decrypt(body,activity!!))
                            }catch (e: Exception){}
                            // The reply body is encrypted too; it is decrypted and mapped by Gson
                            // onto UpdateProfile, whose status picks the dialog below.
                            val userProfile = Gson().fromJson(Crypto.Decrypt(body,activity!!), UpdateProfile::class.java)
                            if(userProfile.status!!){

                                // On success the trimmed texts are written into MyUploadActivity's
                                // companion fields, so the previous screen can show them without
                                // reloading.
                                MyUploadActivity.profileUsernameText = profile_name_edittext.text.toString().trim()
                                MyUploadActivity.profileCoverText = profile_nickname_edittext.text.toString().trim()
                                MyUploadActivity.profileStatusText = profile_aboutme_edittext.text.toString().trim()
                                // showDialogSu closes this activity when its dialog is dismissed,
                                // so a successful save returns to the previous screen.
                                showDialogSu(getString(R.string.profile_updated))
                            }else{
                                showDialogSu(userProfile.message!!)
                            }
                            hideprogressbarF()
                        } catch (e: Exception) {
                            hideprogressbarF()
                        }

                    } else if (response.code() == 404) {
                        // A 404 unlocks the form without telling the user anything.
                        hideprogressbarF()
                    } else {
                        hideprogressbarF()
                        // For other codes the error body is read as JSON and its "message" is
                        // shown; a body that is not JSON, or lacks that key, falls back to the
                        // generic error text.
                        try {
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            showDialog(jsonObject.getString("message"))
                        } catch (e: JSONException) {
                            showDialog(getString(R.string.common_error))
                        }catch (e: Exception) {
                            showDialog(getString(R.string.common_error))
                        }
                    }
                }

                // Network errors and other failures to get a response land here and show the
                // generic error.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbarF()
                    showDialog(getString(R.string.common_error))
                }
            })
        } else {
            hideprogressbarF()
            showDialog(getString(R.string.internet_error))

        }
    }
    /**
     * Error dialog: both buttons only dismiss it, leaving the user on this screen to correct the
     * form.
     */
    fun showDialog(message: String) {
        val dialog = CommonDialog(activity!!,getString(R.string.error),message,getString(R.string.okay),null,true,false, true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog!!.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog!!.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog!!.dismiss()
            }
        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Skipped while the activity is finishing, since a network callback can arrive after the
        // screen has begun closing.
        if(!isFinishing) {
            dialog.show()
        }
    }
    /**
     * Dialog shown once a server reply has been parsed; either button dismisses it and finishes
     * the activity, whether or not the update succeeded.
     */
    fun showDialogSu(message: String) {
        val dialog = CommonDialog(activity!!,getString(R.string.app_name),message,getString(R.string.okay),null,true,false, true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog!!.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog!!.dismiss()
                this@UpdateProfileActivity.finish()
            }

            override fun onNegativeButtonClick() {
                dialog!!.dismiss()
                this@UpdateProfileActivity.finish()
            }
        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if(!isFinishing) {
            dialog.show()
        }
    }
    fun showProgressbarF(){
        // Disabling the layout stops edits and repeat taps while a request is in flight;
        // hideprogressbarF reverses each step.
        disableView()
        profile_save_update_text.visibility =View.GONE
        pbar.visibility = View.VISIBLE
    }

    fun hideprogressbarF(){
        enableView()
        pbar.visibility = View.GONE
        profile_save_update_text.visibility =View.VISIBLE
    }

    fun disableView() {
        val viewGroup = findViewById<ConstraintLayout>(R.id.const_layout)
        enableDisableView(viewGroup!!, false)
    }

    fun enableView() {
        val viewGroup = findViewById<ConstraintLayout>(R.id.const_layout)
        enableDisableView(viewGroup!!, true)
    }

    /**
     * Walks the tree depth-first, setting the same enabled state on the given view and on every
     * descendant, so nested controls inside the constraint layout are covered too.
     */
    private fun enableDisableView(viewGroup: View, enabled: Boolean) {
        viewGroup.isEnabled = enabled
        if (viewGroup is ViewGroup) {
            var idx = 0
            while(idx < viewGroup.childCount) {
                val child = viewGroup.getChildAt(idx)
                enableDisableView(child, enabled)
                idx += 1
            }
        }
    }
    /**
     * Only RESULT_OK is handled; a cancelled viewer leaves both the shown images and
     * MyUploadActivity's bitmaps unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_UPLOAD_PROFILE && resultCode == Activity.RESULT_OK) {
            // Copies whatever upProfileBitmap holds when the result arrives into MyUploadActivity
            // and shows it here.
            MyUploadActivity.profilePicBitmap = upProfileBitmap
            profile_image.setImageBitmap(upProfileBitmap)
        } else if (requestCode== IMAGE_UPLOAD && resultCode == Activity.RESULT_OK) {
            MyUploadActivity.profileCoverPicBitmap = upProfileCoverBitmap
            profile_cover_image.setImageBitmap(upProfileCoverBitmap)
        }

    }
}

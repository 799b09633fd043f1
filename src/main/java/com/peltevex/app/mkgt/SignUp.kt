/*
 * Runs the sign-up and login screen for phone-number accounts. A click handler checks the form
 * fields and sets whichBtnFlag. It then calls registerUser or loginUser, which encrypt a JSON body
 * and send it on the io scheduler. Both replies go to redirectRegister, which decrypts and parses
 * a RegisterModel, stores the user fields in SharedPreferences and opens HomeMkgt or OTPMkgt.
 * whichView decides which mobile field a phone-hint result fills, and wait blocks the back button
 * while a request is pending. Pending requests sit in one CompositeDisposable, which onDestroy
 * clears.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.RegisterModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.UtilsPaisa
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sign_up.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class SignUp: AppCompatActivity(){
    /**
     * Set to this in onCreate; used as the context for Crypto, ApiUtils, UtilsPaisa and the
     * isAlive check in dialogGeneral.
     */
    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null
    private var mCredentialsApiClient: GoogleApiClient? = null
    private lateinit var myCompositeDisposable: CompositeDisposable
    internal var call: Call<String>? = null
    internal lateinit var mNameRegister: String
    internal lateinit var mMobileNumberRegister: String
    internal lateinit var mPasswordRegister: String
    internal lateinit var mReferralCodeRegister: String
    internal lateinit var mMobileNumberLogin: String
    internal lateinit var mPasswordLogin: String
    internal lateinit var cd: ConnectionDetector
    /**
     * True for login and false for register. It must be set before showProgressbar runs, because
     * both progress methods read it to choose which button to hide or restore.
     */
    internal var whichBtnFlag: Boolean = false
    internal lateinit var sharedPreferences : SharedPreferences
    internal var pref_name_mkgt: String = Common.pref_name_mkgt
    /**
     * True from showProgressbar until hideprogressbar; onBackPressed ignores back presses while it
     * is true. It is nullable but only ever holds false or true.
     */
    internal var wait :Boolean ? = false
    lateinit var  phoneFocus: FocusControl
    /**
     * True while the login panel is shown, false for the register panel; onActivityResult reads it
     * to pick the field that gets the phone number.
     */
    var  whichView=false
    /**
     * Request code passed to startIntentSenderForResult and matched again in onActivityResult.
     */
    private val RC_HINT = 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Opened before any request can start, since redirectRegister writes the user fields into
        // these preferences.
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        myCompositeDisposable = CompositeDisposable()
        phoneFocus= FocusControl(this)
        // setDatas runs before setClicks, so the credentials client exists before the first tap
        // can reach showHint.
        setDatas()
        setClicks()
    }
    private fun setDatas() {
        // The client is built with the Credentials API only, for getHintPickerIntent in showHint.
        mCredentialsApiClient = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
    }
    private fun setClicks() {
        // Tapping an empty mobile field opens the phone-number hint picker. A field that already
        // has text just stays editable.
        editText_mobile.setOnClickListener {
            editText_mobile.isEnabled=true
            if(editText_mobile.text.trim().isEmpty()){
                showHint(editText_mobile)
            }
        }
        editText_mobile_login.setOnClickListener {
            editText_mobile_login.isEnabled=true
            if(editText_mobile_login.text.trim().isEmpty()){
                showHint(editText_mobile_login)
            }
        }
        // Checks run in order: name, empty mobile, digits only, password, then connectivity. The
        // first failure shows a dialog and nothing is sent. The referral code is never checked and
        // may be empty. Example: "98 76" passes the empty check but fails isDigitsOnly because of
        // the inner space.
        text_button_register.setOnClickListener {
            mMobileNumberRegister = editText_mobile.getText().trim().toString()
            mNameRegister =editText_name.getText().trim().toString()
            mPasswordRegister = editText_password.getText().trim().toString()
            mReferralCodeRegister = editText_referral.getText().trim().toString()
            if(mNameRegister.isEmpty()){
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_empty_name))
            }else if (mMobileNumberRegister.isEmpty()) {
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_empty_mobileNumber))
            } else if(!TextUtils.isDigitsOnly(mMobileNumberRegister)){
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_error_digit))

            }else if (mPasswordRegister.isEmpty()) {
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_empty_password))
            }
            else if (!cd.isConnectingToInternet) {
                dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), resources.getString(R.string.mkgt_internet_error_english))
            }
            else {
                // Set before registerUser, because registerUser calls showProgressbar, which reads
                // this flag.
                whichBtnFlag = false
                registerUser(mMobileNumberRegister, mNameRegister, mPasswordRegister, mReferralCodeRegister)
            }
        }

        // Same checks as registration minus the name, in the same order.
        text_button_login.setOnClickListener {
            mMobileNumberLogin = editText_mobile_login.getText().trim().toString()
            mPasswordLogin = editText_password_login.getText().trim().toString()
            if (mMobileNumberLogin.isEmpty()) {
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_empty_mobileNumber))
            }  else if(!TextUtils.isDigitsOnly(mMobileNumberLogin)){
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_error_digit))
            }else if (mPasswordLogin.isEmpty()) {
                dialogGeneral(this,resources.getString(R.string.mkgt_attention_english),resources.getString(R.string.mkgt_empty_password))
            }
            else if (!cd.isConnectingToInternet) {
                dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), resources.getString(R.string.mkgt_internet_error_english))
            }  else {
                whichBtnFlag = true
                loginUser(mMobileNumberLogin, mPasswordLogin)
            }
        }
        // Opens ForgotPassword on top of this screen without finishing it.
        text_forgot_password.setOnClickListener {

            startActivity(Intent(this,ForgotPassword::class.java))
        }

        // Shows the login panel and its button and hides the register ones. whichView follows the
        // visible panel so the hint result goes to the right field.
        linear_goto_login.setOnClickListener {
            whichView=true
            linear_register.beGone()
            linear_goto_login.beGone()
            text_button_register.beGone()
            text_button_login.beVisible()
            linear_login.beVisible()
            linear_goto_register.beVisible()
        }
        linear_goto_register.setOnClickListener{
            whichView=false
            linear_register.beVisible()
            linear_goto_login.beVisible()
            text_button_register.beVisible()
            text_button_login.beGone()
            linear_login.beGone()
            linear_goto_register.beGone()
        }
    }

    /**
     * Sends mobile and password as an encrypted JSON string in a text/plain body. The progress bar
     * is shown before the body is built, so every later outcome must reach hideprogressbar.
     */
    private fun loginUser(mobileNumber: String, password: String) {
        val jRequest = JSONObject()
        showProgressbar()
        try {
            jRequest.put("mobile", mobileNumber)
            jRequest.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var body: RequestBody? = null
        try {
            body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
        } catch (e: Exception) {
        }
        // The call runs on Schedulers.io while callbacks run on the main thread, so they can touch
        // views. Adding it to the composite lets onDestroy dispose it.
        myCompositeDisposable.add(mAPIService!!.loginMKGT(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(object : CustomApiObserver(), Disposable {

                    override fun onNext(strResponse: String) {
                        super.onNext(strResponse)
                        // Login success takes the same path as registration; the reply is expected
                        // in the same encrypted RegisterModel shape.
                        redirectRegister(strResponse)
                    }

                    // Each of the three error callbacks goes to handleError, which restores the
                    // button and shows the message.
                    override fun onCommonError(errorMsg: String) {
                        handleError(errorMsg)
                    }

                    override fun onBadGateway(message: String) {
                        handleError(message)
                    }

                    override fun onBadRequest(message: String) {
                        handleError(message)
                    }
                }))
    }

    /**
     * Same request flow as loginUser, adding the name and the referral code under the key
     * "refralCode".
     */
    private fun registerUser(mobileNumber: String, name: String, password: String, referral: String) {
        val jRequest = JSONObject()
        showProgressbar()
        try {
            jRequest.put("mobile", mobileNumber)
            jRequest.put("password", password)
            jRequest.put("name", name)
            jRequest.put("refralCode", referral)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var body: RequestBody? = null
        try {
            body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
        } catch (e: Exception) {
        }

        myCompositeDisposable.add(mAPIService!!.signUpMKGT(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(object : CustomApiObserver(), Disposable {

                    override fun onNext(strResponse: String) {
                        super.onNext(strResponse)
                        redirectRegister(strResponse)
                    }

                    override fun onCommonError(errorMsg: String) {
                        handleError(errorMsg)
                    }

                    override fun onBadGateway(message: String) {
                        handleError(message)
                    }

                    override fun onBadRequest(message: String) {
                        handleError(message)
                    }
                }))
    }

     /**
      * Decrypts and parses the reply and routes the user. Every exception is caught and printed,
      * including those from the !! unwraps on missing fields, so hideprogressbar below runs in
      * every case. In that case the user sees no dialog, only the restored button.
      */
     fun redirectRegister(res: String?) {
         try {
             val gson = Gson()
             val respons = gson.fromJson(Crypto.Decrypt(res!!,activity), RegisterModel::class.java)
             // A null status throws here and lands in the catch, so no message is shown.
             val status = respons.status!!
             if (status) {
                 val util = UtilsPaisa(activity)
                 // The regId is stored twice: through UtilsPaisa and under "regIDMkgt" in the
                 // preferences.
                 util.setRegIdMkgt(respons.registerUser!!.regId!!)
                 val mgktEditor = sharedPreferences.edit()
                 mgktEditor.putInt("regIDMkgt",respons.registerUser!!.regId!!)
                 mgktEditor.putInt("refCodeMkgt",respons.registerUser!!.refCode!!)
                 mgktEditor.putString("nameMkgt",respons.registerUser!!.name!!)
                 mgktEditor.putString("mobileMkgt",respons.registerUser!!.mobile!!)
                 mgktEditor.putBoolean("isParentRefralMkgt",respons.registerUser!!.isParentRefral!!)
                 mgktEditor.putBoolean("isVerifyMkgt",respons.registerUser!!.isVerify!!)
                 // apply writes in the background; the later commit in the verified branch writes
                 // at once, before HomeMkgt starts.
                 mgktEditor.apply()
                 // Only an isActive of exactly 0 blocks the user and shows the server message.
                 // Both null and any other value count as active, for example 1 goes on to the
                 // verification check.
                 if(respons.isActive == null || respons.isActive!=0){
                     // A verified user gets mgktSuccess=true and goes to HomeMkgt; others go to
                     // OTPMkgt. Both branches call finish, so back does not return to this screen.
                     if (respons.registerUser!!.isVerify!!) {
                         val mgktEditor = sharedPreferences.edit()
                         mgktEditor.putBoolean("mgktSuccess",true)
                         mgktEditor.commit()
                         startActivity(Intent(this, HomeMkgt::class.java))
                         finish()

                     }
                     else {
                         startActivity(Intent(this, OTPMkgt::class.java))
                         finish()
                     }
                 }else{
                     dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), respons.message!!)
                 }
             }else{
                 dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), respons.message!!)
             }
         } catch (e: JSONException) {
             e.printStackTrace()
         } catch (e: Exception) {
             e.printStackTrace()
         }
         hideprogressbar()
     }


    /**
     * Hides only the button of the current action, chosen by whichBtnFlag; the other panel's
     * button is left as it was.
     */
    fun showProgressbar() {
        wait=true
        progress_bar.beVisible()
        if (whichBtnFlag) {
            text_button_login.beGone()
        } else {
            text_button_register.beGone()
        }
    }

    /**
     * Mirrors showProgressbar and relies on whichBtnFlag not changing while a request is in
     * flight.
     */
    fun hideprogressbar() {
        wait=false
        progress_bar.beGone()
        if (whichBtnFlag) {
            text_button_login.beVisible()
        } else {
            text_button_register.beVisible()
        }
    }
    /**
     * Restores the button before the dialog so the user can retry after dismissing it.
     */
    private fun handleError(message: String) {
        hideprogressbar()
        dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), message)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes pending requests so their callbacks don't run against a destroyed
        // activity, and leaves the composite still usable.
        myCompositeDisposable.clear()

    }

    override fun onBackPressed() {
        // Back is ignored while a request is pending, so the user stays until a reply or an error
        // arrives.
        if (!wait!!){
            super.onBackPressed()
        }
    }

    /**
     * A null context throws on context!!. Both buttons only dismiss the dialog, and an outside
     * touch does not cancel it. It is shown only when Common.isAlive(activity) returns true.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val dialog = CommonDialog(context!!, title, message, null, context.getString(R.string.mkgt_ok_english), true, false, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()

            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }

    }

    /**
     * Hides the soft keyboard first, then asks the Credentials API for a phone-number hint picker
     * with a cancel button. If launching fails, the error is only logged and the field stays as it
     * is.
     */
    fun showHint(view: View) {
        phoneFocus.hideKeyboard(view)
        val hintRequest = HintRequest.Builder()
                .setHintPickerConfig(CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build()
        val hintPickerIntent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest)
        try {
            startIntentSenderForResult(hintPickerIntent.intentSender, RC_HINT, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            Log.e("errrrrrr", "Could not start hint picker Intent", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("result->" + resultCode)

        // Other request codes are ignored here apart from the log line above.
        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the intent is expected to carry the picked Credential; a missing
                // intent throws on data!!.
                val credential: Credential = data!!.getParcelableExtra(Credential.EXTRA_KEY)
                // Ids longer than 10 characters keep only their last 10. Example: "+11234567890"
                // (12 chars) becomes "1234567890", which strips a leading country code so the
                // later digits-only check can pass.
                if(credential.id.length>10) {
                    val parts = credential.id.takeLast(10)
                    if(whichView) {
                        editText_mobile_login.setText(parts)
                        editText_mobile_login.isFocusableInTouchMode=true
                        editText_mobile_login.isFocusable=true
                        editText_mobile_login.requestFocus()
                    }else{
                        editText_mobile.setText(parts)
                        editText_mobile.isFocusableInTouchMode=true
                        editText_mobile.isFocusable=true
                        editText_mobile.requestFocus()
                    }
                }else{
                    // Ids of 10 characters or fewer are used unchanged.
                    val parts = credential.id
                    if(whichView) {
                        editText_mobile_login.setText(parts)
                        editText_mobile_login.isFocusableInTouchMode=true
                        editText_mobile_login.isFocusable=true
                        editText_mobile_login.requestFocus()
                    }else{
                        editText_mobile.setText(parts)
                        editText_mobile.isFocusableInTouchMode=true
                        editText_mobile.isFocusable=true
                        editText_mobile.requestFocus()
                    }
                }

            } else {
                // If the picker is cancelled or fails, the focus goes to the field of the visible
                // panel and the keyboard opens after FocusControl's delay, so the user can type
                // the number by hand.
                if(whichView){
                    editText_mobile_login.isFocusableInTouchMode=true
                    editText_mobile_login.isFocusable=true
                    editText_mobile_login.requestFocus()
                    phoneFocus.showKeyboard(editText_mobile_login)
                }else{
                    editText_mobile.isFocusableInTouchMode=true
                    editText_mobile.isFocusable=true
                    editText_mobile.requestFocus()
                    phoneFocus.showKeyboard(editText_mobile)
                }
            }
        }
    }

    /**
     * Wraps the InputMethodManager and a Handler. The Handler binds to the looper of the thread
     * that creates it, which is the main thread here because onCreate constructs it.
     */
    class FocusControl(val conteext: Context) {
        private val handler: Handler
        private val manager: InputMethodManager
        companion object {
            const val POST_DELAY = 250
        }
        init {
            handler = Handler()
            manager = conteext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        fun showKeyboard(focus: View) {
            // The request runs POST_DELAY (250) ms later on that handler, and focus is asked for
            // again just before showSoftInput.
            handler.postDelayed({
                focus.requestFocus()
                manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT)
            }, POST_DELAY.toLong())
        }

        fun hideKeyboard(focus: View) {
            // Uses the view's window token with flags 0, so the keyboard is hidden whichever way
            // it was opened.
            manager.hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }
}

/*
 * Lets the user replace the saved mobile number in two steps: an encrypted send request for the
 * new number, then an encrypted verify request carrying a six-digit OTP. Control runs from the
 * submit or resend click through otpF's checks to sendOtp, whose decrypted reply in
 * redirectTOVerification stores mSessionId and swaps the relative_mobile panel for relative_otp.
 * The verify click or filling the last box runs isOtpValid, which assembles mOtp, and then
 * verifyUser, which also needs mMobileNumberRegister and mSessionId, so a successful send must
 * come first. On success redirectVerification saves the returned number under "mobileMkgt" and
 * finishes. The shared wait and otpSended flags gate the back button, and both requests live in
 * one CompositeDisposable cleared in onDestroy.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.SendOtpModel
import com.peltevex.app.model.VerifyMobileChangeModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.UtilsPaisa
import com.google.gson.Gson
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class ChangeMobileMkgt : AppCompatActivity() {
    /**
     * Holds this same instance and serves as the Context for the API service, Crypto, UtilsPaisa
     * and the Common.isAlive check that guards every dialog.
     */
    var activity: AppCompatActivity? = null
    internal lateinit var cd: ConnectionDetector

    /**
     * Assigned by otpF from the trimmed editText_mobile text only after the connectivity check
     * passes; verifyUser reads it, so as a lateinit it must be set by otpF before any verify.
     */
    internal lateinit var mMobileNumberRegister: String
    /**
     * Concatenation of the six trimmed OTP boxes, assigned only when isOtpValid succeeds.
     */
    private lateinit var mOtp: String
    private var mAPIService: ApiInterface? = null
    private lateinit var myCompositeDisposable: CompositeDisposable
    /**
     * Taken from a successful send reply; verifyUser sends it back, so verification depends on
     * redirectTOVerification having seen status true.
     */
    private lateinit var mSessionId: String
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * The same preference file supplies "languageIndex" for the language choice and "mobileMkgt"
     * for the masked number, and receives the new number after verification.
     */
    internal var pref_name_mkgt = Common.pref_name_mkgt
    internal var call: Call<String>? = null
    /**
     * These label strings are filled by setLanguage according to languageIndex and reused by every
     * alert.
     */
    internal lateinit var sOtpDescription: String
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sNoInternet: String
    /**
     * Starts false and is only ever set to true, in redirectTOVerification; once true,
     * onBackPressed shows the verify-first alert instead of leaving.
     */
    internal var otpSended = false
    /**
     * True while either progress bar is shown; onBackPressed ignores the back button entirely
     * during that time.
     */
    internal var wait: Boolean? = false;

    var isInternetPresent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_mobile_mkgt)
        sharedPreferences = getSharedPreferences(pref_name_mkgt, MODE_PRIVATE)
        activity = this@ChangeMobileMkgt
        // Both the send and the verify request go through this service.
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Connectivity is first read here; otpF reads it again, and isOtpValid checks the stored
        // value.
        isInternetPresent = cd.isConnectingToInternet()
        myCompositeDisposable = CompositeDisposable()
        // setLanguage must run before setDatas, because setDatas formats the lateinit
        // sOtpDescription that setLanguage assigns.
        setLanguage()
        setDatas()
        setClicks()
    }

    private fun setLanguage() {
        // A languageIndex of 2 selects the Hindi strings; any other value, including the default
        // of 1 when the key is missing, selects English.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            findViewById<TextView>(R.id.text_mobile_description).text = getString(R.string.mkgt_change_mobile_otp_description_english)
            findViewById<TextView>(R.id.text_button_submit).text = getString(R.string.mkgt_submit_english)
            findViewById<TextView>(R.id.text_button_verify).text = getString(R.string.mkgt_verify_english)
            findViewById<TextView>(R.id.text_resend).text = getString(R.string.mkgt_didnt_recieve_english)
            findViewById<TextView>(R.id.text_resend_lable).text = getString(R.string.mkgt_resend_english)
            sOtpDescription = getString(R.string.mkgt_otp_description_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
        } else {
            findViewById<TextView>(R.id.text_mobile_description).text = getString(R.string.mkgt_change_mobile_otp_description_hindi)
            findViewById<TextView>(R.id.text_button_submit).text = getString(R.string.mkgt_submit_hindi)
            findViewById<TextView>(R.id.text_button_verify).text = getString(R.string.mkgt_verify_hindi)
            findViewById<TextView>(R.id.text_resend).text = getString(R.string.mkgt_didnt_recieve_hindi)
            findViewById<TextView>(R.id.text_resend_lable).text = getString(R.string.mkgt_resend_hindi)
            sOtpDescription = getString(R.string.mkgt_otp_description_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
        }
    }

    private fun setClicks() {
        // The resend row and the submit button both go through otpF, so a resend re-validates the
        // number field and posts a fresh send request.
        findViewById<LinearLayout>(R.id.linear_resend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                otpF()
            }
        })
        findViewById<TextView>(R.id.text_button_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the soft keyboard before validating, so any alert that follows is not
                // covered by it.
                hideKeyboard(findViewById<TextView>(R.id.text_button_submit))
                otpF()
            }
        })
        findViewById<TextView>(R.id.text_button_verify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isOtpValid assigns mOtp on success, which verifyUser then sends.
                if (isOtpValid()) {
                    verifyUser()
                }
            }
        })
    }

    private fun setDatas() {
        // Show only the last four digits of the saved number
        var s = ("******" + sharedPreferences.getString("mobileMkgt", "1234567890")!!.takeLast(4))
        // The masked number is passed as the format argument to the language-specific
        // sOtpDescription.
        findViewById<TextView>(R.id.text_otp_description).text = String.format(sOtpDescription, s)
        // The six watchers chain focus: a box holding one character moves focus to the next box,
        // and boxes two to six send focus back to the previous box when emptied, e.g. clearing
        // otp3 returns focus to otp2.
        findViewById<EditText>(R.id.otp1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp1).text.toString()
                // Only otp1 trims before checking, so a lone space here does not advance; it has
                // no backward step because it is the first box.
                if (s.trim().length == 1) findViewById<EditText>(R.id.otp2).requestFocus()
            }
        })
        findViewById<EditText>(R.id.otp2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = findViewById<EditText>(R.id.otp2).text.toString()
                // onTextChanged fires after the text has changed, so a length of 0 means this box
                // was just emptied.
                if (s.length == 0) findViewById<EditText>(R.id.otp1).requestFocus()
            }

            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp2).text.toString()
                if (s.length == 1) findViewById<EditText>(R.id.otp3).requestFocus()
            }
        })
        findViewById<EditText>(R.id.otp3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = findViewById<EditText>(R.id.otp3).text.toString()
                if (s.length == 0) findViewById<EditText>(R.id.otp2).requestFocus()
            }

            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp3).text.toString()
                if (s.length == 1) findViewById<EditText>(R.id.otp4).requestFocus()
            }
        })
        findViewById<EditText>(R.id.otp4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = findViewById<EditText>(R.id.otp4).text.toString()
                if (s.length == 0) findViewById<EditText>(R.id.otp3).requestFocus()
            }

            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp4).text.toString()
                if (s.length == 1) findViewById<EditText>(R.id.otp5).requestFocus()
            }
        })
        findViewById<EditText>(R.id.otp5).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = findViewById<EditText>(R.id.otp5).text.toString()
                if (s.length == 0) findViewById<EditText>(R.id.otp4).requestFocus()
            }

            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp5).text.toString()
                if (s.length == 1) findViewById<EditText>(R.id.otp6).requestFocus()
            }
        })
        findViewById<EditText>(R.id.otp6).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = findViewById<EditText>(R.id.otp6).text.toString()
                if (s.length == 0) findViewById<EditText>(R.id.otp5).requestFocus()
            }

            override fun afterTextChanged(editable: Editable) {
                var s = findViewById<EditText>(R.id.otp6).text.toString()
                // Typing the last digit submits automatically, along the same path as the verify
                // button, when all six boxes are non-blank.
                if (s.length == 1) {
                    if (isOtpValid()) {
                        verifyUser()
                    }
                }
            }
        })
    }

    /**
     * Returns false and shows an alert when the stored connectivity flag is false or any of
     * the six boxes is blank after trimming. Only on success does it assign mOtp, which verifyUser
     * sends.
     */
    fun isOtpValid(): Boolean {
        // This reads the flag stored by onCreate or the last otpF call; it does not query
        // connectivity again.
        if (!isInternetPresent) {
            dialogGeneral(this, sAlert, sNoInternet)
            return false
        }
        // Every box is trimmed before the check, so a box holding only a space counts as empty.
        if (findViewById<EditText>(R.id.otp1).text.toString().trim().length == 0 || findViewById<EditText>(R.id.otp2).text.toString().trim().length == 0 || findViewById<EditText>(R.id.otp3).text.toString().trim().length == 0 || findViewById<EditText>(R.id.otp4).text.toString().trim().length == 0 || findViewById<EditText>(R.id.otp5).text.toString().trim().length == 0 || findViewById<EditText>(R.id.otp6).text.toString().trim().length == 0
        ) {
            // This alert always uses the English title string, whatever the chosen language.
            dialogGeneral(this, getString(R.string.mkgt_alert_english), getString(R.string.mkgt_otp_correctly))
            return false
        }
        // Boxes holding 1,2,3,4,5,6 give mOtp "123456"; the code concatenates whatever each
        // trimmed box contains.
        mOtp = findViewById<EditText>(R.id.otp1).text.toString().trim() + findViewById<EditText>(R.id.otp2).text.toString().trim() + findViewById<EditText>(R.id.otp3).text.toString().trim() + findViewById<EditText>(R.id.otp4).text.toString().trim() + findViewById<EditText>(R.id.otp5).text.toString().trim() + findViewById<EditText>(R.id.otp6).text.toString().trim()
        return true
    }

    /**
     * A single-button alert whose handlers only dismiss it; context!! throws on a null context,
     * and the dialog is shown only when Common.isAlive(activity) returns true.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val dialogHelp =
            CommonDialog(context, title, message, null, context!!.getString(R.string.mkgt_ok_english), true, false, true)
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogHelp.setCanceledOnTouchOutside(false)
        dialogHelp.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialogHelp.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialogHelp.dismiss()
            }
        })
        dialogHelp.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (Common.isAlive(activity)) dialogHelp.show()
    }

    /**
     * Shows a two-button alert after a failed connectivity check. Its negative handler calls otpF
     * again, and otpF reads the connectivity afresh.
     */
    fun dialogGeneralInternetRetry(context: Context?, title: String, message: String) {
        val dialogHelp = CommonDialog(
            context, title, message, context!!.getString(R.string.mkgt_tryagain), context.getString(R.string.mkgt_exit), false, false, true
        )
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogHelp.setCanceledOnTouchOutside(false)
        dialogHelp.setListener(object : CommonDialog.OnButtonClick {
            // The positive handler closes the whole screen rather than only the dialog.
            override fun onPositiveButtonClick() {
                dialogHelp.dismiss()
                finish()
            }

            override fun onNegativeButtonClick() {
                dialogHelp.dismiss()
                otpF()
            }
        })
        dialogHelp.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) dialogHelp.show()
    }

    /**
     * Same single-button alert as dialogGeneral, except its positive handler also finishes the
     * activity.
     */
    fun dialogGeneralFinish(context: Context?, title: String, message: String) {
        val dialogHelp =
            CommonDialog(context, title, message, null, context!!.getString(R.string.mkgt_ok_english), true, false, true)
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogHelp.setCanceledOnTouchOutside(false)
        dialogHelp.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialogHelp.dismiss()
                finish()
            }

            override fun onNegativeButtonClick() {
                dialogHelp.dismiss()
            }
        })
        dialogHelp.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) dialogHelp.show()
    }

    fun otpF() {
        // Refreshes the stored flag so that a later isOtpValid call sees this result.
        isInternetPresent = cd.isConnectingToInternet()
        if (isInternetPresent) {
            mMobileNumberRegister = findViewById<EditText>(R.id.editText_mobile).text.trim().toString()
            // Empty input is rejected after trimming; then isDigitsOnly rejects anything else,
            // e.g. "98765 43210" with an inner space or "+9198765" with a plus sign. Any non-empty
            // all-digit string goes on to sendOtp.
            if (mMobileNumberRegister.isEmpty()) {
                dialogGeneral(
                    this,
                    sAlert,
                    resources.getString(R.string.mkgt_empty_mobileNumber)
                )
            } else {
                if (!TextUtils.isDigitsOnly(mMobileNumberRegister)) {
                    dialogGeneral(
                        this,
                        sAlert,
                        resources.getString(R.string.mkgt_error_digit)
                    )
                } else {
                    sendOtp()
                }
            }
        } else {
            dialogGeneralInternetRetry(
                this,
                sAlert,
                sNoInternet
            )
        }
    }

    /**
     * Shows the submit spinner before building the request; the spinner is hidden again by
     * redirectTOVerification or handleErrorMobile.
     */
    private fun sendOtp() {
        val jRequest = JSONObject()
        showProgressbarMobile()
        try {
            // Reads the field again rather than mMobileNumberRegister; because otpF calls sendOtp
            // directly, both hold the same trimmed text.
            jRequest.put("mobile", findViewById<EditText>(R.id.editText_mobile).text.trim().toString())
            jRequest.put("regId", UtilsPaisa(activity).regIdMkgt)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var body: RequestBody? = null
        try {
            // The JSON string is encrypted with Crypto.Encrypt and sent as a text/plain UTF-8
            // body; if either step throws, the exception is swallowed and body stays null.
            val text = RequestBody.create(
                "text/plain; charset=utf-8".toMediaTypeOrNull(),
                Crypto.Encrypt(jRequest.toString(), activity)
            )
            body = text
        } catch (e: Exception) {
        }

        // subscribeOn(io) runs the call off the main thread and observeOn(mainThread) delivers the
        // callbacks on it, so they can update views; adding the subscription to the composite lets
        // onDestroy cancel it.
        myCompositeDisposable.add(mAPIService!!.dpchangesend(body).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribeWith(object : CustomApiObserver(), Disposable {
                // The base observer's onNext runs first, then the raw encrypted reply is handed on
                // for decryption.
                override fun onNext(response: String) {
                    super.onNext(response)
                    redirectTOVerification(response)
                }

                // All three error paths restore the submit button and show the error text through
                // handleErrorMobile.
                override fun onCommonError(e: String) {
                    handleErrorMobile(e)
                }

                override fun onBadGateway(e: String) {
                    handleErrorMobile(e)
                }

                override fun onBadRequest(e: String) {
                    handleErrorMobile(e)
                }
            })
        )
    }

    /**
     * Decrypts the reply with Crypto.Decrypt and parses it as SendOtpModel. Status true stores the
     * session, sets otpSended, shows the message in the chosen language and switches panels;
     * status false only shows the message. Any exception is printed and leaves the panels
     * unchanged.
     */
    fun redirectTOVerification(res: String?) {
        try {
            var status: Boolean
            var sendOtpModel: SendOtpModel?
            var gson = Gson()
            sendOtpModel = gson.fromJson(
                Crypto.Decrypt(res!!, activity),
                SendOtpModel::class.java
            )
            // A null status throws here and is caught below, so no dialog appears and the panels
            // stay as they were.
            status = sendOtpModel.status!!
            if (status) {
                mSessionId = sendOtpModel.sessionId!!
                // From here on the back button shows the verify-first alert.
                otpSended = true
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.message!!
                    )
                } else {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.messageHindi!!
                    )
                }

                // Hides the number entry and shows the six OTP boxes, so further taps go to verify
                // instead of submit.
                findViewById<RelativeLayout>(R.id.relative_mobile).beGone()
                findViewById<RelativeLayout>(R.id.relative_otp).beVisible()
            } else {
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.message!!
                    )
                } else {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.messageHindi!!
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Sits outside the try so the submit spinner is hidden even when decryption or parsing
        // fails.
        hideProgressbarMobile()
    }

    /**
     * Needs mMobileNumberRegister and mSessionId from the send step and mOtp from isOtpValid; it
     * uses the verify-side spinner rather than the submit one.
     */
    private fun verifyUser() {
        val jRequest = JSONObject()
        showProgressbar()
        try {

            jRequest.put("mobile", mMobileNumberRegister)
            jRequest.put("regId", UtilsPaisa(activity).regIdMkgt)
            jRequest.put("sessionId", mSessionId)
            jRequest.put("otp", mOtp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var body: RequestBody? = null
        try {
            val text = RequestBody.create(
                "text/plain; charset=utf-8".toMediaTypeOrNull(),
                Crypto.Encrypt(jRequest.toString(), activity)
            )
            body = text
        } catch (e: Exception) {
        }

        // Same threading and disposal as sendOtp, but failures go to handleError, which restores
        // the verify button rather than submit.
        myCompositeDisposable.add(mAPIService!!.dpchangeverify(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : CustomApiObserver(), Disposable {
                override fun onNext(response: String) {
                    super.onNext(response)
                    redirectVerification(response)
                }

                override fun onCommonError(e: String) {
                    handleError(e)
                }

                override fun onBadGateway(e: String) {
                    handleError(e)
                }

                override fun onBadRequest(e: String) {
                    handleError(e)
                }
            })
        )
    }

    /**
     * Decrypts and parses the verify reply as VerifyMobileChangeModel; failures are printed
     * without a dialog, and the verify spinner is hidden afterwards on every path.
     */
    fun redirectVerification(res: String?) {
        try {
            var status: Boolean
            var sendOtpModel: VerifyMobileChangeModel?
            var gson = Gson()
            sendOtpModel = gson.fromJson(
                Crypto.Decrypt(res!!, activity),
                VerifyMobileChangeModel::class.java
            )
            status = sendOtpModel.status!!
            if (status) {

                val editor = sharedPreferences.edit()
                // Saves the mobile number returned by the server, not the typed one; setDatas
                // masks this key the next time the screen opens.
                editor.putString("mobileMkgt", sendOtpModel.mobile!!)
                editor.apply()

                // Success closes the screen without a confirmation dialog.
                finish()
            } else {
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.message!!
                    )
                } else {
                    dialogGeneral(
                        this@ChangeMobileMkgt,
                        sAlert,
                        sendOtpModel.messageHindi!!
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
       // Runs on every path, including after finish has been called on success.
       hideProgressbar()
    }

    /**
     * Swaps the verify button for its spinner and raises wait, which blocks the back button until
     * hideProgressbar runs.
     */
    fun showProgressbar()
    {
        wait = true;
        findViewById<ProgressBar>(R.id.progress_bar).beVisible()
        findViewById<TextView>(R.id.text_button_verify).beGone()
    }

    fun hideProgressbar()
    {
        wait = false;
        findViewById<ProgressBar>(R.id.progress_bar).beGone()
        findViewById<TextView>(R.id.text_button_verify).beVisible()
    }

    /**
     * Restores the verify button before showing the error text in a single-button alert.
     */
    private fun handleError(e: String) {
        hideProgressbar()
        dialogGeneral(
            this,
            sAlert,
            e
        )
    }

    /**
     * Both spinner pairs share the single wait flag, so either request in flight blocks the back
     * button.
     */
    fun showProgressbarMobile()
    {
        wait = true;
        findViewById<ProgressBar>(R.id.progress_bar_submit).beVisible()
        findViewById<TextView>(R.id.text_button_submit).beGone()
    }

    fun hideProgressbarMobile()
    {
        wait = false;
        findViewById<ProgressBar>(R.id.progress_bar_submit).beGone()
        findViewById<TextView>(R.id.text_button_submit).beVisible()
    }

    private fun handleErrorMobile(e: String) {
        hideProgressbarMobile()
        dialogGeneral(
            this,
            sAlert,
            e
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the in-flight request subscriptions, so their callbacks no longer run
        // against this destroyed activity.
        myCompositeDisposable.clear()
    }

    /**
     * Uses the given view's window token with no flags to hide the soft keyboard.
     */
    fun hideKeyboard(focus: View) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    override fun onBackPressed() {
        // wait starts false and is only assigned true or false, so the non-null assertion holds;
        // while a request runs the back button does nothing.
        if (!wait!!)
        {
            if (otpSended)
            {
                // Because otpSended is never reset, the back button stays blocked after a
                // successful send; the screen then closes only through verify success or one of
                // the dialogs that call finish.
                dialogGeneral(this, sAlert, getString(R.string.mkgt_verify_first))
            }
            else {
                super.onBackPressed()
            }
        }

    }
}

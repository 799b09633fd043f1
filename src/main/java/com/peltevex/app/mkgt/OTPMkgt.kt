/*
 * Runs a one-time-password screen: on opening it sends an OTP request for the mobile number stored
 * in the mkgt preferences, then lets the user type the code into six single-character fields and
 * verifies it. Both network calls take the same path. A JSON body is built, encrypted with Crypto
 * and posted through the ApiInterface from ApiUtils on an IO thread. The encrypted reply is then
 * decrypted and parsed on the main thread. The send reply supplies mSessionId, which the verify
 * request carries along with mOtp, so a send has to succeed before a verify. A verified reply sets
 * mgktSuccess and opens HomeMkgt, and failures surface as dialogs.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.CommonResponseModel
import com.peltevex.app.model.SendOtpModel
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

class OTPMkgt : AppCompatActivity()
{

    /**
     * Holds this activity, which is passed to Crypto, UtilsPaisa and Common.isAlive so they all
     * work with the same instance.
     */
    var activity: AppCompatActivity? = null
    /**
     * Set in onCreate and read again by each otpF call to refresh isInternetPresent.
     */
    internal lateinit var cd: ConnectionDetector
    private lateinit var myCompositeDisposable: CompositeDisposable
    private var mAPIService: ApiInterface? = null
    internal var call: Call<String>? = null
    /**
     * True between showProgressbar and hideProgressbar, that is while a send or verify request is
     * outstanding; onBackPressed reads it.
     */
    internal var wait: Boolean? = false
    /**
     * Connection state cached by onCreate and refreshed by every otpF call.
     */
    var isInternetPresent: Boolean = false
    /**
     * The six field values joined by isOtpValid; it must be set before verifyUser builds its body.
     */
    private lateinit var mOtp: String
    /**
     * Taken from a successful send reply in redirectTOVerification.
     */
    private lateinit var mSessionId: String
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt = Common.pref_name_mkgt


    /**
     * The fields are assigned before setDatas because its first step, otpF, uses cd, and sendOtp
     * then needs sharedPreferences, activity and mAPIService.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otpmkgt)

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this@OTPMkgt
        mAPIService = ApiUtils.getAPIServiceSpl(this)
        cd = ConnectionDetector(this)
        myCompositeDisposable = CompositeDisposable()
        isInternetPresent = cd.isConnectingToInternet


        setDatas()
        setClicks()


    }

    /**
     * Resend always requests a new OTP through otpF, which rechecks the connection first.
     */
    private fun setClicks() {
        findViewById<LinearLayout>(R.id.linear_resend).setOnClickListener {
            otpF()
        }


        // Verify goes through isOtpValid, which fills mOtp as a side effect before verifyUser
        // reads it.
        findViewById<TextView>(R.id.text_button_verify).setOnClickListener {

            if(isOtpValid()){
                verifyUser()

            }

        }

    }

    /**
     * Starts the first OTP send, fills the description with a masked number, then wires the six
     * digit fields together so focus follows typing.
     */
    private fun setDatas() {
        otpF();
        // Only the last four characters of the stored number are shown; for example, a stored
        // 9876543210 is displayed as ******3210.
        val mobile = sharedPreferences.getString("mobileMkgt", "1234567890")!!
        val mobileNumber = "******" + mobile.takeLast(4)
        findViewById<TextView>(R.id.text_otp_description).text = String.format(resources.getString(R.string.mkgt_otp_description_english), mobileNumber)


        // Focus moves forward when a digit is entered and back when a field is cleared
        findViewById<EditText>(R.id.otp1).addTextChangedListener(object : TextWatcher {

            // This field only moves focus forward. Unlike the others it trims before measuring, so
            // a lone space does not advance.
            override fun afterTextChanged(editable: Editable) {
                var text = findViewById<EditText>(R.id.otp1).text.toString()
                if (text.trim().length == 1) {
                    findViewById<EditText>(R.id.otp2).requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}


        })

        findViewById<EditText>(R.id.otp2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // onTextChanged runs before afterTextChanged, so clearing this field sends focus back
            // to otp1, while typing a character sends it on to otp3; otp3 to otp5 repeat this
            // pattern.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = findViewById<EditText>(R.id.otp2)
                if (text.text.toString().length == 0) {
                    findViewById<EditText>(R.id.otp1).requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val text = findViewById<EditText>(R.id.otp2)
                if (text.text.toString().length == 1) {

                    findViewById<EditText>(R.id.otp3).requestFocus()
                }


            }
        })
        findViewById<EditText>(R.id.otp3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = findViewById<EditText>(R.id.otp3)
                if (text.text.toString().length == 0) {
                    findViewById<EditText>(R.id.otp2).requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val text = findViewById<EditText>(R.id.otp3)
                if (text.text.toString().length == 1) {

                    findViewById<EditText>(R.id.otp4).requestFocus()
                }


            }
        })

        findViewById<EditText>(R.id.otp4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = findViewById<EditText>(R.id.otp4)
                if (text.text.toString().length == 0) {
                    findViewById<EditText>(R.id.otp3).requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val text = findViewById<EditText>(R.id.otp4)
                if (text.text.toString().length == 1) {

                    findViewById<EditText>(R.id.otp5).requestFocus()
                }


            }
        })

        findViewById<EditText>(R.id.otp5).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = findViewById<EditText>(R.id.otp5)
                if (text.text.toString().length == 0) {
                    findViewById<EditText>(R.id.otp4).requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val text = findViewById<EditText>(R.id.otp5)
                if (text.text.toString().length == 1) {

                    findViewById<EditText>(R.id.otp6).requestFocus()
                }


            }
        })
        findViewById<EditText>(R.id.otp6).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = findViewById<EditText>(R.id.otp6)
                if (text.text.toString().length == 0) {
                    findViewById<EditText>(R.id.otp5).requestFocus()
                }
            }

            // Filling the last field submits on its own: once otp6 holds one character, the same
            // check as the Verify button runs, and if all six fields are filled verifyUser is
            // called without a tap.
            override fun afterTextChanged(editable: Editable) {
                val text = findViewById<EditText>(R.id.otp6)
                if (text.text.toString().length == 1) {
                    if(isOtpValid()){
                        verifyUser()
                    }
                }
            }
        })

    }

    /**
     * Returns false after showing a dialog when the cached state is offline or any field is blank
     * after trimming; otherwise it stores the joined code in mOtp.
     */
    fun isOtpValid(): Boolean {
        // isInternetPresent is only read in onCreate and otpF, so a connection change after the
        // last send is not seen here.
        if (!isInternetPresent) {
            dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), resources.getString(R.string.mkgt_internet_error_english))
            return false
        }

        val otpFields = arrayOf(
            findViewById<EditText>(R.id.otp1),
            findViewById<EditText>(R.id.otp2),
            findViewById<EditText>(R.id.otp3),
            findViewById<EditText>(R.id.otp4),
            findViewById<EditText>(R.id.otp5),
            findViewById<EditText>(R.id.otp6)
        )

        // Only presence is checked, not that each character is a digit; for example, fields
        // holding 4, 8, 1, 0, 2 and 7 give mOtp "481027".
        if (otpFields.all { it.text.toString().trim().isNotEmpty() }) {
            mOtp = otpFields.joinToString("") { it.text.toString().trim() }
            return true
        } else {
            dialogGeneral(this, getString(R.string.mkgt_alert_english), getString(R.string.mkgt_otp_correctly))
            return false
        }
    }


    /**
     * A plain one-button message dialog whose OK only dismisses it. It is shown only when
     * Common.isAlive(activity) returns true; otherwise it is built but never shown.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val oK = context!!.getString(R.string.mkgt_ok_english)
        val dialog = CommonDialog(context, title, message, null, oK, true, false, true)

        // FEATURE_NO_TITLE has to be requested before the dialog is shown, which is why it comes
        // before show at the end.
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
     * Shown by otpF when no connection is found. One button calls otpF again, which rechecks the
     * connection and either sends or shows this dialog anew, and the other closes the screen with
     * finish. Tapping outside does not dismiss it.
     */
    fun dialogGeneralInternetRetry(context: Context?, title: String, message: String) {

        val tryAgain = context!!.getString(R.string.mkgt_tryagain)
        val exit = context.getString(R.string.mkgt_exit)
        val dialog = CommonDialog(context, title, message, tryAgain, exit, false, false, true)


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
                finish()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
                otpF()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

    /**
     * Same as dialogGeneral except that OK also finishes the activity, so a rejected send closes
     * the screen once acknowledged.
     */
    fun dialogGeneralFinish(context: Context?, title: String, message: String) {
        val oK = context!!.getString(R.string.mkgt_ok_english)
        val dialog = CommonDialog(context, title, message, null, oK, true, false, true)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
                finish()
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
     * Every OTP send passes through here, whether from screen start, Resend or the retry dialog.
     * It refreshes isInternetPresent first, so isOtpValid sees the state from the latest send
     * attempt.
     */
    fun otpF() {
        isInternetPresent = cd.isConnectingToInternet
        if (isInternetPresent) {
            sendOtp()
        } else {
            dialogGeneralInternetRetry(this, resources.getString(R.string.mkgt_alert_english), resources.getString(R.string.mkgt_internet_error_english))
        }
    }

    /**
     * The progress bar is shown before the request is built. It is hidden again by
     * redirectTOVerification when a reply arrives, or by handleError on the error callbacks.
     */
    private fun sendOtp() {
        var jRequest = JSONObject()
        showProgressbar()
        try {
            // A missing number falls back to an empty string here, unlike the display default used
            // in setDatas.
            jRequest.put("mobile", sharedPreferences.getString("mobileMkgt", ""))
            jRequest.put("regId", UtilsPaisa(activity).getRegIdMkgt())
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        var body: RequestBody? = null
        try {
            // The server receives the JSON encrypted by Crypto.Encrypt as a text/plain body, and
            // its reply comes back in encrypted form, which the redirect methods decrypt.
            body = RequestBody.create(
                "text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(
                    jRequest.toString(), activity
                )
            )
        } catch (e: Exception) {
        }
        val sendOtpObserver = object : CustomApiObserver(), Disposable {
            override fun onNext(m: String) {
                super.onNext(m)
                redirectTOVerification(m)
            }

            override fun onCommonError(error: String) {
                handleError(error)
            }

            override fun onBadGateway(error: String) {
                handleError(error)
            }

            override fun onBadRequest(error: String) {
                handleError(error)
            }
        }

        // subscribeOn moves the call to an IO thread and observeOn delivers callbacks on the main
        // thread, so they may touch views; adding it to myCompositeDisposable lets onDestroy
        // cancel it.
        myCompositeDisposable.add(
            mAPIService!!.dpsend(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(sendOtpObserver)
        )
    }

    /**
     * Any exception while decrypting or parsing is caught and printed, including a null status or
     * sessionId hitting !!. hideProgressbar still runs after the try, so a malformed reply still
     * restores the Verify button.
     */
    fun redirectTOVerification(res: String?) {
        try {
            val gson = Gson()
            val response = gson.fromJson(Crypto.Decrypt(res!!, activity), SendOtpModel::class.java)
            if (response.status!!) {
                // verifyUser reads mSessionId, so a verify attempt before a successful send fails
                // when building the request and is caught in its exception handler, leaving
                // sessionId and the OTP out of the body.
                mSessionId = response.sessionId!!
                dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), response.message!!)
            } else {
                dialogGeneralFinish(this, resources.getString(R.string.mkgt_alert_english), response.message!!)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hideProgressbar()
    }

    /**
     * Sends the same mobile and regId as sendOtp, plus the session id and the code; the progress
     * bar shown here is cleared by redirectVerification or handleError.
     */
    private fun verifyUser() {
        var jRequest = JSONObject()
        showProgressbar()
        try {
            jRequest.put("mobile", sharedPreferences.getString("mobileMkgt", ""))
            jRequest.put("regId", UtilsPaisa(activity).getRegIdMkgt())
            jRequest.put("sessionId", mSessionId)
            jRequest.put("otp", mOtp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var body: RequestBody? = null
        try {
            body = RequestBody.create(
                "text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(
                    jRequest.toString(), activity
                )
            )
        } catch (e: Exception) {
        }

        val verifyUserObserver = object : CustomApiObserver(), Disposable {
            override fun onNext(m: String) {
                super.onNext(m)
                redirectVerification(m)
            }

            override fun onCommonError(error: String) {
                handleError(error)
            }

            override fun onBadGateway(error: String) {
                handleError(error)
            }

            override fun onBadRequest(error: String) {
                handleError(error)
            }
        }

        myCompositeDisposable.add(
            mAPIService!!.dpverify(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(verifyUserObserver)
        )
    }

    /**
     * A true status is the only path to HomeMkgt: the flag is saved, HomeMkgt is started and this
     * activity finishes, so back navigation cannot return here.
     */
    fun redirectVerification(res: String?) {
        try {
            val gson = Gson()
            val response = gson.fromJson(Crypto.Decrypt(res!!, activity), CommonResponseModel::class.java)
            if (response.status!!) {

                val editor = sharedPreferences.edit()
                editor.putBoolean("mgktSuccess", true)
                // commit writes synchronously, so mgktSuccess is stored before HomeMkgt starts and
                // can read it.
                editor.commit();
                startActivity(Intent(this, HomeMkgt::class.java))
                finish()
            } else {
                // For a rejected code the server message is shown and the user stays on the screen
                // to retry or resend, with the fields left as typed.
                dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), response.message!!)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hideProgressbar()
    }




    /**
     * Hides the Verify button while a request runs, so it cannot be tapped a second time until
     * hideProgressbar brings it back.
     */
    fun showProgressbar() {
        wait = true
        findViewById<ProgressBar>(R.id.progress_bar).beVisible()
        findViewById<TextView>(R.id.text_button_verify).beGone()
    }

    fun hideProgressbar() {
        wait = false
        findViewById<ProgressBar>(R.id.progress_bar).beGone()
        findViewById<TextView>(R.id.text_button_verify).beVisible()
    }

    /**
     * Shared by the error callbacks of both observers; the progress bar is hidden before the
     * message appears.
     */
    private fun handleError(message: String) {
        hideProgressbar()
        dialogGeneral(this, resources.getString(R.string.mkgt_alert_english), message)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Clearing disposes any request still in flight, so its callbacks do not run against a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable.clear()
    }

    // Leaving this screen is not allowed until the OTP is verified
    override fun onBackPressed() {
        // super.onBackPressed is never called, so back never leaves this screen. While wait is
        // true the press is ignored; otherwise a reminder dialog is shown.
        if (!wait!!)
            dialogGeneral(this, resources.getString(R.string.mkgt_alert_english),getString(R.string.mkgt_verify_first))
    }

}

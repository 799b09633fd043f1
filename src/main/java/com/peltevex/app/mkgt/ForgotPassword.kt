/*
 * A screen where the user enters a mobile number to request a password reset. Tapping submit
 * checks connectivity and that the number is not blank. sendPassword then shows a progress bar,
 * encrypts {"mobile": number} with Crypto and posts it through forgotpass. The reply is decrypted
 * into CommonResponseModel and its message is shown in a dialog, while the error callbacks show
 * their own text instead. onCreate must run first, because it sets up the preferences, API
 * service, connection detector and disposable container that the later methods use.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.CommonResponseModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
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

class ForgotPassword : AppCompatActivity() {
    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null

    internal lateinit var cd: ConnectionDetector

    private lateinit var myCompositeDisposable: CompositeDisposable

    internal lateinit var sharedPreferences : SharedPreferences
    /**
     * Set to true by showProgressbar and to false by hideProgressbar while a request is pending.
     */
    internal var wait: Boolean? = false
    var isInternetPresent: Boolean = false
    internal var call: Call<String>? = null
    internal var pref_name_mkgt : String = Common.pref_name_mkgt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this

        // The forgotpass call on this service returns the observable that sendPassword subscribes
        // to.
        mAPIService = ApiUtils.getAPIServiceSpl(this)

        cd = ConnectionDetector(activity!!)

        myCompositeDisposable = CompositeDisposable()

        // Connectivity is sampled here and again on each isvalidNumber.
        isInternetPresent = cd.isConnectingToInternet

        setDatas()

    }

    private    fun setDatas() {

        // sendPassword runs only after isvalidNumber passes. If the check fails, this branch shows
        // a general alert dialog.
        findViewById<TextView>(R.id.text_button_submit).setOnClickListener {
            if (isvalidNumber()){
                sendPassword()
            }else{
                dialogGeneral(this,getString(R.string.alert),getString(R.string.mkgt_something_wrong))
            }
        }
    }

    private fun sendPassword() {
        val json = JSONObject()
        // The submit button is hidden before the body is built, so it cannot be tapped again while
        // the request is pending.
        showProgressbar()

        try {
            // Only leading and trailing whitespace is trimmed, so " 98765 " is sent as "98765".
            json.put("mobile", findViewById<EditText>(R.id.editText_mobile).text.trim())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var Body : RequestBody? = null

        try {
            // The encrypted JSON text is sent as a text/plain body. If Crypto.Encrypt throws, the
            // catch leaves Body null and it is passed to forgotpass as it is.
            Body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(json.toString(), activity!!))

        }catch (e1: Exception) {
        }

        // subscribeOn(io) runs the network call off the main thread whatever its position in the
        // chain. observeOn(mainThread) delivers the callbacks where they can touch views.
        myCompositeDisposable.add(mAPIService!!.forgotpass(Body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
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
     * The reply is decrypted with the same Crypto and activity that encrypted the request. Any
     * exception, such as a null message hitting the !!, is only printed and shows no dialog.
     * hideProgressbar runs after the try, so the button comes back in every case.
     */
    fun redirectVerification(res : String?){
        try {
            val modelResult = Gson().fromJson(Crypto.Decrypt(res!!, activity!!),
                    CommonResponseModel::class.java)
            this.dialogGeneral(
                    this,
                    resources.getString(R.string.mkgt_alert_english),
                     modelResult.message!!)


        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hideProgressbar()
    }

    fun showProgressbar() {
        wait = true
        findViewById<ProgressBar>(R.id.progress_bar).beVisible()
        findViewById<TextView>(R.id.text_button_submit).beGone()
    }

    fun hideProgressbar() {
        wait = false
        findViewById<ProgressBar>(R.id.progress_bar).beGone()
        findViewById<TextView>(R.id.text_button_submit).beVisible()
    }

    /**
     * The button is restored before the error dialog is shown.
     */
    private fun handleError(message: String) {
        hideProgressbar()
        this.dialogGeneral(
            this,
            resources.getString(R.string.mkgt_alert_english),
            message
        )
    }

    /**
     * Connectivity is checked again on every call and before the number, so an offline user with
     * an empty field sees only the internet dialog. A field that holds only spaces trims to length
     * 0 and is rejected.
     */
    fun isvalidNumber(): Boolean {
        isInternetPresent = cd.isConnectingToInternet
        if (!isInternetPresent) {
            this.dialogGeneral(
                this,
                resources.getString(R.string.mkgt_alert_english),
                resources.getString(R.string.mkgt_internet_error_english)
            )
            return false
        } else if (findViewById<EditText>(R.id.editText_mobile).text.trim().length > 0) {
            return true
        } else {
            this.dialogGeneral(
                this,
                getString(R.string.alert),
                getString(R.string.mkgt_empty_mobileNumber)
            )
            return false
        }
    }


     /**
      * The context must not be null because of the !!. Both buttons only dismiss the dialog, and
      * it is shown only when Common.isAlive(activity) returns true.
      */
     fun dialogGeneral(context : Context? , title: String, message: String) {

        var dialog = CommonDialog(
            context!!,
            title,
        message,
        null,
            context.getString(R.string.mkgt_ok_english),
        true,
        false,
        true
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Taps outside the dialog do not close it, so it goes away only through its buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {

                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }
}

/*
 * Shows a user's profile from a remote API, lets the user edit the name and referral code, and
 * sends the changes back. Each request is a JSON object encrypted with Crypto.Encrypt and sent as
 * a plain-text body. Each response is decrypted and parsed into ProfileDataModel before any view
 * is touched. The first load covers the whole form with a central spinner, while an update only
 * swaps the button for a small spinner. Both set wait, which blocks the back button. A failed load
 * closes the screen once its dialog is confirmed, but a failed update leaves the screen open.
 * Confirming the change-mobile dialog opens ChangeMobileMkgt, and onResume then reloads the
 * profile.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.ProfileDataModel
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
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_profile_mkgt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class ProfileMkgt : AppCompatActivity() {

    internal lateinit var cd: ConnectionDetector
    var isInternetPresent: Boolean = false

    /**
     * True while a load or update request is in flight. It starts as false and is only ever
     * assigned true or false here, so the unwrap in onBackPressed does not meet null.
     */
    internal var wait: Boolean? = false
    /**
     * Set just before ChangeMobileMkgt is started. onResume reads and resets it so that the
     * profile is reloaded exactly once when the user returns.
     */
    internal var isRedirected: Boolean = false

    internal var call: Call<String>? = null

    private var mAPIService: ApiInterface? = null
    internal lateinit var sAlert: String
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sNoInternet: String
    internal lateinit var sChangeMobileDescription: String

    /**
     * Holds both API subscriptions so that onDestroy can dispose them together. After that, a late
     * response is not delivered to views of a destroyed screen.
     */
    private lateinit var myCompositeDisposable: CompositeDisposable

    var activity: AppCompatActivity? = null

    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * The same preferences file supplies languageIndex, which is read here in setLanguage and
     * again when choosing the update message.
     */
    internal var pref_name_mkgt = Common.pref_name_mkgt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_mkgt)

        // Must be opened before setLanguage runs, because that method reads languageIndex from it.
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        // Placed after activity is assigned, because the API service and ConnectionDetector are
        // both built from that reference.
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Connectivity is read here and read again before each load and update.
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()

        // setLanguage must run before setDatas. The load can show the no-internet dialog at once,
        // and that dialog reads the lateinit strings sAlert, sNoInternet and sOk. If they were not
        // yet set, the access would throw UninitializedPropertyAccessException.
        setLanguage()
        setDatas()
        setClicks()
    }

    private fun setLanguage() {
        // A languageIndex of 2 selects the _hindi strings. Any other value, including the default
        // 1 when the key is missing, selects the _english ones.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            text_name_lable.text = getString(R.string.mkgt_name_english)
            text_mobile_lable.text = getString(R.string.mkgt_mobile_number_english)
            text_referrral_lable.text = getString(R.string.mkgt_referral_code_english)
            text_button_update.text = getString(R.string.mkgt_update_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription =
                    getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
        } else {
            text_name_lable.text = getString(R.string.mkgt_name_hindi)
            text_mobile_lable.text = getString(R.string.mkgt_mobile_number_hindi)
            text_referrral_lable.text = getString(R.string.mkgt_referral_code_hindi)
            text_button_update.text = getString(R.string.mkgt_update_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription =
                    getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
        }
    }

    private fun setDatas() {
        getProfileDetails()
    }

    private fun setClicks() {
        // The mobile number is not edited in place. A tap only offers to move to the separate
        // change-mobile screen.
        text_mobilenumber.setOnClickListener {
            dialogChangeMobile(
                this,
                sAlert,
                sChangeMobileDescription
            )
        }

        text_button_update.setOnClickListener {
            // The keyboard is hidden before the request starts so that the inline spinner and any
            // result dialog are not covered by it.
            hideKeyboard(text_button_update)
            updateProfileDetails()
        }
    }

    private fun getProfileDetails() {
        // Connectivity is checked again on every call, because it may have changed since onCreate
        // or the previous request.
        isInternetPresent = cd.isConnectingToInternet
        if (isInternetPresent) {
            var paramObject = JSONObject()
            showProgressbarAll()

            try {
                // The load request carries only the stored regId. Field values are read from the
                // UI only in updateProfileDetails.
                paramObject.put("regId", UtilsPaisa(activity).regIdMkgt)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            // The JSON text is encrypted and sent as a text/plain UTF-8 body rather than as raw
            // JSON.
            try {
                body = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(paramObject.toString(), activity)
                )
            } catch (e: Exception) {
            }

            // subscribeOn(Schedulers.io()) runs the network call off the main thread.
            // observeOn(AndroidSchedulers.mainThread()) brings the callbacks back to the main
            // thread, where the views can safely be changed.
            myCompositeDisposable.add(
                mAPIService!!.profileMkgt(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver() {
                        // Any load error goes through handleErrorAll. It restores the form and
                        // shows a dialog whose OK button closes the screen, since there is no
                        // profile to show.
                        override fun onCommonError(e: String) {
                            handleErrorAll(e)
                        }

                        override fun onBadGateway(e: String) {
                            handleErrorAll(e)
                        }

                        override fun onBadRequest(e: String) {
                            handleErrorAll(e)
                        }

                        override fun onNext(response: String) {
                            super.onNext(response)
                            setProfileDetails(response)
                        }
                    })
            )
        } else {
            dialogGeneral(
                this,
                sAlert,
                sNoInternet
            )
        }
    }

    /**
     * Decrypts the response and parses it with Gson. When status is true it fills the name, the
     * mobile number and the visibility of the referral row. Any null met by a !! throws an
     * exception, which the generic catch absorbs, so the fields may be left partly filled.
     */
    fun setProfileDetails(res: String?) {
        try {
            val gson = Gson()
            val model = gson.fromJson(
                Crypto.Decrypt(res!!, activity),
                ProfileDataModel::class.java
            )

            if (model.status!!) {
                // The regId returned by the server replaces the stored one, so later requests send
                // the server's value.
                UtilsPaisa(activity).regIdMkgt = model.registerUser!!.regId!!
                editText_name.setText(model.registerUser!!.name!!)
                text_mobilenumber.text = model.registerUser!!.mobile!!
                // When isParentRefral is true, the referral row is hidden and cannot be edited.
                if (model.registerUser!!.isParentRefral!!) {
                    linear_referral.beGone()
                } else {
                    linear_referral.beVisible()
                }
            } else {
                // When status is false, the server message is shown and confirming it closes the
                // screen.
                dialogGeneralFinish(this, sAlert, model.message!!)
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try block, so the form reappears whether parsing succeeds, fails, or
        // status is false.
        hideprogressbarAll()
    }

    private fun updateProfileDetails() {
        isInternetPresent = cd.isConnectingToInternet
        if (isInternetPresent) {
            var paramObject = JSONObject()
            showProgressbar()

            try {
                paramObject.put("regId", UtilsPaisa(activity).regIdMkgt)
                // Both inputs are trimmed, so a value of only spaces is sent as an empty string.
                paramObject.put("refralCode", editText_referral.text.trim().toString())
                paramObject.put("name", editText_name.text.trim().toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(paramObject.toString(), activity)
                )
            } catch (e: Exception) {
            }

            myCompositeDisposable.add(
                mAPIService!!.updateprofileMkgt(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver() {
                        // Update errors only restore the button and show a dialog, which leaves
                        // the user's edits in place for another try.
                        override fun onCommonError(e: String) {
                            handleError(e)
                        }

                        override fun onBadGateway(e: String) {
                            handleError(e)
                        }

                        override fun onBadRequest(e: String) {
                            handleError(e)
                        }

                        override fun onNext(response: String) {
                            super.onNext(response)
                            setUpdatedProfileDetails(response)
                        }
                    })
            )
        } else {
            dialogGeneral(
                this,
                sAlert,
                sNoInternet
            )
        }
    }

    /**
     * Parses an update response the same way as a load response. It always shows a message,
     * picking message or messageHindi by language, whether status is true or false.
     */
    fun setUpdatedProfileDetails(res: String?) {
        try {
            val gson = Gson()
            val model = gson.fromJson(
                Crypto.Decrypt(res!!, activity),
                ProfileDataModel::class.java
            )

            if (model.status!!) {
                UtilsPaisa(activity).regIdMkgt = model.registerUser!!.regId!!
                editText_name.setText(model.registerUser!!.name!!)
                text_mobilenumber.text = model.registerUser!!.mobile!!
                if (model.registerUser!!.isParentRefral!!) {
                    // The referral text is cleared as its row is hidden, so a later update sends
                    // an empty refralCode instead of the old input.
                    editText_referral.text.clear()
                    linear_referral.beGone()
                } else {
                    linear_referral.beVisible()
                }

                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(this, sAlert, model.message!!)
                } else {
                    dialogGeneral(this, sAlert, model.messageHindi!!)
                }
            } else {
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(this, sAlert, model.message!!)
                } else {
                    dialogGeneral(this, sAlert, model.messageHindi!!)
                }
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Outside the try block, so the update button comes back even when parsing throws.
        hideprogressbar()
    }

    /**
     * Swapping the button for the spinner stops a second tap while an update is pending.
     */
    fun showProgressbar() {
        wait = true
        progress_bar.beVisible()
        text_button_update.beGone()
    }

    fun hideprogressbar() {
        wait = false
        progress_bar.beGone()
        text_button_update.beVisible()
    }

    /**
     * Hides the whole scroll view, so nothing can be edited until the first load has finished.
     */
    fun showProgressbarAll() {
        wait = true
        progress_bar_center.beVisible()
        scroll_profile.beGone()
    }

    fun hideprogressbarAll() {
        wait = false
        progress_bar_center.beGone()
        scroll_profile.beVisible()
    }

    private fun handleErrorAll(message: String) {
        hideprogressbarAll()
        dialogGeneralFinish(this, sAlert, message)
    }

    private fun handleError(message: String) {
        hideprogressbar()
        dialogGeneral(this, sAlert, message)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // While wait is true, back presses are ignored, so the screen cannot be left during a
        // request.
        if (!wait!!)
            super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before reloading, so later resumes, for example after a dialog or app
        // switch, do not trigger another request.
        if (isRedirected) {
            isRedirected = false
            getProfileDetails()
        }
    }

    /**
     * Shows a dialog with only an OK button (the negative text is null) that a touch outside
     * cannot dismiss. It is shown only when Common.isAlive(activity) returns true.
     */
    fun dialogGeneral(mContext: Context?, title: String, message: String) {
        var dialog = CommonDialog(mContext!!, title, message, null, sOk, true, false, false)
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
        // A transparent window background lets the dialog's own layout supply its look instead of
        // the default window frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

    /**
     * Same as dialogGeneral, except that the OK button also finishes the activity. It is used when
     * the screen cannot go on without profile data.
     */
    fun dialogGeneralFinish(mContext: Context?, title: String, message: String) {
        var dialog = CommonDialog(mContext!!, title, message, null, sOk, true, false, false)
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
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

    /**
     * Offers Cancel and OK. OK sets isRedirected before starting ChangeMobileMkgt, so that coming
     * back reloads the profile with the new number.
     */
    fun dialogChangeMobile(mContext: Context?, title: String, message: String) {
        var dialog = CommonDialog(mContext!!, title, message, sCancel, sOk, false, false, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
                isRedirected = true
                startActivity(Intent(mContext, ChangeMobileMkgt::class.java))
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

    fun hideKeyboard(focus: View) {
        // Uses the given view's window token to close the soft keyboard. Passing 0 as the flags
        // sets no extra hide conditions.
        val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}

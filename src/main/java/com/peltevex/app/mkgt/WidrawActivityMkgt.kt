/*
 * Shows the stored wallet balance and a list of past redemptions, and turns a typed whole amount
 * into points to send as a withdrawal request. onCreate loads preferences, the API service and a
 * connectivity reading, then picks the language strings, wires the clicks and fills the data,
 * which starts the history request. Both requests put regId and other fields into a JSONObject,
 * encrypt it with Crypto and send it as plain text through RxJava, with the network work on an IO
 * thread and the callbacks on the main thread. While a progress bar shows, the wait flag blocks
 * the back button, and a successful withdrawal saves the new balance and reloads the history.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.RedeemHistoryModel
import com.peltevex.app.model.WithdrawModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.UtilsPaisa
import com.google.gson.Gson
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.simplemobiletools.commons.extensions.toInt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_widraw_mkgt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class WidrawActivityMkgt : AppCompatActivity() {

    var activity: AppCompatActivity? = null
    internal lateinit var sharedPreferences: SharedPreferences
    private var mAPIService: ApiInterface? = null
    internal var pref_name_mkgt = Common.pref_name_mkgt
    internal var call: Call<String>? = null
    internal lateinit var cd: ConnectionDetector
    var isInternetPresent: Boolean = false
    /**
     * Holds both request subscriptions. onDestroy clears it so no callback touches views after the
     * screen is gone.
     */
    private lateinit var myCompositeDisposable: CompositeDisposable

    /**
     * These strings are filled only by setLanguage. Any dialog or error path that reads one before
     * setLanguage runs throws, because they are lateinit.
     */
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sNoInternet: String
    internal lateinit var sChangeMobileDescription: String
    internal lateinit var sAlertEmptyMoney: String
    internal lateinit var sLowBalance: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widraw_mkgt)

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Connectivity is read here and again on each widrawMoney; getRedeemHistory uses the last
        // value read.
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()

        // The order matters: getRedeemHistory, started from setDatas, may read sNoInternet at once
        // when offline, so setLanguage must run first.
        setLanguage()
        setClicks()
        setDatas()

    }

    private fun setLanguage() {
        // A stored value of 2 selects Hindi. Any other value, including the default of 1 when the
        // key is missing, selects English.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            text_activity_name.text = getString(R.string.mkgt_withdraw_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
            text_yourbalance_label.text = getString(R.string.mkgt_your_wallet_balance_english)
            sAlertEmptyMoney = getString(R.string.mkgt_empty_edittext_paytm_english)
            sLowBalance = getString(R.string.mkgt_low_balance_english)
        } else {
            text_activity_name.text = getString(R.string.mkgt_withdraw_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
            text_yourbalance_label.text = getString(R.string.mkgt_your_wallet_balance_hindi)
            sAlertEmptyMoney = getString(R.string.mkgt_empty_edittext_paytm_hindi)
            sLowBalance = getString(R.string.mkgt_low_balance_hindi)
        }
    }

    /**
     * One flag is shared by both progress bars, so whichever request hides its bar first sets it
     * back to false.
     */
    internal var wait: Boolean? = false

    private fun setDatas() {

        // If numberCalculationF throws, the raw float string is shown instead, for example
        // "2500.0".
        try {
            text_coin.text = Common.numberCalculationF(sharedPreferences.getFloat("mkgt_balance",0f))
        } catch (e: Exception) {
            text_coin.text = sharedPreferences.getFloat("mkgt_balance",0f).toString()
        }

        getRedeemHistory()
    }

    private fun setClicks() {

        icon_back.setOnClickListener {
            onBackPressed()
        }

        text_withdraw_lable.setOnClickListener {
            hideKeyboard(text_withdraw_lable)
            val money = editText_amount.text.toString().trim()

            // Blank input and text that is not an Int, such as "12.5", both show the empty-amount
            // alert.
            if(money.isNotEmpty()){
                val mMoney = money.toIntOrNull()
                if (mMoney == null) {
                    dialogGeneral(this,sAlert,sAlertEmptyMoney)
                    return@setOnClickListener
                }
                // each unit of money costs 1000 points
                val point = 1000L * mMoney

                // The float balance is cut to an Int, so 2500.7 compares as 2500: an input of 2
                // (2000 points) goes ahead, while 3 (3000 points) shows the low-balance alert.
                // Passing this check means point fits in an Int, so the narrowing on the next line
                // keeps its value. An input of 0 gives 0 points and passes.
                if(point <= sharedPreferences.getFloat("mkgt_balance",0f).toInt()){
                    widrawMoney(money,point.toInt())
                }else{
                    dialogGeneral(this,sAlert,sLowBalance)
                }

            }else{
                dialogGeneral(this,sAlert,sAlertEmptyMoney)
            }

        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view, with no extra flags.
     */
    fun hideKeyboard(focus: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    private fun getRedeemHistory() {
        // Uses the connectivity value stored by onCreate or by the latest widrawMoney, not a fresh
        // check.
        if (isInternetPresent) {
            val `object` = JSONObject()
            showProgressbarHistory()
            try {
                val regId = UtilsPaisa(activity).getRegIdMkgt()
                `object`.put("regId", regId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // If encryption throws, the body becomes null and the request is still made with it.
            val body = try {
                RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(`object`.toString(), activity))
            } catch (e: Exception) {
                null
            }

            // subscribeWith returns the observer itself, which also implements Disposable, so it
            // can be added to the composite. Every error callback leads to the same no-data state.
            myCompositeDisposable.add(mAPIService!!.userredeemhis(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver(), Disposable {

                        override fun onNext(response: String) {
                            super.onNext(response)
                            setRedeemHistory(response)
                        }

                        override fun onCommonError(e: String) {
                            handleErrorHistory(e)
                        }

                        override fun onBadGateway(e: String) {
                            handleErrorHistory(e)
                        }

                        override fun onBadRequest(e: String) {
                            handleErrorHistory(e)
                        }
                    }))
        } else {
            handleErrorHistory(sNoInternet)
        }
    }

    /**
     * Decrypts the response and parses it into RedeemHistoryModel. A true status with entries
     * fills the list. An empty list or a false status shows the no-data card. Any exception,
     * including one from a !! on a null field, is only logged and leaves the views as they were.
     * In every case the progress bar is hidden at the end.
     */
    fun setRedeemHistory(res: String?) {

        try {
            val gson = Gson()

            val history = gson.fromJson(Crypto.Decrypt(res!!, activity), RedeemHistoryModel::class.java)

            if (history.status!!) {

                if (history.redeemHistory!!.isNotEmpty()) {

                    val mAdapter = RedeemHistoryAdapter(this, history)

                    val mLayoutManager = LinearLayoutManager(this)
                    recycler_view_redeem_history!!.layoutManager = mLayoutManager
                    recycler_view_redeem_history!!.setHasFixedSize(true)
                    recycler_view_redeem_history!!.adapter = mAdapter

                    recycler_view_redeem_history.beVisible()
                    card_nodata.beGone()

                } else {
                    recycler_view_redeem_history.beGone()
                    card_nodata.beVisible()
                }
            } else {
                // Both language branches do the same thing: neither shows a message, only the
                // no-data card.
                if(sharedPreferences.getInt("languageIndex", 1)  != 2){
                    card_nodata.beVisible()
                    recycler_view_redeem_history.beGone()
                }else{
                    card_nodata.beVisible()
                    recycler_view_redeem_history.beGone()
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        hideprogressbarHistory()
    }

    fun showProgressbarHistory() {
        wait = true
        progress_bar_redeemHistory.beVisible()
    }

    fun hideprogressbarHistory() {
        wait = false
        progress_bar_redeemHistory.beGone()
    }

    /**
     * The message is not shown. Every history failure looks the same to the user: the no-data
     * card.
     */
    private fun handleErrorHistory(message: String) {
        hideprogressbarHistory()
        card_nodata.beVisible()
        recycler_view_redeem_history.beGone()
    }

    /**
     * Reads connectivity again and stores it in the field that later getRedeemHistory calls use.
     * amount is sent as the trimmed text the user typed, alongside the computed points and the
     * stored mobile number.
     */
    private fun widrawMoney(amount: String?, point: Int) {
        isInternetPresent = cd.isConnectingToInternet
        if (isInternetPresent) {
            val `object` = JSONObject()
            showProgressbar()
            try {
                val regId = UtilsPaisa(activity).getRegIdMkgt()
                `object`.put("regId", regId)
                `object`.put("amount", amount)
                `object`.put("points", point)
                `object`.put("paytmNumber", sharedPreferences.getString("mobileMkgt", "1235"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = try {
                RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(`object`.toString(), activity))
            } catch (e: Exception) {
                null
            }

            myCompositeDisposable.add(mAPIService!!.paytm(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver(), Disposable {

                        override fun onNext(response: String) {
                            super.onNext(response)
                            setStatus(response)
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
                    }))
        } else {
            handleError(sNoInternet)
        }
    }

    /**
     * Starts a history reload before parsing anything, so the list refreshes whether the
     * withdrawal succeeds, fails or cannot be decoded. On success it clears the input and saves
     * the returned balance, so the next balance check uses the server's figure. For either status
     * it shows the server's message in the chosen language.
     */
    fun setStatus(res: String?) {

        try {
            getRedeemHistory()
            val gson = Gson()

            val history = gson.fromJson(Crypto.Decrypt(res!!, activity), WithdrawModel::class.java)

            if (history.status!!) {
                editText_amount.text.clear()
                val editor = sharedPreferences.edit()
                editor.putFloat("mkgt_balance",  history.balance!!)
                editor.apply()
                try {
                    text_coin.text = Common.numberCalculationF(history.balance!!)
                } catch (e: Exception) {
                    text_coin.text = history.balance!!.toString()
                }

                if(sharedPreferences.getInt("languageIndex", 1)  != 2){
                    dialogGeneral(this,sAlert,history.message!!)
                }else{
                    dialogGeneral(this,sAlert,history.messageHindi!!)
                }
            } else {
                if(sharedPreferences.getInt("languageIndex", 1)  != 2){
                    dialogGeneral(this,sAlert,history.message!!)
                }else{
                    dialogGeneral(this,sAlert,history.messageHindi!!)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        hideprogressbar()
    }

    /**
     * Shows the message as the dialog body: sNoInternet when offline, otherwise the string passed
     * in by the observer.
     */
    private fun handleError(message: String) {
        hideprogressbar()
        dialogGeneral(this,sAlert,message)
    }

    fun showProgressbar() {
        wait = true
        text_withdraw_lable.beGone()
        progress_bar.beVisible()
    }

    fun hideprogressbar() {
        wait = false
        text_withdraw_lable.beVisible()
        progress_bar.beGone()
    }

    /**
     * Disposing the pending requests here stops setStatus or setRedeemHistory from running against
     * a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable.clear()
    }

    /**
     * While either request is running, back presses are ignored. The toolbar back icon also goes
     * through this check.
     */
    override fun onBackPressed() {
        if (!wait!!)
            super.onBackPressed()
    }

    /**
     * Builds a dialog with a single OK label taken from sOk. Both button callbacks only dismiss
     * it, and tapping outside does not close it. A null context throws at the !!. The dialog is
     * shown only when Common.isAlive(activity) returns true.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {


        val customDialog = CommonDialog(context!!, title, message, null, sOk
                , true, false, false)

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customDialog.setCanceledOnTouchOutside(false)

        customDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                customDialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                customDialog.dismiss()
            }
        })

        customDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (Common.isAlive(activity))
            customDialog.show()

    }
}

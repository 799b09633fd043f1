/*
 * Fetches the user's redeem history from the server and shows it in a list, with a progress bar
 * while it loads and a no-data card when the list is empty or the request fails. onCreate sets up
 * the preferences, the API service and a one-time connectivity check. It then chooses the display
 * strings, wires the back icon and starts the fetch. The request is a JSON object holding the
 * registration id, encrypted by Crypto and sent as a plain-text body; the reply is decrypted,
 * parsed by Gson into RedeemHistoryModel and bound to a RecyclerView. The wait flag is true while
 * the progress bar is visible, and back presses are ignored while it is set.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.RedeemHistoryModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.UtilsPaisa
import com.google.android.material.card.MaterialCardView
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

class RedeemHistoryMkgt : AppCompatActivity() {
    private var mAPIService: ApiInterface? = null
    internal lateinit var sOk: String
    internal lateinit var sAlert: String
    internal lateinit var sCancel: String
    internal lateinit var sNoInternet: String

    /**
     * Set only once, in onCreate; getRedeemHistory reads this snapshot, so a connection that
     * returns later is not noticed by this screen.
     */
    var isInternetPresent = false
    internal lateinit var cd: ConnectionDetector
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt: String = Common.pref_name_mkgt
    private lateinit var myCompositeDisposable: CompositeDisposable
    internal var call: Call<String>? = null
    var activity: AppCompatActivity? = null
    /**
     * True from showProgressbarHistory until hideprogressbarHistory; it starts as false, so the !!
     * in onBackPressed always has a value.
     */
    internal var wait: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_history_mkgt)
        // Must come before setLanguage, which reads languageIndex from these preferences.
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(this)
        cd = ConnectionDetector(activity)
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()
        // setLanguage has to run before setDatas, because the offline branch of the fetch uses
        // sNoInternet, a lateinit string that only setLanguage fills.
        setLanguage()
        setClicks()
        setDatas()
    }

    private fun setLanguage() {
        // A languageIndex of 2 selects the Hindi strings; any other value, including the default 1
        // when the key is missing, selects English.
        if (sharedPreferences.getInt("languageIndex", 1) == 2) {
            findViewById<TextView>(R.id.text_activity_name).text = getString(R.string.mkgt_redeemhistory_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
        } else {
            findViewById<TextView>(R.id.text_activity_name).text = getString(R.string.mkgt_redeemhistory_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
        }
    }

    private fun setDatas() {
        getRedeemHistory()
    }

    private fun setClicks() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
    }

    private fun getRedeemHistory() {
        if (this.isInternetPresent) {
            val jRequest = JSONObject()
            // The progress bar is shown before the request is built, so wait stays true for the
            // whole call; both setRedeemHistory and handleErrorHistory hide it again.
            showProgressbarHistory()
            try {
                // The stored id string is converted to a number, so a stored "42" is sent as
                // {"regId":42}.
                jRequest.put(
                    "regId",
                    UtilsPaisa(activity).getRegIdMkgt().toInt()
                )


            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var req: RequestBody? = null
            try {
                // The full JSON text is encrypted with the activity as context and wrapped in a
                // text/plain UTF-8 body; if this throws, req remains null and is passed to the
                // call unchanged.
                req =
                    RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), com.peltevex.app.aes.Crypto.Encrypt(
                        jRequest.toString(),
                        activity
                    ))
            } catch (e: Exception) {
            }

            // Adding the subscription to the composite lets onDestroy dispose of it when the
            // screen goes away.
            myCompositeDisposable.add(
                mAPIService!!.userredeemhis(req)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver(), Disposable {
                        override fun onNext(response: String) {
                            super.onNext(response)
                            setRedeemHistory(response)
                        }

                        // All three error callbacks go to the same handler, so every kind of
                        // failure ends with the no-data card.
                        override fun onCommonError(e: String) {
                            handleErrorHistory(e)
                        }

                        override fun onBadGateway(e: String) {
                            handleErrorHistory(e)
                        }

                        override fun onBadRequest(e: String) {
                            handleErrorHistory(e)
                        }
                    })
            )

        } else {
            // No request is made in this case and the progress bar is never shown; only the
            // no-data card appears.
            handleErrorHistory(sNoInternet)
        }
    }

    /**
     * Decrypts and parses the reply, then decides whether the list or the no-data card is visible.
     */
    fun setRedeemHistory(res: String?) {
        try {
            val res_dectypted = Crypto.Decrypt(res!!, activity)
            val gson = Gson()
            val result = gson.fromJson(res_dectypted, RedeemHistoryModel::class.java)
            // If status is false, the no-data card is shown; both language branches below do the
            // same thing.
            if (result.status!!) {
                if (result.redeemHistory!!.isNotEmpty()) {
                    // The adapter receives the whole parsed model rather than just the history
                    // list.
                    val adapter = RedeemHistoryAdapter(this, result)
                    val layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).layoutManager =
                        layoutManager
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).setHasFixedSize(
                        true
                    )
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).adapter = adapter
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).beVisible()
                    findViewById<MaterialCardView>(R.id.card_nodata).beGone()
                } else {
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).beGone()
                    findViewById<MaterialCardView>(R.id.card_nodata).beVisible()
                }
            } else {
                if (sharedPreferences.getInt("languageIndex", 1) == 2) {
                    findViewById<MaterialCardView>(R.id.card_nodata).beVisible()
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).beGone()
                } else {
                    findViewById<MaterialCardView>(R.id.card_nodata).beVisible()
                    findViewById<RecyclerView>(R.id.recycler_view_redeem_history).beGone()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after success and after any caught exception, so wait is always cleared once a
        // reply arrives.
        hideprogressbarHistory()
    }

    fun showProgressbarHistory() {
        wait = true
        val pbar: ProgressBar = findViewById<View>(R.id.progress_bar_redeemHistory) as ProgressBar
        pbar.beVisible()
    }

    /**
     * Clearing wait here is what lets back presses work again.
     */
    fun hideprogressbarHistory() {
        wait = false
        val pbar: ProgressBar = findViewById<View>(R.id.progress_bar_redeemHistory) as ProgressBar
        pbar.beGone()
    }

    /**
     * Hides the progress bar, which also clears wait, then shows the no-data card in place of the
     * list.
     */
    private fun handleErrorHistory(message: String) {
        hideprogressbarHistory()
        findViewById<MaterialCardView>(R.id.card_nodata).beVisible()
        findViewById<RecyclerView>(R.id.recycler_view_redeem_history).beGone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes of every added subscription, so a reply that arrives after the screen is
        // destroyed never reaches setRedeemHistory.
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // While a request is running, back presses are ignored, both from the system and from the
        // back icon wired in setClicks.
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * Builds a dialog with only a positive button labelled with sOk; both button callbacks simply
     * dismiss it.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val dialog = CommonDialog(
            context!!, title,
            message, null, sOk,
            onlyPositive = true,
            newUpdateDialog = false,
            updateDialog = false
        )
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
        val window = dialog.window
        // A transparent window background means only the dialog's own layout is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is shown only when Common.isAlive(activity) returns true.
        if (Common.isAlive(activity))
            dialog.show()
    }
}

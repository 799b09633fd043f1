/*
 * Shows a leaderboard screen. On creation it reads the language choice and an info link from
 * private preferences, wires the back, info and winners clicks, then requests the leaderboard once
 * if the connectivity check made at creation passed. The response string is decrypted with
 * Crypto.Decrypt and parsed by Gson into DpLeaderBoardModel. A true status fills the recycler view
 * through LeaderboardAdapter, and a false status raises an alert in the chosen language. The wait
 * flag, set by showProgressbar and cleared by hideprogressbar, blocks back navigation while the
 * request runs, and the request's subscription lives in a CompositeDisposable cleared in
 * onDestroy.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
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
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_leader_board_mkgt.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class LeaderBoardMkgt : AppCompatActivity() {

    private lateinit var myCompositeDisposable: CompositeDisposable
    private var mAPIService: ApiInterface? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt = Common.pref_name_mkgt
    var activity: AppCompatActivity? = null
    var isInternetPresent = false
    internal lateinit var cd: ConnectionDetector
    internal var call: Call<String>? =null
    /**
     * Nullable, but this class only ever assigns true or false, and onBackPressed unwraps it with
     * !!.
     */
    internal var wait:Boolean?=false

    internal lateinit var sOk:String
    internal lateinit var sCancel:String
    internal lateinit var sAlert:String
    internal lateinit var sChangeMobileDescription:String
    internal lateinit var sNoInternet:String
    internal lateinit var sBonusHeader:String
    internal lateinit var url:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board_mkgt)

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity as AppCompatActivity)
        cd = ConnectionDetector(activity)
        // Read once here; getLeaderBoardData relies on this value and does not check connectivity
        // again.
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable= CompositeDisposable()

        // Order matters: setDatas reads sBonusHeader and the dialogs read sAlert and sOk, which
        // are lateinit and would throw if setLanguage had not run first.
        setLanguage()
        setClicks()
        setDatas()
    }

    private fun setLanguage() {
        // A languageIndex of 2 selects Hindi; any other value, including the default 1 when the
        // key is missing, selects English.
        if (sharedPreferences!!.getInt("languageIndex", 1) != 2) {
            text_activity_name.setText(getString(R.string.mkgt_leaderboard_english))
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
            sBonusHeader = getString(R.string.mkgt_bonus_for_top_leader_english)
            // A missing key yields an empty url, which the info click still tries to open.
            url = sharedPreferences.getString("infoLeaderboardEnglish", "").toString()
        } else {
            text_activity_name.setText(getString(R.string.mkgt_leaderboard_hindi))
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
            sBonusHeader = getString(R.string.mkgt_bonus_for_top_leader_hindi)
            url = sharedPreferences.getString("infoLeaderboardHindi", "").toString()
        }
    }

    private fun setDatas() {
        text_leaderboard_label.text=sBonusHeader
        getLeaderBoardData()
    }

    private fun setClicks() {
        icon_back.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        icon_info.setOnClickListener(View.OnClickListener {
            // If no app can handle the parsed url, for example an empty one, startActivity throws
            // and the catch shows a toast instead of crashing.
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                startActivity(browserIntent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(activity, "Unable to reach server", Toast.LENGTH_SHORT).show()
            }
        })

        layout_winner.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, LeaderWinnersActivity::class.java))
        })
    }

    private fun getLeaderBoardData() {
        if (isInternetPresent) {
            val jsonObject = JSONObject()
            showProgressbar()
            // subscribeOn(io) runs the network call off the main thread, and observeOn(main)
            // delivers callbacks on the UI thread so setLeaderBoard can touch views. The
            // subscription is added to the disposable so onDestroy can drop it.
            myCompositeDisposable.add(mAPIService!!.leaderboard()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver() {
                        override fun onNext(response: String) {
                            super.onNext(response)
                            setLeaderBoard(response)
                        }

                        // All three error callbacks go through handleError, which hides the
                        // spinner first; without that, wait would stay true and back navigation
                        // would stay blocked.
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
        } else {
            // No spinner is shown on this path, so wait stays false and the user can still leave.
            dialogGeneral(this,sAlert,sNoInternet)
        }
    }

    /**
     * Any failure, such as a null res, a null status or a null message hit by !!, or a decrypt or
     * parse error, is printed and swallowed. hideprogressbar sits after the try, so the spinner is
     * cleared in every case.
     */
    fun setLeaderBoard(res: String?) {
        try {
            val gson = Gson()
            val responseData = gson.fromJson(Crypto.Decrypt(res!!, activity), DpLeaderBoardModel::class.java)
            val status = responseData.status
            // A missing status makes !! throw, which falls into the generic Exception catch, so no
            // list or dialog appears.
            if (status!!) {
                val transaction_adapter = LeaderboardAdapter(this, responseData)
                val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
                recycler_view_level_earning!!.layoutManager = mLayoutManager
                recycler_view_level_earning!!.setHasFixedSize(true)
                recycler_view_level_earning!!.adapter = transaction_adapter
            } else {
                // Uses the same rule as setLanguage: 2 means Hindi, anything else English.
                if (sharedPreferences!!.getInt("languageIndex", 1) != 2) {
                    val message = responseData.message
                    dialogGeneral(this,sAlert,message!!)
                } else {
                    val message = responseData.messageHindi
                    dialogGeneral(this,sAlert,message!!)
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
     * Hides the list while loading; hideprogressbar shows it again even after an error, leaving an
     * empty list visible.
     */
    fun showProgressbar() {
        wait=true
        progress_bar.beVisible()
        recycler_view_level_earning.beGone()
    }

    fun hideprogressbar() {
        wait=false
        progress_bar.beGone()
        recycler_view_level_earning.beVisible()
    }

    private fun handleError(message:String) {
        hideprogressbar()
        dialogGeneral(this,sAlert,message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending request so its callbacks do not run against a destroyed activity.
        myCompositeDisposable.clear()
    }

    // Back is ignored while a request is in progress
    override fun onBackPressed() {
        // icon_back calls this method too, so the on-screen back icon is also ignored while
        // loading.
        if(!wait!!){
            super.onBackPressed()
        }
    }

    /**
     * Builds a dialog with only an OK label, and both button callbacks just dismiss it. Outside
     * taps do not cancel it, and show is skipped when Common.isAlive(activity) returns false.
     */
    fun dialogGeneral(context: Context?,title:String,message:String) {
        val dialog = CommonDialog(context!!, title, message, null, sOk, true, false,false)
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
        // The window's own background is made transparent, so only the dialog's content is drawn.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if(Common.isAlive(activity)){
            dialog.show()
        }
    }

    /**
     * Works like dialogGeneral, except the last constructor flag is true and the positive button
     * also finishes this activity after dismissing.
     */
    fun dialogGeneralFinish(context: Context?,title:String,message:String) {
        val dialog = CommonDialog(context!!, title, message, null, sOk, true, false,true)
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
        if(Common.isAlive(activity)){
            dialog.show()
        }
    }
}

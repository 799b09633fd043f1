/*
 * Runs the home screen of a rewards feature. On creation it reads preferences and chooses Hindi or
 * English strings. A rooted device or an active VPN gets a dialog that closes the screen.
 * Otherwise it posts an encrypted registration id to the home endpoint, decrypts the reply into
 * HomeModel, caches several fields in preferences and shows the balance and a payment-proof
 * ticker. Click handlers are attached only after an active account reply, so the cards do nothing
 * before that. The wait flag, which is set while a request runs, blocks the back button.
 */
package com.peltevex.app.mkgt

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.dialogs.CommonDialog.OnButtonClick
import com.peltevex.app.model.HomeModel
import com.peltevex.app.pushdownanim.PushDownAnim
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.UtilsPaisa
import com.peltevex.app.utils.Utils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.scottyab.rootbeer.RootBeer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

import kotlinx.android.synthetic.main.activity_home_mkgt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class HomeMkgt : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * These strings are lateinit and are filled only by setLanguage, so any dialog or label built
     * before setLanguage runs would throw UninitializedPropertyAccessException.
     */
    internal lateinit var sNoInternet: String
    internal lateinit var sAlert: String
    internal lateinit var sOk: String
    private lateinit var sWin: String
    internal lateinit var sCancel: String
    internal lateinit var sCopySucc: String
    internal lateinit var cd: ConnectionDetector
    /**
     * This is a snapshot taken in setDatas only; a later pull to refresh sends the request without
     * checking connectivity again.
     */
    var isInternetPresent = false
    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var call: Call<String>? = null

    private lateinit var myCompositeDisposable: CompositeDisposable

    internal var pref_name_mkgt = Common.pref_name_mkgt

    /**
     * This is true from showProgressbar until hideprogressbar. While it is true, onBackPressed
     * ignores the back key, so the screen cannot be left mid-request.
     */
    internal var wait: Boolean? = false
    /**
     * Set just before the language screen is opened, so that onResume on return rebuilds the
     * strings and reloads the data.
     */
    internal var isRedirectToLanguage: Boolean? = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_mkgt)
        setDatas()
    }

    /**
     * Called from onCreate and again from onResume after a language change. Each call rebuilds the
     * API service, connection check and disposable container, then repeats the root, VPN and load
     * sequence.
     */
    private fun setDatas() {
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(this)
        cd = ConnectionDetector(this)
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()
        // This must run before the checks below, because their dialogs read sAlert and sOk.
        setLanguage()
        val rootBeer = RootBeer(this)
        // Root is checked before VPN. Either hit shows a dialog whose OK button finishes the
        // activity, and no request is sent.
        if (rootBeer.isRootedWithoutBusyBoxCheck) {
            dialogGeneralFinish(this, sAlert, getString(R.string.rooted))
        } else if (vpn()) {
            dialogGeneralFinish(this, sAlert, getString(R.string.vpnn))
        } else {
            swipe_refresh_layout.setOnRefreshListener(this)
            // Posting defers the work until the layout is attached, so setting isRefreshing shows
            // the spinner. When offline the spinner is cleared and a dismiss-only dialog leaves
            // the screen open for a later pull to refresh.
            swipe_refresh_layout.post {
                swipe_refresh_layout.isRefreshing = true
                if (isInternetPresent) {
                    getHomeData()
                } else {
                    swipe_refresh_layout.isRefreshing = false
                    dialogGeneral(this, sAlert, sNoInternet)

                }
            }

        }

    }

    /**
     * A languageIndex of 2 selects Hindi; any other value, including a missing key (default 1),
     * selects English for both the dialog strings and the on-screen labels.
     */
    private fun setLanguage() {
        if (sharedPreferences.getInt("languageIndex", 1) == 2) {
            sWin = getString(R.string.mkgt_win_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
            sCopySucc = getString(R.string.mkgt_copy_successful_hindi)
            text_paymentproof_lable.text = getString(R.string.mkgt_paymentproof_hindi)
            text_withdraw_lable.text = getString(R.string.mkgt_withdraw_hindi)
            text_leaderboard_lable.text = getString(R.string.mkgt_leaderboard_hindi)
            text_referral_code_label.text = getString(R.string.mkgt_referral_code_hindi)
            text_sharewin_label.text = getString(R.string.mkgt_share_win_money_hindi)
            text_watch_video_lable.text = getString(R.string.mkgt_watchvideo_hindi)
            text_share_lable.text = getString(R.string.mkgt_share_hindi)
            text_mynetwork_lable.text = getString(R.string.mkgt_mynetwork_hindi)
            text_redeemhistory_lable.text = getString(R.string.mkgt_redeemhistory_hindi)
            text_profile_lable.text = getString(R.string.mkgt_profile_hindi)
            text_language_lable.text = getString(R.string.mkgt_language_hindi)
        } else {
            sWin = getString(R.string.mkgt_win_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
            sCopySucc = getString(R.string.mkgt_copy_successful_english)
            text_paymentproof_lable.text = getString(R.string.mkgt_paymentproof_english)
            text_withdraw_lable.text = getString(R.string.mkgt_withdraw_english)
            text_leaderboard_lable.text = getString(R.string.mkgt_leaderboard_english)
            text_referral_code_label.text = getString(R.string.mkgt_referral_code_english)
            text_sharewin_label.text = getString(R.string.mkgt_share_win_money_english)
            text_watch_video_lable.text = getString(R.string.mkgt_watchvideo_english)
            text_share_lable.text = getString(R.string.mkgt_share_english)
            text_mynetwork_lable.text = getString(R.string.mkgt_mynetwork_english)
            text_redeemhistory_lable.text = getString(R.string.mkgt_redeemhistory_english)
            text_profile_lable.text = getString(R.string.mkgt_profile_english)
            text_language_lable.text = getString(R.string.mkgt_language_english)
        }
    }


    /**
     * Only called from setHomeData for an active account. PushDownAnim gives the nine listed views
     * a press animation and sends all their clicks to the single listener from getClickListener.
     */
    private fun setClick() {
        icon_back.setOnClickListener {
            onBackPressed()
        }
        PushDownAnim.setPushDownAnimTo(
            card_profile,
            text_referral_code,
            card_watch_video,
            card_mynetwork,
            card_leaderboard,
            card_withdraw,
            card_redeemhistory,
            card_language,
            icon_help
        )
            .setScale(1, 8f)
            .setDurationPush(50)
            .setDurationRelease(125)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener(getClickListener())
    }

    /**
     * The listener dispatches on the identity of the clicked view. Each navigation branch starts
     * its target activity through a main-thread Handler after a 50 ms delay rather than at once.
     */
    private fun getClickListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            if (v == card_profile) {
                Handler().postDelayed({

                    startActivity(Intent(activity, ProfileMkgt::class.java))
                }, 50)

            }
            else if (v == text_referral_code) {
                // The code is stored as an int, so the copied text is its decimal form, which is
                // "0" when no code was saved.
                val refCode=sharedPreferences.getInt("refCodeMkgt",0).toString()
                if (refCode.isNotEmpty()) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Source Text",sharedPreferences.getInt("refCodeMkgt",0).toString())
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(activity, sCopySucc, Toast.LENGTH_SHORT).show()
                }
            }
            else if (v == card_watch_video) {
                // This fallback is used only when no video URL has been cached by a successful
                // home response.
                val defaultTypeValue = Utils(this).baseDomain()+"TermsandCondition"
                val url = sharedPreferences.getString("videoUrlMkgt",defaultTypeValue)
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
            else if (v == card_mynetwork) {
                Handler().postDelayed({

                    startActivity(Intent(activity, MyNetworkMkgt::class.java))
                }, 50)

            }
            else if (v == card_leaderboard) {
                Handler().postDelayed({

                    startActivity(Intent(activity, LeaderBoardMkgt::class.java))
                }, 50)

            }
            else if (v == card_withdraw) {
                Handler().postDelayed({

                    startActivity(Intent(activity, WidrawActivityMkgt::class.java))
                }, 50)

            }
            else if (v == card_redeemhistory) {
                Handler().postDelayed({

                    startActivity(Intent(activity, RedeemHistoryMkgt::class.java))
                }, 50)

            }
            else if (v == card_language) {
                Handler().postDelayed({
                    // The flag is set inside the delayed block, just before launching, so onResume
                    // on return reloads the screen in the newly chosen language.
                    isRedirectToLanguage = true
                    startActivity(Intent(activity, LanguageMkgt::class.java))
                }, 50)

            }
            else if (v == icon_help) {
                Handler().postDelayed({

                    startActivity(Intent(activity, NotificationMkgt::class.java))
                }, 50)

            }
        }
    }


    /**
     * Builds {"regId": ...}, encrypts it with Crypto.Encrypt and sends it as a text/plain body. If
     * the put fails, an empty object is encrypted. If encryption throws, body stays null and is
     * still passed to home().
     */
    private fun getHomeData() {
        val jRequest = JSONObject()
        showProgressbar()
        try {
            val regId = UtilsPaisa(activity).regIdMkgt
            jRequest.put("regId", regId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var body: RequestBody? = null
        try {
            body = RequestBody.create(
                "text/plain; charset=utf-8".toMediaTypeOrNull(),
                Crypto.Encrypt(jRequest.toString(), activity)
            )
        } catch (e: Exception) {
        }
        // Adding the subscription to the composite lets onDestroy dispose it. The call runs on the
        // io scheduler and delivers on the main thread, where views may be touched.
        myCompositeDisposable.add(
            mAPIService!!.home(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : CustomApiObserver() {
                    // Only a successful emission reaches setHomeData. Each error callback goes to
                    // handleError, which closes the screen once OK is pressed.
                    override fun onNext(response: String) {
                        super.onNext(response)
                        setHomeData(response)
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
     * Decrypts the reply and parses it with Gson. The many !! accesses mean that a null reply, a
     * failed decrypt or any missing field throws into the catch blocks, which show a dismiss-only
     * dialog and keep the screen open.
     */
    fun setHomeData(res: String?) {
        try {
            val gson = Gson()
            val model = gson.fromJson(
                Crypto.Decrypt(res!!, activity),
                HomeModel::class.java
            )
            // A false status skips caching and shows the server message in the current language,
            // with a dialog that closes the screen.
            if (model.status!!) {
                val editor=sharedPreferences.edit()
                // These cached values are read elsewhere: videoUrlMkgt by the watch-video click,
                // and the others by code that reads the same preference keys.
                editor.putFloat("mkgt_balance", model.getBalance()!!)
                editor.putString("videoUrlMkgt", model.getVideoURL()!!)
                editor.putString("helpMkgt", model.getHelp()!!)
                editor.putString(
                    "infoLeaderboardEnglish", model.getInfoLeaderboardEnglish()!!)
                editor.putString(
                    "infoLeaderboardHindi", model.getInfoLeaderboardHindi()!!)
                editor.apply()
                try {
                    // If the formatting helper throws, the raw float is shown instead and the sWin
                    // suffix is left off.
                    text_balance.text = Common.numberCalculationF(model.balance!!).toString()+" "+sWin
                } catch (ex: Exception) {
                    text_balance.text = model.balance!!.toString()
                }
                // Only an explicit 0 counts as inactive; a missing (null) value is treated as
                // active.
                if (model.isActive == null || model.isActive!=0) {
                    setClick()
                    text_referral_code.text =
                        sharedPreferences.getInt("refCodeMkgt",0).toString()
                    val list = ArrayList<String>()
                    // Each proof becomes one ticker line from the English template, whatever the
                    // chosen language. With "#.##" an amount of 10.0 shows as "10", 12.5 as "12.5"
                    // and 3.456 as "3.46".
                    for (i in model.getPaymentProof()!!.indices) {
                        val name = model.getPaymentProof()!![i].name!!
                        val amount =model.getPaymentProof()!![i].amount!!.toFloat()
                        Logger.e("amm--->"+model.getPaymentProof()!![i].amount!!.toString())
                        list.add(getString(R.string.mkgt_alert_text_english, name, DecimalFormat("#.##").format(amount).toString()))
                    }
                    // An empty proof list leaves the ticker untouched rather than starting it with
                    // nothing.
                    if (list.isNotEmpty())
                    {
                        alertTextview.startWithList(list)
                    }

                }  else {
                    if (sharedPreferences.getInt("languageIndex", 1)==2) {
                        dialogGeneralFinish(this, sAlert,
                            model.getMessageHindi()!!
                        )
                    } else {
                        dialogGeneralFinish(this, sAlert,
                            model.getMessage()!!
                        )
                    }
                }
            } else {
                if (sharedPreferences.getInt("languageIndex", 1)==2) {
                    dialogGeneralFinish(this, sAlert,
                        model.getMessageHindi()!!
                    )
                } else {
                    dialogGeneralFinish(this, sAlert,
                        model.getMessage()!!
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            dialogGeneral(this, sAlert, getString(R.string.mkgt_something_wrong))
        } catch (e: Exception) {
            e.printStackTrace()
            dialogGeneral(this, sAlert, getString(R.string.mkgt_something_wrong))
        }
        // Runs after both the success and the caught-exception paths, so the spinner and disabled
        // views are always restored once a response arrives; a failure is shown in a dialog that
        // leaves the screen open for a pull to refresh.
        hideprogressbar()
    }


    /**
     * This pairs with hideprogressbar. Every request path must reach hideprogressbar, or back
     * stays blocked and the views stay disabled.
     */
    fun showProgressbar() {
        wait = true
        swipe_refresh_layout.isRefreshing = true
        disableView()
    }

    fun hideprogressbar() {
        wait = false
        enableView()
        swipe_refresh_layout.isRefreshing = false
    }

    fun disableView() {
        enableDisableView(linear_main_scroll, false)
    }

    fun enableView() {
        enableDisableView(linear_main_scroll, true)
    }

    /**
     * Recurses through the whole subtree, so every descendant of linear_main_scroll is set to the
     * same enabled state, whatever state it had before.
     */
    private fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child: View = view.getChildAt(i)
                enableDisableView(
                    child,
                    enabled
                )
            }
        }
    }

    /**
     * The spinner and views are restored before the dialog appears. The message is the error
     * string passed in by CustomApiObserver.
     */
    private fun handleError(err: String)
    {
        hideprogressbar()
        dialogGeneralFinish(this, sAlert,err )
    }

    /**
     * Both buttons only dismiss, and touching outside does not cancel. The dialog is shown only
     * when Common.isAlive(activity) returns true, otherwise it is built and dropped.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val dialog = CommonDialog(context!!, title, message, null, sOk, true, false, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : OnButtonClick {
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
     * OK dismisses the dialog and finishes the activity; the negative callback only dismisses,
     * leaving the screen open.
     */
    fun dialogGeneralFinish(context: Context?, title: String, message: String) {
        val commonDialog =
            CommonDialog(context!!, title, message, null, sOk, true, false, true)
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : OnButtonClick {
            override fun onPositiveButtonClick() {
                commonDialog.dismiss()
                finish()
            }

            override fun onNegativeButtonClick() {
                commonDialog.dismiss()
            }
        })
        commonDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            commonDialog.show()
        }
    }

    // Any active tun/ppp/pptp interface is taken as a VPN in use
    fun vpn(): Boolean {
        // Interfaces that are down get an empty name, which matches nothing. Matching uses
        // contains, so a name such as "tun0" counts. A SocketException is logged and reported as
        // no VPN.
        try {
            val networkInterfaces =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            var vpnInUse = false
            for (networkInterface in networkInterfaces) {
                val networkName: String = if (networkInterface.isUp) networkInterface.name else ""
                if (networkName.contains("tun") || networkName.contains("ppp") || networkName.contains(
                        "pptp"
                    )
                ) {
                    vpnInUse = true
                    break
                }
            }
            return vpnInUse
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Clearing disposes a pending request, so setHomeData cannot run against views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // wait is only ever assigned true or false, so the !! cannot throw here.
        if (!wait!!)
        {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a return from the language screen; any other resume keeps the current
        // data. The flag is reset afterwards so the next resume does not reload.
        if (isRedirectToLanguage!!)
        {
            setDatas()
            isRedirectToLanguage = false
        }
    }

    /**
     * A swipe sends a new request straight away, without the root, VPN or connectivity checks made
     * in setDatas.
     */
    override fun onRefresh() {
        getHomeData()
    }
}

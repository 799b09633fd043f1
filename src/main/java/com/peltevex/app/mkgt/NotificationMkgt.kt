/*
 * Shows the notification list for the stored registration id, or a no-data icon when there is
 * nothing to show. onCreate opens the preferences, API service, connection detector and disposable
 * container, then sets language strings and clicks, and then loads. getNotification sends an
 * encrypted JSON body, and setNotification decrypts the reply into a model that feeds the adapter.
 * The wait flag is set by showProgressbar and cleared by hideprogressbar, and it gates back
 * navigation. isRefresh makes onResume reload after the contact screen has been opened.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.DPPicContactUsModel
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
import kotlinx.android.synthetic.main.activity_notification_mkgt.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class NotificationMkgt:  AppCompatActivity() {

    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null
    /**
     * Set to true by either contact click; onResume reloads once and puts it back to false.
     */
    internal var isRefresh: Boolean? = false
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Read in onCreate to open the preferences that hold languageIndex.
     */
    internal var pref_name_mkgt: String = Common.pref_name_mkgt
    var isInternetPresent: Boolean = false
    internal lateinit var cd: ConnectionDetector
    internal var call: Call<String>? = null
    private lateinit var myCompositeDisposable: CompositeDisposable
    /**
     * These lateinit strings are assigned only in setLanguage, so setLanguage must run before any
     * code reads them.
     */
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sNoInternet: String
    /**
     * True from showProgressbar until hideprogressbar; onBackPressed ignores back presses while it
     * is true.
     */
    internal var wait: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_mkgt)
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Checked here and again by getNotification on every load, including reloads from
        // onResume.
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()
        // Runs before setDatas because the offline branch of getNotification passes sNoInternet.
        setLanguage()
        setClicks()
        setDatas()
    }

    private fun setLanguage() {
        // The default is 1, and only a stored 2 selects Hindi. A missing key or a value such as 3
        // gives the English strings.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            text_activity_name.text = getString(R.string.mkgt_help_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
        } else {
            text_activity_name.text = getString(R.string.mkgt_help_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
        }
    }

    private fun setDatas() {
        getNotification()
    }

    private fun setClicks() {
        icon_back.setOnClickListener { onBackPressed() }
        icon_contactus.setOnClickListener {
            // Flags the list for reload when this screen resumes after ContactusMkgt closes.
            isRefresh = true
            startActivity(Intent(activity, ContactusMkgt::class.java))
        }

        icon_nodata.setOnClickListener {
            isRefresh = true
            startActivity(Intent(activity, ContactusMkgt::class.java))
        }
    }

    private fun getNotification() {
        isInternetPresent = cd.isConnectingToInternet
        if (isInternetPresent) {
            var requestBody: RequestBody? = null
            var obj : JSONObject = JSONObject()
            // The progress bar is hidden again by setNotification on a reply or by
            // handleErrorHistory on an error.
            showProgressbar()

            try {
                // The id is sent as a JSON number, so a stored "42" becomes {"regId":42} before
                // the whole object is encrypted.
                obj.put("regId",(UtilsPaisa(activity).regIdMkgt).toInt())
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            try {
                // The encrypted JSON text is sent as a plain-text UTF-8 body, not as JSON.
                requestBody = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(obj.toString(),activity)
                )
            } catch (e: Exception) {

            }

            // Adding the call to the composite lets onDestroy dispose it. The request runs on the
            // io scheduler, and its callbacks come back on the main thread so they can change
            // views.
            myCompositeDisposable.add(
                mAPIService!!.notification(requestBody)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                        Schedulers.io())
                    .subscribeWith(object : CustomApiObserver() {
                        override fun onNext(response: String) {
                            super.onNext(response)
                            setNotification(response)
                        }

                        // All three error kinds take the same path: the progress bar is hidden and
                        // the no-data icon is shown.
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
            handleErrorHistory(sNoInternet)
        }
    }

    fun setNotification(res: String?) {
        try {
            val gson = Gson()
            // A decryption or parsing failure, or a null status or list, throws and lands in the
            // catches below. The views then stay as they were, but the progress bar is still
            // hidden afterwards.
            val pojo = gson.fromJson(Crypto.Decrypt(res!!,this.activity), DPPicContactUsModel::class.java)
            val status = pojo.status
            // A true status with items shows the list. A true status with an empty list, or a
            // false status, shows the no-data icon instead.
            if(status!!){
                val notificationData: List<DPPicContactUsModel.DPPicContactU> = pojo.dPPicContactUs!!
                if (notificationData.isNotEmpty()) {
                    // The adapter receives the whole model rather than only the extracted list.
                    val mAdapter =
                            NotificationAdapter(  this, pojo)
                    val mLayoutManager = LinearLayoutManager(  this )
                    recycler_view_notification.layoutManager = mLayoutManager
                    recycler_view_notification.setHasFixedSize(true)
                    recycler_view_notification.adapter = mAdapter
                    recycler_view_notification.beVisible()
                    icon_nodata.beGone()
                }else{
                    recycler_view_notification.beGone()
                    icon_nodata.beVisible()
                }
            }
            else {
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    icon_nodata.beVisible()
                    recycler_view_notification.beGone()
                } else {
                    icon_nodata.beVisible()
                    recycler_view_notification.beGone()
                }
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after success and after a caught exception alike, so the spinner goes away and back
        // navigation works again.
        hideprogressbar()
    }

    fun showProgressbar() {
        wait = true
        progress_bar.beVisible()
    }

    fun hideprogressbar() {
        wait = false
        progress_bar.beGone()
    }

    /**
     * Only the spinner and the no-data icon change here; the list's visibility is left as it was.
     */
    private fun handleErrorHistory(message: String) {
        hideprogressbar()
        icon_nodata.beVisible()
        progress_bar.beGone()
    }

    override fun onResume() {
        super.onResume()
        // Runs once for each visit to the contact screen, because the flag is cleared straight
        // after the reload starts.
        if (isRefresh!!) {
            setDatas()
            isRefresh = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any request still in flight, so its callbacks do not reach the views
        // of the destroyed activity.
        myCompositeDisposable.clear()
    }

    // Back navigation is blocked while a request is in progress
    override fun onBackPressed() {
        // wait is reset by hideprogressbar on both the reply and error paths, so back works again
        // once loading ends.
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * Builds a dialog with only an OK label, where either button just dismisses it. It is shown
     * only while Common.isAlive reports the activity as alive.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {
        val dialog = CommonDialog(context!!, title, message, null, sOk, true, false, false)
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
        // The transparent window background leaves only the dialog's own layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

}

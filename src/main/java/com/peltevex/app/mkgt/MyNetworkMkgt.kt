/*
 * Shows the user's stored referral code and a list of network earnings fetched from a server, in
 * English or Hindi. onCreate opens the preferences, builds the API service and the connection
 * check, then calls setLanguage, setDatas and setClicks in that order. The request sends an
 * encrypted JSON body on an io thread and hands the reply on the main thread to setMyNetwork.
 * setMyNetwork decrypts the reply into UserNetworkModel and either fills the RecyclerView or shows
 * the server's message in a dialog. The wait flag is set by showProgressbar and cleared by
 * hideprogressbar, and while it is set, back presses do nothing.
 */
package com.peltevex.app.mkgt

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.UserNetworkModel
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

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class MyNetworkMkgt : AppCompatActivity() {
    /**
     * Opened in onCreate from the file named by pref_name_mkgt; it supplies languageIndex and
     * refCodeMkgt.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt: String = Common.pref_name_mkgt
    /**
     * True from showProgressbar until hideprogressbar. onBackPressed reads it with !!, so it must
     * never be set to null.
     */
    internal var wait: Boolean? = false
    internal lateinit var cd: ConnectionDetector
    private var mAPIService: ApiInterface? = null
    /**
     * Sampled once in onCreate, so a later change in connectivity is not seen by
     * getNetworkingEarning.
     */
    var isInternetPresent = false
    var activity: AppCompatActivity? = null
    /**
     * Holds the request subscription so that onDestroy can clear it.
     */
    private lateinit var myCompositeDisposable: CompositeDisposable
    internal var call: Call<String>? = null
    /**
     * This and the following strings are filled by setLanguage in one language. dialogGeneral and
     * the copy toast read them, so setLanguage must run before either.
     */
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sChangeMobileDescription: String
    internal lateinit var sNoInternet: String
    internal lateinit var sCopySucc: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_network_mkgt)
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()
        // setLanguage must come before setDatas, because setDatas can reach dialogGeneral, which
        // reads sOk, sAlert and sNoInternet.
        setLanguage()
        setDatas()
        setClicks()
    }

    private fun setLanguage() {
        // A languageIndex of 2 selects Hindi. Any other value, including the default 1 when the
        // key is missing, selects English.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            val textActivityName: TextView = findViewById(R.id.text_activity_name)
            textActivityName.text = getString(R.string.mkgt_mynetwork_english)
            val textUniqueCodeLabel: TextView = findViewById(R.id.text_unique_code_label)
            textUniqueCodeLabel.text = getString(R.string.mkgt_your_uniq_code_english)
            val textTapCopy: TextView = findViewById(R.id.text_tap_copy)
            textTapCopy.text = getString(R.string.mkgt_tap_copy_english)
            val textNetworkingearningLable: TextView = findViewById(R.id.text_networkingearning_lable)
            textNetworkingearningLable.text = getString(R.string.mkgt_network_earning_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription =
                getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
            sCopySucc = getString(R.string.mkgt_copy_successful_english)
        } else {
            val textActivityName: TextView = findViewById(R.id.text_activity_name)
            textActivityName.text = getString(R.string.mkgt_mynetwork_hindi)
            val textUniqueCodeLabel: TextView = findViewById(R.id.text_unique_code_label)
            textUniqueCodeLabel.text = getString(R.string.mkgt_your_uniq_code_hinid)
            val textTapCopy: TextView = findViewById(R.id.text_tap_copy)
            textTapCopy.text = getString(R.string.mkgt_tap_copy_hindi)
            val textNetworkingearningLable: TextView = findViewById(R.id.text_networkingearning_lable)
            textNetworkingearningLable.text = getString(R.string.mkgt_network_earning_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription =
                getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)
            sCopySucc = getString(R.string.mkgt_copy_successful_hindi)
        }
    }

    private fun setDatas() {
        val textRefferalCode: TextView = findViewById(R.id.text_refferal_code)
        // The code is stored as an int and shown in decimal, for example 0 when it was never
        // saved.
        textRefferalCode.text =sharedPreferences.getInt("refCodeMkgt", 0).toString()
        getNetworkingEarning()
    }

    private fun setClicks() {
        val textRefferalCode: TextView = findViewById(R.id.text_refferal_code)
        // A tap copies the same stored value as plain text, then shows sCopySucc as a short toast.
        textRefferalCode.setOnClickListener {
            if (sharedPreferences.getInt("refCodeMkgt", 0).toString().isNotEmpty()) {
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(
                    "Source Text",
                    sharedPreferences.getInt("refCodeMkgt", 0).toString()
                )
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, sCopySucc, Toast.LENGTH_SHORT).show()
            }
        }
        val iconShare: ImageView = findViewById(R.id.icon_share)
        iconShare.setOnClickListener {
        }

        val iconBack: ImageView = findViewById(R.id.icon_back)
        iconBack.setOnClickListener {
            // Goes through onBackPressed so the wait check applies to the on-screen back icon too.
            onBackPressed()
        }
    }


    /**
     * Without a connection no request is made and no progress bar is shown; only the no-internet
     * alert appears.
     */
    private fun getNetworkingEarning() {
        if (isInternetPresent) {
            val jRequest = JSONObject()
            // The progress bar is shown before the body is built. Every outcome must therefore end
            // in hideprogressbar: setMyNetwork does this after any reply, and handleError does it
            // for each error callback.
            showProgressbar()
            try {
                // If this put throws, the error is printed and the request still goes out with an
                // empty JSON object.
                jRequest.put("regId", UtilsPaisa(activity).regIdMkgt)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // If Crypto.Encrypt throws, the exception is dropped and affair is still null when
            // passed to networkMkgt below.
            var affair: RequestBody? = null
            try {
                // The body is the encrypted JSON text, sent as text/plain in UTF-8.
                affair = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            } catch (e: Exception) {
            }
            // subscribeOn runs the network call on the io scheduler. observeOn delivers the
            // callbacks on the main thread, where the view changes in setMyNetwork and handleError
            // have to happen.
            myCompositeDisposable.add(
                mAPIService!!.networkMkgt(affair)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver() {
                        // All three error kinds from CustomApiObserver take the same path: their
                        // message string goes to handleError.
                        override fun onCommonError(e: String) {
                            handleError(e)
                        }

                        override fun onBadGateway(e: String) {
                            handleError(e)
                        }

                        override fun onBadRequest(e: String) {
                            handleError(e)
                        }

                        // The raw, still-encrypted reply is passed to setMyNetwork.
                        override fun onNext(response: String) {
                            super.onNext(response)
                            setMyNetwork(response)
                        }
                    })
            )
        } else {
            dialogGeneral(this, sAlert, sNoInternet)
        }
    }

    /**
     * The reply is decrypted with Crypto.Decrypt, then parsed by Gson. A null res, null status or
     * null message throws inside the try and is only printed.
     */
    fun setMyNetwork(res: String?) {
        try {
            val gson = Gson()
            val userNetworkModel =
                gson.fromJson(Crypto.Decrypt(res!!, activity), UserNetworkModel::class.java)

            if (userNetworkModel.status!!) {
                // Each success rebuilds the adapter from the whole model and sets a vertical list
                // layout with fixed size.
                val adapter = MyNetwoekAdapter(this, userNetworkModel)
                val mLayoutManager =
                    LinearLayoutManager(this)
                val recycler_view: RecyclerView = findViewById(R.id.recycler_view_level_earning)
                recycler_view.setLayoutManager(mLayoutManager)
                recycler_view.setHasFixedSize(true)
                recycler_view.setAdapter(adapter)
            } else {
                // The message language uses the same languageIndex test as setLanguage, for
                // example index 2 shows messageHindi.
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(
                        this, sAlert,
                        userNetworkModel.message!!
                    )
                } else {
                    dialogGeneral(
                        this, sAlert,
                        userNetworkModel.messageHindi!!
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after a success, a server refusal or a caught exception alike, so wait returns to
        // false and back works again.
        hideprogressbar()
    }


    /**
     * The list is hidden while loading. hideprogressbar reverses both view changes and the flag.
     */
    fun showProgressbar() {

        wait = true
        val progress_bar: ProgressBar = findViewById(R.id.progress_bar)
        progress_bar.beVisible()
        val recycler_view_level_earning: RecyclerView = findViewById(R.id.recycler_view_level_earning)
        recycler_view_level_earning.beGone()
    }

    fun hideprogressbar() {
        wait = false
        val progress_bar: ProgressBar = findViewById(R.id.progress_bar)
        progress_bar.beGone()
        val recycler_view_level_earning: RecyclerView = findViewById(R.id.recycler_view_level_earning)
        recycler_view_level_earning.beVisible()

    }

   /**
    * Progress is cleared first so back presses are accepted again, then the error message is shown
    * under the localized alert title.
    */
   private  fun handleError(message: String) {
        hideprogressbar()
        dialogGeneral(this, sAlert, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes a pending request, so its callbacks will not run against this
        // destroyed activity's views.
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // Back is ignored while a request is in progress
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * The context is forced non-null. The dialog uses sOk as its button text, and both button
     * callbacks only dismiss it.
     */
    fun dialogGeneral(
        context: Context?,
        title: String,
        message: String
    ) {
        val dialog = CommonDialog(
            context!!,
            title,
            message,
            null,
            sOk,
            true,
            false,
            false
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A tap outside does not close the dialog; only its buttons do.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        // Transparent window background, so only the dialog's own layout is drawn.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is shown only if Common.isAlive(activity) returns true; otherwise it is built
        // and discarded.
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }
}

/*
 * Lets a user send a support query, chosen from a subject list plus free text, and closes the
 * screen once the server accepts it. The stored "languageIndex" preference selects Hindi when it
 * is 2 and English otherwise, and that choice sets the labels, the subject list and the messages.
 * onItemSelected records the chosen subject. The submit tap validates the input before submitQuery
 * sends an encrypted JSON body through the contactus endpoint. setContactUs decrypts the reply and
 * either finishes the screen or shows the server's message. The wait flag is raised while a
 * request is running, and back presses are ignored until the request ends.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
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

/**
 * Acts as its own spinner listener, so subject is written from onItemSelected rather than read
 * from the spinner at submit time.
 */
class ContactusMkgt : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    private var mAPIService: ApiInterface? = null
    /**
     * True from showProgressbar until hideprogressbar; onBackPressed reads it with !!, so it must
     * never be set to null.
     */
    internal var wait: Boolean? = false
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt = Common.pref_name_mkgt
    internal lateinit var tfavv: Typeface
    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sNoInternet: String
    /**
     * Filled by setLanguage before spinner2meth builds the adapter over it. Index 0 is the
     * placeholder that submit validation rejects.
     */
    internal var categories = mutableListOf<String>()
    /**
     * Holds the text of the selected spinner row, not its index, so validation compares it against
     * the placeholder string for the current language.
     */
    internal lateinit var subject: String
    internal lateinit var cd: ConnectionDetector
    var isInternetPresent: Boolean = false
    internal var call: Call<String>? = null
    /**
     * Holds the request subscription so onDestroy can stop callbacks from reaching a finished
     * activity.
     */
    private lateinit var myCompositeDisposable: CompositeDisposable
    var activity: AppCompatActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus_mkgt)
        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Connectivity is sampled here and again on each submitQuery.
        isInternetPresent = cd.isConnectingToInternet()
        myCompositeDisposable = CompositeDisposable()
        // The order matters here: setLanguage fills categories and the language strings, and only
        // then does setDatas attach the adapter and setClicks install handlers that read sAlert
        // and subject.
        setLanguage()
        setDatas()
        setClicks()

    }


    /**
     * Registers this activity as the spinner listener. It then appends one language's labels and
     * eight subjects to categories, with the placeholder always first.
     */
    private fun setLanguage() {
        val spinner: Spinner = findViewById(R.id.spinner1)
        spinner.onItemSelectedListener=this
        // The default of 1 means a missing preference falls into the English branch, as does any
        // stored value other than 2.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {
            findViewById<TextView>(R.id.text_activity_name).text =
                    getString(R.string.mkgt_contactus_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sNoInternet = getString(
                    R.string.mkgt_internet_error_english
            )


            findViewById<EditText>(R.id.queryEdittext).hint =
                    getString(R.string.mkgt_enter_query_english)
            findViewById<TextView>(R.id.text_button_submit).text =
                    getString(R.string.mkgt_submit_english)
            categories.add("Select Subject");
            categories.add("Coins not added after played game");
            categories.add("Coins not added after app install");
            categories.add("Coins not added after video watched");
            categories.add("Not able to withdraw money");
            categories.add("Payment not received yet");
            categories.add("Bonus not received yet");
            categories.add("Other");

        } else {

            findViewById<TextView>(R.id.text_activity_name).text =
                    getString(R.string.mkgt_contactus_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sNoInternet = getString(
                    R.string.mkgt_internet_error_hindi
            )
            findViewById<EditText>(R.id.queryEdittext).hint =
                    getString(R.string.mkgt_enter_query_hindi)
            findViewById<TextView>(R.id.text_button_submit).text =
                    getString(R.string.mkgt_submit_hindi)

            // The Hindi list has the same length as the English one, and its first entry is the
            // Hindi placeholder checked in setClicks.
            categories.add("विषय पसंद करे");
            categories.add("गेम खेलने के बाद कोइन्स नहीं मिले");
            categories.add("ऐप इनस्टॉल करने के बाद कोइन्स न मिलना  ");
            categories.add("वीडियो देखने के बाद कोइन्स न मिलना");
            categories.add("भुगतान कैसे प्राप्त करे");
            categories.add("भुगतान अभी तक प्राप्त नहीं हुआ है");
            categories.add("बोनस अभी तक प्राप्त नहीं हुआ है");
            categories.add("अन्य");


        }
    }

    private fun setDatas() {
        spinner2meth()
    }

    private fun setClicks() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            onBackPressed()
        }
        // Checks that the query is non-blank and a real subject is chosen before sending.
        // Otherwise it shows the language's "empty query" alert and makes no request.
        findViewById<TextView>(R.id.text_button_submit).setOnClickListener {
            if (sharedPreferences.getInt("languageIndex", 1) == 1) {
                // trim with it <= ' ' strips spaces, tabs and newlines, so a query such as "  \n "
                // becomes "" and is treated as empty. The spinner reports its initial position-0
                // selection, so an untouched spinner leaves subject equal to the placeholder.
                if (findViewById<EditText>(R.id.queryEdittext).text.toString().trim { it <= ' ' }
                                .isNullOrEmpty() || subject.equals("Select Subject")
                ) {
                    dialogGeneral(
                            this@ContactusMkgt, sAlert, getString(
                            R.string.mkgt_empty_enter_query_english
                    )
                    )
                } else {
                    submitQuery()
                }
            } else if (sharedPreferences.getInt("languageIndex", 1) == 2) {
                if (findViewById<EditText>(R.id.queryEdittext).text.toString().trim { it <= ' ' }
                                .isNullOrEmpty() || subject.equals("विषय पसंद करे")
                ) {
                    dialogGeneral(
                            this@ContactusMkgt, sAlert, getString(
                            R.string.mkgt_empty_enter_query_hindi
                    )
                    )
                } else {
                    submitQuery()
                }


            }
        }
    }

    /**
     * Binds categories to spinner1 through an adapter that gives the closed view and the drop-down
     * rows the same padding and semibold asset font.
     */
    fun spinner2meth() {
        val spinnerArrayAdapter =
                object : ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, categories
                ) {
                    override fun getView(
                            position: Int,
                            convertView: View?,
                            parent: ViewGroup
                    ): View {


                        // Loads the font from assets on every getView call and stores it in tfavv,
                        // which getDropDownView then reuses.
                        tfavv =
                                Typeface.createFromAsset(
                                        assets,
                                        "myriadprosemibold.otf"
                                )
                        val v = super.getView(position, convertView, parent) as TextView
                        // Padding values are in pixels: left 20, top 15, right 10, bottom 10.
                        v.setPadding(20, 15, 10, 10)

                        v.setTypeface(tfavv)
                        return v
                    }

                    // Uses the typeface most recently stored in tfavv by getView.
                    override fun getDropDownView(
                            position: Int,
                            convertView: View?,
                            parent: ViewGroup
                    ): View {
                        val v = super.getView(position, convertView, parent) as TextView
                        v.setPadding(20, 15, 10, 10)

                        v.setTypeface(tfavv)
                        return v
                    }
                }
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner: Spinner = findViewById(R.id.spinner1)
        spinner.adapter = spinnerArrayAdapter
    }

    /**
     * Converts the selected row to its label, so a pick at position 3 stores that row's text, not
     * the number 3.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {

        subject = parent.getItemAtPosition(position).toString()

    }

    override fun onNothingSelected(arg0: AdapterView<*>) {
    }

    private fun submitQuery() {
        // Connectivity is checked again at submit time, so a connection lost after onCreate is
        // reported with sNoInternet instead of a network call.
        isInternetPresent = cd.isConnectingToInternet()
        if (isInternetPresent) {
            val json = JSONObject()
            // The progress bar replaces the submit button before the body is built, which also
            // sets wait so back presses are ignored.
            showProgressbar()
            try {
                val regId = UtilsPaisa(activity).regIdMkgt
                json.put("regId", regId)
                json.put("subject", subject)
                json.put("message", findViewById<EditText>(R.id.queryEdittext).text.toString().trim { it <= ' ' })

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var nBody: RequestBody? = null
            try {
                // The JSON object holds regId, subject and message. It is serialized, passed
                // through Crypto.Encrypt, and sent as a UTF-8 text/plain body. An exception here
                // leaves nBody null.
                nBody = RequestBody.create(
                        (("text/plain; charset=utf-8")).toMediaTypeOrNull(),
                        Crypto.Encrypt(json.toString(), activity)
                )
            } catch (e: java.lang.Exception) {

            }
            // The work runs on the io scheduler and results are observed on the main thread, so
            // the callbacks below can touch views and open dialogs.
            myCompositeDisposable.add(
                    mAPIService!!.contactus(nBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                            Schedulers.io()
                    )
                            .subscribeWith(
                                    object :
                                            CustomApiObserver() {
                                        // A successful response goes to setContactUs, which hides
                                        // the progress bar itself.
                                        override fun onNext(response: String) {
                                            super.onNext(response)
                                            setContactUs(response)
                                        }

                                        // Each error callback goes through handleError, which
                                        // restores the submit button and shows the error text in a
                                        // dialog.
                                        override fun onCommonError(e: String) {
                                            handleError(e)
                                        }

                                        override fun onBadGateway(e: String) {
                                            handleError(e)
                                        }

                                        override fun onBadRequest(e: String) {
                                            handleError(e)
                                        }
                                    }
                            )
            )
        } else {
            // The progress bar was never shown on this path, so handleError's hide call only
            // resets the flag and views.
            handleError(sNoInternet)
        }
    }

    /**
     * Decrypts the response with Crypto.Decrypt and maps it to CommonResponseModel with Gson. Any
     * exception during decryption, parsing or the !! checks is printed and otherwise ignored.
     */
    fun setContactUs(res: String?) {
        try {
            val gson = Gson()
            val idModel = gson.fromJson(
                    Crypto.Decrypt(res!!, activity),
                    CommonResponseModel::class.java
            )
            // A true status closes the screen. A false status shows message or messageHindi,
            // chosen by the same languageIndex rule as setLanguage.
            if (idModel.status!!) {
            finish()


            } else {
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneral(this@ContactusMkgt, sAlert, idModel.message!!)
                } else {
                    dialogGeneral(this@ContactusMkgt, sAlert, idModel.messageHindi!!)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Placed after the try so the submit button and the back key are restored on success, on a
        // rejected query and on a parse failure alike.
        hideprogressbar()
    }

    /**
     * Swaps the submit button for the progress bar and raises wait; hideprogressbar is its exact
     * reverse.
     */
    fun showProgressbar() {
        wait = true
        findViewById<TextView>(R.id.text_button_submit).beGone()
        findViewById<ProgressBar>(R.id.progress_bar).beVisible()
    }

    fun hideprogressbar() {
        wait = false
        findViewById<TextView>(R.id.text_button_submit).beVisible()
        findViewById<ProgressBar>(R.id.progress_bar).beGone()
    }

    /**
     * Shared by every failure path: it first clears the waiting state, then shows the message
     * under the alert title.
     */
    private fun handleError(message: String) {
        hideprogressbar()
        dialogGeneral(this@ContactusMkgt, sAlert, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the pending request, so onNext and the error callbacks no longer run
        // after the activity is destroyed.
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // While a request is in flight the back press is swallowed, and this also applies to the
        // toolbar back icon because it calls onBackPressed.
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    fun dialogGeneral(
            context: Context?,
            title: String,
            message: String
    ) {
        // Builds a single-button alert whose button label is sOk. The null argument stands in the
        // position where sCancel could go, and sCancel is not used.
        val dialog =
                CommonDialog(context!!, title, message, null, sOk, true, false, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // Both buttons only dismiss the dialog, so the screen stays open after any alert.
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        // A transparent window background leaves only the dialog's own layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))



        // The dialog is shown only when Common.isAlive(activity) returns true, so a reply that
        // arrives for an activity that fails that check creates the dialog but never displays it.
        if (Common.isAlive(activity)) dialog.show()

    }
}

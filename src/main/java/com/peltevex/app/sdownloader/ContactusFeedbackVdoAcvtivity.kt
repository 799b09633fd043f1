/*
 * An activity that lets the user choose a complaint subject from a spinner, type feedback and send
 * both to a server. onCreate fills the subject list, attaches a styled adapter to the spinner and
 * wires the submit button, which only proceeds when the text is non-blank and a real subject is
 * chosen. The spinner listener keeps subject and index in step with the selection, and submitQuery
 * reads them later. submitQuery builds a JSON object, encrypts it into a plain-text body, enqueues
 * a Retrofit call and decrypts the reply, while a progress dialog covers the wait.
 */
package com.peltevex.app.sdownloader

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactusFeedbackVdoAcvtivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Spinner position of the chosen subject, sent as subjectId, so position 0 is the "Select
     * Subject" placeholder.
     */
    var index: Int = 0
    var mProgressDialog: ProgressDialog? = null
    /**
     * Text of the selected spinner entry; the submit handler compares it with the placeholder
     * string.
     */
    internal var subject: String = ""
    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null
    internal lateinit var cd: ConnectionDetector
    internal lateinit var sharedPreferences: SharedPreferences
    internal var call: Call<String>? = null

    internal lateinit var tfavv: Typeface
    internal var categories: MutableList<String> = ArrayList()
    internal var pref_name = Common.pref_name
    /**
     * Set to true by showProgressbar and to false by hideprogressbar.
     */
    internal var wait: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus_feedback_vdo_acvtivity)
        activity = this
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        sharedPreferences = getSharedPreferences(
            pref_name,
            Context.MODE_PRIVATE
        )
        val imgClose = findViewById<ImageView>(R.id.imgClose)
        imgClose.setOnClickListener { onBackPressed() }
        val spamSpinner = findViewById<Spinner>(R.id.SpamSpinner)
        // The listener is attached before the adapter, so the spinner reports its initial
        // selection through it once the adapter is set.
        spamSpinner.onItemSelectedListener = this

        // Fills categories before the adapter is built around that same list.
        addSubjects()
        // Any? only fills the type parameter, which the method body never uses.
        spinner2meth<Any?>()
        val textsubmit = findViewById<TextView>(R.id.textsubmit)
        textsubmit.setOnClickListener(View.OnClickListener {
            val edtSpamFeedback = findViewById<EditText>(R.id.edtSpamFeedback)
            val query = edtSpamFeedback!!.text.toString()
            // A query of "   " trims to length 0, and an untouched spinner leaves subject at
            // "Select Subject"; either case shows the error dialog instead of sending.
            if (query.trim().length > 0 &&
                subject != "Select Subject"
            ) {
                submitQuery()
            } else {
                showDialog(getString(R.string.coomon_enter_feedback))
            }
        })
    }

    /**
     * Wraps categories in an adapter that gives both the closed spinner and its drop-down rows
     * 10px padding and the Myriad font from assets.
     */
    fun <ViewGroup> spinner2meth() {
        val adapter2 = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            categories
        ) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: android.view.ViewGroup
            ): View {
                // The font is loaded from assets on every call, and getDropDownView reads tfavv,
                // so that method relies on getView having run first.
                tfavv = Typeface.createFromAsset(assets, "myriadproregular.otf")

                val v = super.getView(position, convertView, parent)
                (v as TextView).setPadding(10, 10, 10, 10)
                (v as TextView).typeface = tfavv
                return v
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: android.view.ViewGroup
            ): View {
                // Drop-down rows are built through super.getView, so they use the
                // simple_spinner_item layout rather than the drop-down resource set below.
                val v = super.getView(position, convertView, parent)
                (v as TextView).setPadding(10, 10, 10, 10)
                (v as TextView).typeface = tfavv
                return v
            }
        }

// Set layout to use
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

// Apply adapter to your spinner
        val spinner2 = findViewById<Spinner>(R.id.SpamSpinner)
        spinner2.adapter = adapter2
    }

    /**
     * List order defines subjectId; for example, "Status not downloaded" is sent as 3.
     */
    private fun addSubjects() {
        categories.add("Select Subject")
        categories.add("App crashed on my phone")
        categories.add("Post is not approved by admin")
        categories.add("Status not downloaded")
        categories.add("Latest news not available")
        categories.add("Game not played in my phone")
        categories.add("Status not uploaded")
        categories.add("Other problem")
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // Both fields are refreshed on each selection, including the initial one at position 0.
        subject = adapterView.getItemAtPosition(i).toString()
        index = i
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }



    private fun submitQuery() {

        // The progress dialog is shown before the connectivity check, so the offline branch below
        // has to hide it again.
        showProgressbar()


        if (cd.isConnectingToInternet) {


            var jsonObject_compose: JSONObject? = null

            try {

                jsonObject_compose = JSONObject()

                jsonObject_compose.put("subjectId", index)
                // The registration id from Utils is converted to an Int before it is put into the
                // JSON.
                jsonObject_compose.put(
                    "regId",
                    Utils(activity).regIdVdo.toInt()
                )
                val edtSpamFeedback = findViewById<EditText>(R.id.edtSpamFeedback)
                val query = edtSpamFeedback!!.text.toString()
                // The comment is re-read from the field and sent trimmed, matching the check in
                // the click handler.
                jsonObject_compose.put("comment", query.trim())

            } catch (e: JSONException) {
                e.printStackTrace()
            }



            var fileBody: RequestBody? = null
            try {
                // The JSON string is encrypted with Crypto and sent as a UTF-8 text/plain body;
                // exceptions from encryption are caught with no action.
                fileBody =
                    RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(),

                        Crypto.Encrypt(
                            jsonObject_compose!!.toString(),
                            activity
                        ))
            } catch (e: java.lang.Exception) {
            }

            call =
                mAPIService!!.contactUsFeedBack(fileBody)
            call!!.enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // Success is the status code held in the SUCCESS integer resource, not a
                    // literal.
                    if (response.code() == resources.getInteger(R.integer.SUCCESS)) {

                        val `object` = response.body()

                        try {

                            // The reply body is decrypted before parsing, and its boolean "status"
                            // field chooses between the success message and the server's
                            // "message".
                            val jsonObject = JSONObject(
                                Crypto.Decrypt(`object`,
                                activity
                            ))

                            if (jsonObject.getBoolean("status")) {

                                val edtSpamFeedback = findViewById<EditText>(R.id.edtSpamFeedback)
                                // Only the text is cleared on success; the spinner keeps its
                                // current subject.
                                edtSpamFeedback!!.setText("")
                                showDialog(resources.getString(R.string.feedbacksubmited))

                            } else {
                                showDialog(jsonObject.getString("message"))
                            }
                        } catch (e: JSONException) {
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Runs after the try block, so the progress dialog closes even when
                        // decryption or parsing fails.
                        hideprogressbar()
                    } else if (response.code() == resources.getInteger(R.integer.SERVER_404)) {

                        hideprogressbar()
                        showDialog(getString(R.string.common_error))

                    } else {

                        hideprogressbar()

                        var jsonObj: JSONObject? = null

                        try {
                            // For other codes, the error body is read as JSON and its "message" is
                            // shown; a missing body or bad JSON falls back to the generic error.
                            jsonObj = JSONObject(response.errorBody()!!.string())

                            showDialog(jsonObj.getString("message"))
                        } catch (e: JSONException) {
                            showDialog(getString(R.string.common_error))
                        } catch (e: Exception) {
                            showDialog(getString(R.string.common_error))
                        }

                    }
                }

                // Transport failures, such as no reply, get the same generic error as a 404.
                override fun onFailure(call: Call<String?>, t: Throwable) {
                    hideprogressbar()
                    showDialog(getString(R.string.common_error))
                }
            })

        } else {

            hideprogressbar()
            showDialog(getString(R.string.internet_error))
        }
    }

    /**
     * Shows an untitled dialog with a transparent window background; it can't be closed by
     * touching outside and dismisses itself on the positive button.
     */
    fun showDialog(message: String) {
        val dialog =
            CommonDialog(activity!!, null, message, null, null, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {}
        })
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        // Skips showing when the activity is finishing, since a reply can arrive after the screen
        // closes.
        if (!activity!!.isFinishing) {
            dialog.show()
        }
    }

    fun showProgressbar() {
        wait = true
        showProgressDialog()
    }

    fun hideprogressbar() {
        wait = false
        hideProgressDialog()
    }

    fun showProgressDialog() {
        // One ProgressDialog is created lazily and reused for later submissions; it can't be
        // cancelled by the user.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setMessage(getString(R.string.loading))
            mProgressDialog!!.isIndeterminate = true
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.setCanceledOnTouchOutside(false)
        }
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    override fun onBackPressed() {
        // The close icon and the back key both end the activity directly.
        finish()
    }
}

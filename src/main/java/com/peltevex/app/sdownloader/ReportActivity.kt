/*
 * Lets the user report an item by picking a subject from a spinner and typing a comment, then
 * sends both to the server. Tapping submit checks the input. submitQuery then builds a JSON
 * payload with the spinner position, the item id from the launching intent and a registration id,
 * encrypts it with Crypto and posts it through the ApiInterface spam call. The encrypted reply is
 * decrypted and parsed to choose a message dialog. A single lazily created progress dialog stays
 * up from submit until a reply, a network failure or a missing connection is handled.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.app.ProgressDialog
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

class ReportActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    var activity: AppCompatActivity? = null
    private var mAPIService: ApiInterface? = null
    internal lateinit var cd: ConnectionDetector
    var mProgressDialog: ProgressDialog? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var call: Call<String>? = null
    internal lateinit var tfavv: Typeface
    internal var subject = ""
    internal var categories: MutableList<String> = ArrayList()
    /**
     * Spinner position of the current subject, sent as subjectId; 0 is the placeholder, so the
     * first real subject is sent as 1.
     */
    var index: Int = 0
    internal var pref_name = Common.pref_name
    /**
     * Set to true by showProgressbar and to false by hideprogressbar, matching whether the
     * progress dialog should be visible.
     */
    internal var wait: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        activity = this
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)

        sharedPreferences = this@ReportActivity.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        val imgclose = findViewById(R.id.imgclose) as ImageView
        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The listener is attached before the adapter is set, so the spinner's initial selection
        // of position 0 reaches onItemSelected and sets subject to the placeholder.
        val spinner2 = findViewById(R.id.SpamSpinner) as Spinner

        spinner2.onItemSelectedListener = this
        // The subjects must be in categories before spinner2meth runs, because the adapter is
        // built over this same list.
        addSubjects()
        spinner2meth()
        val submit = findViewById(R.id.textsubmit) as TextView
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editSpamFeebck = findViewById(R.id.edtSpamFeedback) as EditText
                val feedback = editSpamFeebck.text.toString()
                // Rejects a comment that is blank after trimming, such as "   ", and also rejects
                // the placeholder subject; either case shows a prompt instead of sending.
                if (feedback.trim().isEmpty() || subject == "Select Subject") {
                    showDialog(getString(R.string.coomon_enter_feedback))
                } else
                    submitQuery()
            }
        })

    }


    fun spinner2meth() {
        val dataAdapter = object : ArrayAdapter<String>(this@ReportActivity, android.R.layout.simple_spinner_item, categories) {
            override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup): View {
                // Loads the font from assets on every getView call and stores it in tfavv, which
                // getDropDownView reads; the drop-down therefore depends on getView having run at
                // least once.
                tfavv = Typeface.createFromAsset(this@ReportActivity.assets, "myriadproregular.otf")
                val v = super.getView(position, convertView, parent)
                val t1 = v as TextView
                // setPadding takes pixels, so this is 10 px on every side regardless of screen
                // density.
                t1.setPadding(10, 10, 10, 10)
                t1.typeface = tfavv
                return v
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: android.view.ViewGroup): View {

                // Builds drop-down rows with getView's base implementation, so they are padded and
                // styled the same way as the closed spinner item.
                val v = super.getView(position, convertView, parent)
                val t1 = v as TextView
                t1.setPadding(10, 10, 10, 10)
                t1.typeface = tfavv
                return v
            }
        }
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner2 = findViewById(R.id.SpamSpinner) as Spinner
        spinner2.adapter = dataAdapter
    }

    private fun addSubjects() {
        // Position 0 is the placeholder that the submit check rejects; the other entries are the
        // selectable subjects, and their order sets the subjectId sent for each one.
        categories.add("Select Subject")
        categories.add("\u0915\u0949\u092a\u0940\u0930\u093e\u0907\u091f \u0938\u093e\u092e\u0917\u094d\u0930\u0940")
        categories.add("\u0926\u094b\u0939\u0930\u093e\u0935 \u0935\u093e\u0932\u0940 \u0938\u093e\u092e\u0917\u094d\u0930\u0940")
        categories.add("\u0938\u093e\u092e\u0917\u094d\u0930\u0940 \u0915\u0940 \u0916\u0930\u093e\u092c \u0917\u0941\u0923\u0935\u0924\u094d\u0924\u093e")
        categories.add("\u0907\u0938\u092e\u0947\u0902 \u0906\u092a\u0924\u094d\u0924\u093f\u091c\u0928\u0915 \u0938\u093e\u092e\u0917\u094d\u0930\u0940 \u0936\u093e\u092e\u093f\u0932 \u0939\u0948\u0902")
        categories.add("\u092e\u093e\u0928\u0938\u093f\u0915 \u0915\u094d\u0937\u0924\u093f \u092a\u0939\u0941\u0902\u091a\u093e\u0928\u0947 \u0935\u093e\u0932\u0940 \u0938\u093e\u092e\u0917\u094d\u0930\u0940 \u0939\u0948\u0902")
        categories.add("\u0909\u092a\u092f\u094b\u0917\u0940 \u0928\u0939\u0940\u0902 \u0939\u0948\u0902")
        categories.add("\u0915\u0947\u091f\u0947\u0917\u0930\u0940 \u092f\u093e \u092d\u093e\u0937\u093e \u092c\u0947\u092e\u0947\u0932 \u0939\u0948")
        categories.add("\u0905\u0928\u094d\u092f")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Stores the label for validation and the position for the request payload.
        subject = parent!!.getItemAtPosition(position).toString()
        index = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


    private fun submitQuery() {
        // The progress dialog is shown before the connectivity check, so the offline branch has to
        // hide it again.
        showProgressbar()
        if (cd.isConnectingToInternet) {

            val jRequest = JSONObject()
            try {
                jRequest.put("subjectId", index)
                // The reported item's id comes from the launching intent's "id" extra, or 0 if
                // that extra is missing.
                jRequest.put("itemId", intent.getIntExtra("id", 0))
                val utils = Utils(activity)
                val rg_id = utils.regIdVdo
                jRequest.put("regId", rg_id!!)
                val editSpamFeebck = findViewById(R.id.edtSpamFeedback) as EditText
                val feedback = editSpamFeebck.text.toString()
                jRequest.put("comment", feedback.trim())

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var `object`: RequestBody? = null
            try {
                // The JSON text is encrypted with Crypto and sent as a plain-text UTF-8 body
                // instead of as JSON.
                `object` = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
            } catch (e: Exception) {
            }

            call = mAPIService!!.spam(`object`)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {

                    // Compares the HTTP status with the app's SUCCESS integer resource; only this
                    // branch decrypts and reads the body.
                    if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                        val body = response.body()
                        try {

                            val Description = Crypto.Decrypt(body, activity)
                            val jResponse = JSONObject(Description)
                            // A true "status" clears the comment field and shows the success text;
                            // a false one shows the server's own "message".
                            if (jResponse.getBoolean("status")) {
                                val edtSpamFeebck = findViewById(R.id.edtSpamFeedback) as EditText
                                edtSpamFeebck.setText("")
                                showDialog(resources.getString(R.string.feedbacksubmited))
                            } else {
                                showDialog(jResponse.getString("message"))
                            }
                        } catch (e: JSONException) {

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Runs after the try block, so the progress dialog closes even when
                        // decryption or parsing throws.
                        hideprogressbar()
                    } else if (response.code() == resources.getInteger(R.integer.SERVER_404)) {
                        hideprogressbar()
                        showDialog(getString(R.string.common_error))
                    } else {
                        hideprogressbar()

                        try {
                            // Other status codes are expected to carry a JSON error body with a
                            // "message"; an unreadable or missing body falls back to the generic
                            // error text.
                            val jResponse = JSONObject(response.errorBody()!!.string())
                            showDialog(jResponse.getString("message"))
                        } catch (e: JSONException) {
                            showDialog(getString(R.string.common_error))
                        } catch (e: Exception) {
                            showDialog(getString(R.string.common_error))
                        }

                    }
                }

                // Network or conversion failures end the same way as a 404: the spinner closes and
                // the generic error shows.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbar()
                    showDialog(getString(R.string.common_error))
                }

            })
        } else {
            hideprogressbar()
            showDialog(getString(R.string.internet_error))
        }
    }

    fun showDialog(message: String) {
        // Builds a fresh CommonDialog for each message, with its buttons handled by a
        // DialogButtonListener tied to that dialog.
        val dialog = CommonDialog(activity!!, null, message, null, null, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(DialogButtonListener(dialog))
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A finishing activity gets no dialog, so no window is attached to an activity that is
        // going away.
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
        // The progress dialog is created once and then reused; it cannot be cancelled, so the user
        // must wait for the request to resolve.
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
        // Dismisses only when the dialog exists and is showing, so it is harmless to call before
        // any request or to call twice.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    override fun onBackPressed() {
        // Finishes directly, and the close icon uses this same path.
        finish()
    }
}

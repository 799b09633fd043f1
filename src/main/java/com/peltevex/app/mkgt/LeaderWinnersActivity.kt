/*
 * Shows a list of winners fetched from a server, or a message dialog when there is nothing to
 * show. onCreate loads preferences and picks the language strings. If the device is online it
 * requests the list through RxJava, decrypts the response with Crypto, parses it into
 * WinnerListModel with Gson, and binds it to a RecyclerView through LeaderWinnersAdapter. Errors,
 * a false status and an empty list all go to showDialog, whose OK button closes the activity. The
 * wait flag is raised while the progress dialog is up and blocks back navigation until the request
 * finishes.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.model.WinnerListModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_leader_winners.*

import org.json.JSONException

import retrofit2.Call

class LeaderWinnersActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    private var mAPIService: ApiInterface? = null

    internal lateinit var cd: ConnectionDetector
    /**
     * Captured once in onCreate; loadJSON checks the ConnectionDetector again at request time.
     */
    var isInternetPresent = false

    internal lateinit var sOk: String
    internal lateinit var sCancel: String
    internal lateinit var sAlert: String
    internal lateinit var sChangeMobileDescription: String
    internal lateinit var sNoInternet: String

    internal lateinit var sharedPreferences: SharedPreferences

    /**
     * Holds the request subscription so onDestroy can dispose it.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    internal var call: Call<String>? = null
    /**
     * True from showProgressbar until hideprogressbar; onBackPressed reads it with !!, and it is
     * only ever assigned non-null values here.
     */
    internal var wait: Boolean? = false

    internal var pref_name_mkgt = Common.pref_name_mkgt

    var activity: AppCompatActivity? = null

    companion object {
        var NUMBER_OF_ADS = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_winners)

        activity = this@LeaderWinnersActivity

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)

        compositeDisposable = CompositeDisposable()

        cd = ConnectionDetector(applicationContext)
        isInternetPresent = cd.isConnectingToInternet

        // When online, setDatas replaces this with ApiUtils.getAPIService before the request, so
        // this instance is kept only on the offline path.
        mAPIService = ApiUtils.getAPIServiceSpl(this@LeaderWinnersActivity)

        // Must run before setDatas, because showDialog reads the lateinit sOk, and reading it
        // unset throws UninitializedPropertyAccessException.
        setLanguage()

        setClicks()

        setDatas()
    }

    private fun setLanguage() {

        // The key defaults to 1; only a stored value of 2 selects the Hindi resources, and any
        // other value selects English.
        if (sharedPreferences.getInt("languageIndex", 1) == 2) {

            text_activity_name.text = getString(R.string.mkgt_leaderboard_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet = getString(R.string.mkgt_internet_error_hindi)

        } else {

            text_activity_name.text = getString(R.string.mkgt_leaderboard_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet = getString(R.string.mkgt_internet_error_english)
        }
    }

    private fun setDatas() {

        if (isInternetPresent) {

            mAPIService = ApiUtils.getAPIService(this@LeaderWinnersActivity)

            loadJSON()

        } else {
            // Offline at launch: the dialog's OK button finishes the activity.
            showDialog(sNoInternet)
        }
    }

    private fun setClicks() {
        icon_back.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops further onNext or error callbacks from reaching this
        // destroyed activity.
        compositeDisposable.clear()
    }

    private fun loadJSON() {
        showProgressbar()

        // Connectivity is checked again here; if it was lost, the internet_error string goes
        // through the same handleError path as server errors.
        if (cd.isConnectingToInternet) {

            // The request runs on the io scheduler and results arrive on the main thread, where
            // redirect and showDialog change views.
            compositeDisposable.add(mAPIService!!.winnerlistLeader()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CustomApiObserver(), Disposable {
                        public override fun onNext(res: String) {
                            super.onNext(res)
                            redirect(res)

                        }

                        // All three error callbacks end in handleError, which hides the progress
                        // and shows the server's text in the closing dialog.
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
            val error = getString(R.string.internet_error)
            handleError(error)
        }
    }

    /**
     * Decrypts and parses the response. A true status with a non-empty winnerDates fills the list.
     * A true status with an empty list, or a false status, shows the model's message for the
     * stored language. Any thrown exception shows the something_wrong string.
     */
    fun redirect(res: String) {
        try {
            val winnerList: WinnerListModel
            val gson = Gson()
            val decrypted = Crypto.Decrypt(res, activity)
            winnerList = gson.fromJson(decrypted, WinnerListModel::class.java)

            if (winnerList.status) {
                val winnerDates = winnerList.winnerDates
                // A null winnerDates throws here and is caught by the generic Exception handler
                // below, which shows something_wrong.
                if (!winnerDates!!.isEmpty()) {
                    mAdapter = LeaderWinnersAdapter(this@LeaderWinnersActivity, winnerList)
                    // The RecyclerView is looked up again, and a new LinearLayoutManager and
                    // adapter are built, on each successful response.
                    recyclerView = findViewById(R.id.recycler_view_leaderboard_winner_date)
                    layoutManager = LinearLayoutManager(this@LeaderWinnersActivity)
                    recyclerView!!.layoutManager = layoutManager
                    recyclerView!!.setHasFixedSize(true)
                    recyclerView!!.isNestedScrollingEnabled = false
                    recyclerView!!.adapter = mAdapter

                } else {
                    hideprogressbar()
                    // A languageIndex of 2 picks messageHindi; 1, a missing key, or any other
                    // value picks message.
                    if (sharedPreferences.getInt("languageIndex", 1) == 1) {

                        showDialog(winnerList.message!!)
                    } else if (sharedPreferences.getInt("languageIndex", 1) == 2) {

                        showDialog(winnerList.messageHindi!!)
                    } else {
                        showDialog(winnerList.message!!)
                    }
                }

            } else {

                // Same language choice as the empty-list case: 2 selects messageHindi, and every
                // other value selects message.
                if (sharedPreferences.getInt("languageIndex", 1) == 1) {

                    showDialog(winnerList.message!!)

                } else if (sharedPreferences.getInt("languageIndex", 1) == 2) {

                    showDialog(winnerList.messageHindi!!)
                } else {
                    showDialog(winnerList.message!!)

                }
            }
        } catch (e: JSONException) {
            showDialog(getString(R.string.something_wrong))

        } catch (e: Exception) {
            e.printStackTrace()
            // Covers Gson parse failures, decrypt failures and nulls reached by !!, after printing
            // the stack trace.
            showDialog(getString(R.string.something_wrong))
        }

        // Runs after every branch, so the progress is hidden and wait is cleared even when the
        // list was shown.
        hideprogressbar()
    }

    private fun handleError(error: String) {
        // hide your progress dialog here\
        hideprogressbar()
        showDialog(error)
    }

    fun showDialog(message: String) {
        // Requires activity, which onCreate sets before any dialog can be shown.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        // The dialog cannot be dismissed by back or by an outside touch, so OK is its only exit.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Starts from the window's current attributes, then makes the dialog full width, as tall
        // as its content, and centered.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER

        dialog.window!!.attributes = lp

        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Skipped while the activity is finishing; the views below are still filled in either way.
        if (!isFinishing)
            dialog.show()

        val txt = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)

        txt_okay.text = sOk

        txt.text = message

        // Every message shown here ends the screen, including offline and empty-list messages.
        txt_okay.setOnClickListener {
            dialog.dismiss()
            finish()

        }
    }


    override fun onBackPressed() {
        // While a request is pending, back presses are ignored; the icon_back click calls this
        // method, so the icon is blocked too.
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * showProgressDialog and hideProgressDialog come from BaseActivity; the flag is updated
     * alongside them so back navigation follows the dialog's state.
     */
    fun showProgressbar() {
        wait = true
        showProgressDialog()
    }

    fun hideprogressbar() {
        wait = false
        hideProgressDialog()
    }


}

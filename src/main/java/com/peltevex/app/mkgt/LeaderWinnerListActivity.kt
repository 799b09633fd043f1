/*
 * Shows a leaderboard of winners passed in through the launching intent, with its labels in
 * English or Hindi depending on a stored language index. onCreate opens the shared preferences and
 * sets up the connectivity and API helpers. It then runs setLanguage, setClicks and setDatas in
 * that order. setDatas puts the received list into a vertical RecyclerView through
 * LeaderWinnerListAdapter. When the list is empty, it instead opens a modal dialog whose OK button
 * closes the screen.
 */
package com.peltevex.app.mkgt

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector

import io.reactivex.disposables.CompositeDisposable

import retrofit2.Call

class LeaderWinnerListActivity : AppCompatActivity() {
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var recyclerView: RecyclerView? = null
    internal lateinit var sNoData:String
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt = Common.pref_name_mkgt
    internal lateinit var sOk:String
    internal lateinit var sCancel: String
    internal lateinit var sNoInternet: String
    internal lateinit var sAlert: String
    internal lateinit var sChangeMobileDescription: String
    var activity: AppCompatActivity? = null
    private var compositeDisposable: CompositeDisposable? = null
    internal var call: Call<String>? = null
    internal lateinit var cd: ConnectionDetector
    var isInternetPresent:kotlin.Boolean = false
    /**
     * Starts empty and is replaced by the intent's list in setDatas; the adapter casts each
     * element to WinnerListModel.Winner.
     */
    var leaderWinnerList = ArrayList<Any>()
    private var mAPIService: ApiInterface? = null
    internal var wait: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_winners_list)

        activity = this
          // Opens the same preference file, named by Common.pref_name_mkgt, that
          // LeaderWinnerListAdapter opens.
          sharedPreferences = getSharedPreferences(pref_name_mkgt, MODE_PRIVATE)
        compositeDisposable = CompositeDisposable()
         cd = ConnectionDetector(applicationContext)
         isInternetPresent = cd.isConnectingToInternet

          mAPIService = ApiUtils.getAPIServiceSpl(activity as Context)
        // Order matters: setLanguage assigns sNoData and sOk, which setDatas can pass straight to
        // showDialog, so running setDatas first would throw UninitializedPropertyAccessException
        // on an empty list.
        setLanguage()
        setClicks()
        setDatas()

    }

    private fun setLanguage() {
         // Any index other than 2 selects the English strings, including the default 1 when
         // nothing is stored; only 2 selects the Hindi ones. Both branches assign the same six
         // strings, so later reads of these lateinit fields succeed whichever language is active.
         if (sharedPreferences.getInt("languageIndex", 1)!=2){
             findViewById<TextView>(R.id.text_activity_name).setText(getString(R.string.mkgt_leaderboard_english))
             sOk=getString(R.string.mkgt_ok_english)
             sCancel=getString(R.string.mkgt_cancel_english)
             sAlert=getString(R.string.mkgt_alert_english)
             sChangeMobileDescription=getString(R.string.mkgt_change_mobile_description_english)
             sNoData=getString(R.string.mkgt_nodata_english)
             sNoInternet=getString(R.string.mkgt_internet_error_english)
         }else{
             findViewById<TextView>(R.id.text_activity_name).setText(getString(R.string.mkgt_leaderboard_hindi))
             sOk=getString(R.string.mkgt_ok_hindi)
             sCancel=getString(R.string.mkgt_cancel_hindi)
             sAlert=getString(R.string.mkgt_alert_hindi)
             sChangeMobileDescription=getString(R.string.mkgt_change_mobile_description_hindi)
             sNoData=getString(R.string.mkgt_nodata_hindi)
             sNoInternet=getString(R.string.mkgt_internet_error_hindi)
         }
    }

    private fun setDatas() {
     // The extra is read under the key "winersData" and cast without a type check, so the caller
     // must supply a serializable ArrayList; if the extra is absent, this cast throws before the
     // emptiness test below runs.
     leaderWinnerList=intent.getSerializableExtra("winersData") as ArrayList<Any>

        // With an empty list no RecyclerView is set up; only the no-data dialog appears, and
        // tapping OK there finishes the activity.
        if (leaderWinnerList!=null&&(!leaderWinnerList.isNullOrEmpty())){
            mAdapter = LeaderWinnerListAdapter(this, leaderWinnerList)
            recyclerView = findViewById(R.id.rv_winnerslist)
            layoutManager = LinearLayoutManager(this)

            recyclerView!!.layoutManager = layoutManager
            // Fixed size tells RecyclerView its own size does not depend on the adapter contents,
            // and turning off nested scrolling keeps it from passing scroll events to a scrolling
            // parent.
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.isNestedScrollingEnabled = false
            recyclerView!!.adapter = mAdapter
        }else{
            showDialog(sNoData)

        }




    }
    private fun setClicks() {

        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
    }
    /**
     * Builds a title-less dialog from R.layout.dialogpic that shows message beside the localized
     * OK label.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        // Back presses and outside taps are both ignored, so OK is the only way out of the dialog,
        // and it also closes the activity.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val lp = WindowManager.LayoutParams()
        // The window's current attributes are copied first, so only width, height and gravity
        // change; the transparent background lets the layout's own background replace the default
        // dialog frame.
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing is skipped when the activity is already finishing, which avoids attaching a
        // window to a closing activity.
        if (!this.isFinishing) {
            dialog.show()
        }
        val txt =dialog.findViewById<AppCompatTextView>(R.id.txt)
        val txtCancle =dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txtOkay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txtOkay.text = sOk
        txt.text = message
        txtOkay.setOnClickListener {
            dialog.dismiss()
            finish()
        }

    }
}

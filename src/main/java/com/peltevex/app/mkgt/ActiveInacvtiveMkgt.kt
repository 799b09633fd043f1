/*
 * Fetches this user's network of members from the server and shows them in two tabs, split by each
 * entry's status. onCreate reads the preferences, builds the API service and the connection check,
 * and picks the language strings before it starts the request. The request is encrypted and sent
 * on a background thread. The reply is decrypted on the main thread and parsed into activeList and
 * inActiveList, which the tab click handlers read later to choose between a list and the no-data
 * icon. While a request is pending, the wait flag blocks the back button, and server errors end in
 * a dialog whose OK closes the screen.
 */
package com.peltevex.app.mkgt

import android.content.Context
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
import com.peltevex.app.model.UsersActiveInActiveModel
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

import kotlinx.android.synthetic.main.activity_active_inacvtive_mkgt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class ActiveInacvtiveMkgt: AppCompatActivity() {

    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Name of the private preference file opened in onCreate; the languageIndex setting is read
     * from it.
     */
    internal var pref_name_mkgt = Common.pref_name_mkgt
    internal var call: Call<String>? = null
    var isInternetPresent: Boolean = false
    internal lateinit var cd: ConnectionDetector
    var activity: AppCompatActivity? = null
    /**
     * Set to true by showProgressbar and to false by hideprogressbar. It is never null here, so
     * the !! in onBackPressed holds.
     */
    internal var wait: Boolean? = false

    /**
     * Stays empty until setActiveInactive fills it, so a tab click before the reply arrives shows
     * the no-data icon.
     */
    var activeList: List<UsersActiveInActiveModel.UsersActiveInActive> = emptyList()
    var inActiveList: List<UsersActiveInActiveModel.UsersActiveInActive> = emptyList()

    private lateinit var myCompositeDisposable: CompositeDisposable

    private var mAPIService: ApiInterface? = null

    internal lateinit var sOk:String
    internal lateinit var sCancel:String
    internal lateinit var sAlert:String
    internal lateinit var sChangeMobileDescription:String
    internal lateinit var sNoInternet:String
    internal lateinit var sNoData: String
    internal lateinit var sCopySucc:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_inacvtive_mkgt)

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)

        activity= this
        mAPIService =ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        // Connectivity is checked once here, and getActiveInactive uses this stored value rather
        // than checking again.
        isInternetPresent = cd.isConnectingToInternet
        myCompositeDisposable = CompositeDisposable()
        // setLanguage must run before setDatas, because the lateinit strings it assigns, such as
        // sAlert, sNoInternet and sOk, are read by the dialogs that the request path can show.
        setLanguage()
        setDatas()
        setClicks()
    }

    private fun setLanguage() {
        // Any languageIndex other than 2, including the default 1 when the key is missing, selects
        // the English strings; only 2 selects Hindi.
        if (sharedPreferences.getInt("languageIndex", 1) != 2) {

            text_activity_name.text = getString(R.string.mkgt_mynetwork_english)
            sOk = getString(R.string.mkgt_ok_english)
            sCancel = getString(R.string.mkgt_cancel_english)
            sAlert = getString(R.string.mkgt_alert_english)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_english)
            sNoInternet= getString(R.string.mkgt_internet_error_english)
            sCopySucc= getString(R.string.mkgt_copy_successful_english)
        }
        else{
            text_activity_name.text = getString(R.string.mkgt_mynetwork_hindi)
            sOk = getString(R.string.mkgt_ok_hindi)
            sCancel = getString(R.string.mkgt_cancel_hindi)
            sAlert = getString(R.string.mkgt_alert_hindi)
            sChangeMobileDescription = getString(R.string.mkgt_change_mobile_description_hindi)
            sNoInternet= getString(R.string.mkgt_internet_error_hindi)
            sCopySucc= getString(R.string.mkgt_copy_successful_hindi)
        }
    }

    private fun setClicks() {
        icon_back.setOnClickListener { onBackPressed() }
        // Highlights the active tab and hides the inactive list. The active list is made visible
        // only when it has entries; otherwise the no-data icon is shown.
        relative_active.setOnClickListener {
            text_active_name.setTextColor(resources.getColor(R.color.colorPrimary))
            view_one.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            text_inactivity_name.setTextColor(resources.getColor(R.color.lightFont))
            view_two.setBackgroundColor(resources.getColor(R.color.transparent))

            recycler_view_inactive.beGone()

            if(activeList.size!=0 && activeList.isNotEmpty()){
                recycler_view_active.beVisible()
                icon_nodata.beGone()
            }
            else{
                icon_nodata.beVisible()
            }
        }

        // Mirror of the active tab handler: it highlights the inactive tab and hides the active
        // list, then shows either the inactive list or the no-data icon.
        relative_inactive.setOnClickListener {
            text_active_name.setTextColor(resources.getColor(R.color.lightFont))
            view_one.setBackgroundColor(resources.getColor(R.color.transparent))
            text_inactivity_name.setTextColor(resources.getColor(R.color.colorPrimary))
            view_two.setBackgroundColor(resources.getColor(R.color.colorPrimary))

            recycler_view_active.beGone()

            if(inActiveList.size!=0 && inActiveList.isNotEmpty()){
                icon_nodata.beGone()
                recycler_view_inactive.beVisible()

            }else{
                icon_nodata.beVisible()
            }

        }
    }

    private fun setDatas() {
        getActiveInactive()
    }

    private fun getActiveInactive() {

        if(isInternetPresent) {
            // The body holds a single field, the stored registration id as a number, for example
            // {"regId":42}.
            val jRequest = JSONObject()

            showProgressbar()
            try {
                jRequest.put("regId", UtilsPaisa(activity).regIdMkgt.toInt())
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            var body: RequestBody? = null

            // The request is sent as encrypted plain text
            try {

                // Crypto.Encrypt turns the JSON text into the string sent as text/plain UTF-8;
                // setActiveInactive reverses this on the reply with Crypto.Decrypt.
                body = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(jRequest.toString(), activity)
                )
            }
            catch (e: Exception) {}

            // The call runs on the io scheduler and is observed on the main thread, so the
            // callbacks below can touch views. The subscription is added to myCompositeDisposable
            // so onDestroy can clear it.
            myCompositeDisposable.add(mAPIService!!.networksdetails(body)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : CustomApiObserver() {

                    override fun onNext(response: String) {
                        // The base observer's onNext runs before the raw reply is passed to
                        // setActiveInactive.
                        super.onNext(response)
                        setActiveInactive(response)
                    }

                    // All three error callbacks take the same path through handleError: the
                    // progress bar is hidden and a dialog closes the screen on OK.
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

        }else{
            dialogGeneralFinish(this,sAlert,sNoInternet)
        }
    }

    fun setActiveInactive(res: String?){
        try {

            // The reply is decrypted first and then parsed with Gson. A null reply or a parse
            // failure lands in the catch blocks below, so neither list is filled, but the progress
            // bar is still hidden.
            val model = Gson().fromJson<UsersActiveInActiveModel>(Crypto.Decrypt(res!!, activity), UsersActiveInActiveModel::class.java)

            if(model.status!!){

                // Entries are split by status: 1 goes to activeList and 0 to inActiveList. Any
                // other value goes to neither, so statuses [1,0,1,2] give two active entries, one
                // inactive entry and one dropped.
                activeList = model.usersActiveInActives!!.filter {
                    it.status.equals(1)
                }

                // Only the active list decides the no-data icon here. The inactive list's
                // visibility is decided only when its tab is clicked.
                if(activeList.size!=0 && activeList.isNotEmpty()){
                    val adapter = ActiveAdapter(this, activeList)
                    val mLayoutManager = LinearLayoutManager(this)
                    recycler_view_active!!.setLayoutManager(mLayoutManager)
                    recycler_view_active!!.setHasFixedSize(true)
                    recycler_view_active!!.setAdapter(adapter)

                    icon_nodata.beGone()
                }
                else{
                    icon_nodata.beVisible()
                }


                // The inactive recycler is given its adapter here but is not made visible;
                // relative_inactive's click handler shows it.
                inActiveList = model.usersActiveInActives!!.filter { it.status.equals(0) }
                if(inActiveList.size!=0 && inActiveList.isNotEmpty()){
                    val adapter = InActiveAdapter(this, inActiveList)
                    val mLayoutManager = LinearLayoutManager(this)
                    recycler_view_inactive!!.setLayoutManager(mLayoutManager)
                    recycler_view_inactive!!.setHasFixedSize(true)
                    recycler_view_inactive!!.setAdapter(adapter)
                }

            }else{

                // When the status is false, the server's message is shown in the current language,
                // and the screen closes when OK is pressed.
                if (sharedPreferences.getInt("languageIndex", 1) != 2) {
                    dialogGeneralFinish(this, sAlert,model.message!!)
                }else{
                    dialogGeneralFinish(this, sAlert,model.messageHindi!!)
                }

            }


        }  catch (e: JSONException) {
            e.printStackTrace()
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after success and after any caught failure, so wait is cleared and the list
        // container comes back in every case.
        hideprogressbar()
    }


    fun showProgressbar() {
        wait = true
        // showProgressbar and hideprogressbar always change the same things together: the wait
        // flag, whether linear_tab is enabled, and which of the progress bar and the list
        // container is visible.
        linear_tab.isEnabled = false
        progress_bar.beVisible()
        linear_recycleview.beGone()
    }

    fun hideprogressbar() {
        wait = false
        linear_tab.isEnabled = true
        progress_bar.beGone()
        linear_recycleview.beVisible()
    }

    private fun handleError(message: String) {
        // The progress bar is hidden before the dialog appears, which also clears wait.
        hideprogressbar()
        dialogGeneralFinish(this, sAlert,message)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables drops the pending request, so its callbacks do not run against
        // a destroyed screen.
        myCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        // Back presses are ignored while a request is pending.
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * Shows an OK-only dialog that only dismisses itself. It differs from dialogGeneralFinish in
     * the last constructor flag and in that OK does not close the screen.
     */
    fun dialogGeneral(context: Context?, title: String, message: String) {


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
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Showing the dialog is guarded by Common.isAlive(activity).
        if (Common.isAlive(activity)) {
            dialog.show()
        }
    }

    fun dialogGeneralFinish(context: Context?, title: String, message: String) {


        val dialog = CommonDialog(
            context!!,
            title,
            message,
            null,
            sOk,
            true,
            false,
            true
        )

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                // OK dismisses the dialog and then finishes the activity, so each error, the
                // no-internet case and a false status all end this screen.
                dialog.dismiss()
                finish()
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
}

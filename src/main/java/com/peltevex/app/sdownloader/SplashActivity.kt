/*
 * Shows the splash screen, fetches an encrypted settings response from the server and decides
 * which screen the app opens next. onCreate prepares the preferences, the API service and the
 * connectivity check, then calls setSettings to send the request. onNext passes the response to
 * redirect, which decrypts it, copies ad IDs, flags and festival, language and version values into
 * SharedPreferences, and then starts the update, maintenance, moved, language selection or main
 * screen. Errors reported by the observer callbacks, and any exception thrown inside redirect, end
 * in handleError. Its dialog either closes the activity or calls setSettings again. The wait flag
 * is set while a request is running and makes the back button do nothing until the request
 * finishes.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.WATTCHA.app.utils.LanguageChange
import com.peltevex.app.R
import com.peltevex.app.activities.AppUpdateActivity
import com.peltevex.app.activities.MaintenanceActivity
import com.peltevex.app.activities.WeMovedActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.model.Settings
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.retrofit.CustomApiObserver
import com.peltevex.app.utils.AESHelper
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Init
import com.peltevex.app.utils.Utils
import com.google.gson.Gson
import com.snatik.storage.Storage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Every lateinit field except res is assigned in onCreate before setSettings runs, so redirect,
 * showDialog and the observer callbacks can use them directly.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Built by ApiUtils.getAPIServiceSpl in onCreate. setSettings dereferences it with !!, so it
     * must be assigned before any request.
     */
    private var mAPIService: ApiInterface? = null
    internal var call: Call<String>? = null
    internal lateinit var cd: ConnectionDetector
    /**
     * Assigned only in onNext, so reading it before a response has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var res: String
    internal var pref_name: String = Common.pref_name
    /**
     * Opened in onCreate under Common.pref_name in private mode. redirect writes every setting
     * here and reads languageSelectionDone to choose the next screen.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    internal var animationEnd: Boolean = false
    /**
     * Set to true as soon as a settings response arrives, before redirect runs.
     */
    internal var APIEnd: Boolean = false
    internal lateinit var activity: AppCompatActivity
    /**
     * True from showProgressbar until hideprogressbar. onBackPressed unwraps it with !!, which
     * holds because only true or false is ever assigned here.
     */
    internal var wait: Boolean? = false
    /**
     * Holds the settings request subscription so onDestroy can drop it.
     */
    private lateinit var myCompositeDisposable: CompositeDisposable

    /**
     * sharedPreferences and activity must be assigned before setSettings, because the response
     * handling and the error dialog both use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_downloader)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        activity = this
        mAPIService = ApiUtils.getAPIServiceSpl(activity)
        cd = ConnectionDetector(activity)
        myCompositeDisposable = CompositeDisposable()
        setSettings()
    }

    private fun convertURL(url: String): String? {
        var str: String? = null
        try {
            str = AESHelper.encrypt(
                    Init(activity).k(),
                    url
            )
        } catch (e: Exception) {
        }

        return str
    }

    private fun GetKeyHash() {
        val info: PackageInfo
        try {
            info = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES)
            for (signature: Signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val mSHA: String = Base64.encode(
                        md.digest(),
                        Base64.DEFAULT).toString(Charsets.UTF_8)
            }
        } catch (e1: PackageManager.NameNotFoundException) {
            Log.e("name not found", e1.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
    }

    /**
     * Decrypts the response with Crypto.Decrypt twice: once into a JSONObject for the key-by-key
     * reads, and once through Gson into Settings for the typed language and video tag lists. If
     * res is null, the !! throws NullPointerException, which the generic catch turns into the
     * error dialog.
     */
    fun redirect(res: String?) {
        try {
            var version: Long = 0
            checkFolder()
            val jsonObject = JSONObject(Crypto.Decrypt(res, activity))
            val settings = Gson().fromJson(Crypto.Decrypt(res!!, activity), Settings::class.java)

            // Store Settings
            val editor = sharedPreferences.edit()

            // Edits are only buffered until commit below, so an exception before that point stores
            // nothing. Each optional ad ID is copied under its own local key (googleBannerMitron
            // becomes banner). A missing key, or a JSON null (org.json getString returns the text
            // "null" for it), stores null, which removes any earlier value.
            if (jsonObject.has("googleBannerMitron") && !jsonObject.getString("googleBannerMitron")
                            .equals("null")
            ) {
                editor.putString("banner", jsonObject.getString("googleBannerMitron"))
            } else {
                editor.putString("banner", null)
            }

            if (jsonObject.has("googleBannerMitron_player") && !jsonObject.getString(
                            "googleBannerMitron_player"
                    )
                            .equals("null")
            ) {
                editor.putString(
                        "googleBannerMitron_player",
                        jsonObject.getString("googleBannerMitron_player")
                )
            } else {
                editor.putString("googleBannerMitron_player", null)
            }

            if (jsonObject.has("fbBannerMitron") && !jsonObject.getString("fbBannerMitron")
                            .equals("null")
            ) {
                editor.putString("fbbanneradId", jsonObject.getString("fbBannerMitron"))
            } else {
                editor.putString("fbbanneradId", null)
            }

            // Interstitial
            if (jsonObject.has("googleInterstitialMitron") && !jsonObject.getString(
                            "googleInterstitialMitron"
                    )
                            .equals("null")
            ) {
                // The Google interstitial ID is stored under the local key "key", so readers must
                // use that name.
                editor.putString("key", jsonObject.getString("googleInterstitialMitron"))
            } else {
                editor.putString("key", null)
            }

            if (jsonObject.has("googleInterstitialMitron_tagdetails") && !jsonObject.getString(
                            "googleInterstitialMitron_tagdetails"
                    )
                            .equals("null")
            ) {
                editor.putString(
                        "googleInterstitialMitron_tagdetails",
                        jsonObject.getString("googleInterstitialMitron_tagdetails")
                )
            } else {
                editor.putString("googleInterstitialMitron_tagdetails", null)
            }

            if (jsonObject.has("googleInterstitialMitron_userdetails") && !jsonObject.getString(
                            "googleInterstitialMitron_userdetails"
                    )
                            .equals("null")
            ) {
                editor.putString(
                        "googleInterstitialMitron_userdetails",
                        jsonObject.getString("googleInterstitialMitron_userdetails")
                )
            } else {
                editor.putString("googleInterstitialMitron_userdetails", null)
            }

            // Rewarded
            if (jsonObject.has("googleRewardedMitron") && !jsonObject.getString("googleRewardedMitron")
                            .equals("null")
            ) {
                editor.putString("rid", jsonObject.getString("googleRewardedMitron"))
            } else {
                editor.putString("rid", null)
            }

            if (jsonObject.has("unityId_Mitron") && !jsonObject.getString("unityId_Mitron")
                            .equals("null")
            ) {
                editor.putString("uvid", jsonObject.getString("unityId_Mitron"))
            } else {
                editor.putString("uvid", null)
            }

            //Native
            if (jsonObject.has("googleNativeMitron") && !jsonObject.getString("googleNativeMitron")
                            .equals("null")
            ) {
                editor.putString("nadId", jsonObject.getString("googleNativeMitron"))
            } else {
                editor.putString("nadId", null)
            }

            if (jsonObject.has("googleNativeMitron_player") && !jsonObject.getString("googleNativeMitron_player")
                            .equals("null")
            ) {
                editor.putString(
                        "googleNativeMitron_player",
                        jsonObject.getString("googleNativeMitron_player")
                )
            } else {
                editor.putString("googleNativeMitron_player", null)
            }

            // Facebook Interstitial
            if (jsonObject.has("fbInterstitialMitronNew") && !jsonObject.getString("fbInterstitialMitronNew")
                            .equals("null")
            ) {
                editor.putString("fbadId", jsonObject.getString("fbInterstitialMitronNew"))
            } else {
                editor.putString("fbadId", null)
            }

            if (jsonObject.has("fbInterstitialMitronGameNew") && !jsonObject.getString("fbInterstitialMitronGameNew")
                            .equals("null")
            ) {
                editor.putString("fbadIdGame", jsonObject.getString("fbInterstitialMitronGameNew"))
            } else {
                editor.putString("fbadIdGame", null)
            }

            if (jsonObject.has("fbInterstitialMitronLoadMoreNew") && !jsonObject.getString("fbInterstitialMitronLoadMoreNew")
                            .equals("null")
            ) {
                editor.putString(
                        "fbadIdLoadMore",
                        jsonObject.getString("fbInterstitialMitronLoadMoreNew")
                )
            } else {
                editor.putString("fbadIdLoadMore", null)
            }


            // Facebook Native Ad ID
            if (jsonObject.has("fbNativeMitron") && !jsonObject.getString("fbNativeMitron")
                            .equals("null")
            ) {
                editor.putString("fbnadId", jsonObject.getString("fbNativeMitron"))
            } else {
                editor.putString("fbnadId", null)
            }
            // The same fbNativeMitron value is also written to fbnadIdStatusW and fbnadIdSingle,
            // so all three keys always hold the same value after a response.
            if (jsonObject.has("fbNativeMitron") && !jsonObject.getString("fbNativeMitron")
                            .equals("null")
            ) {
                editor.putString("fbnadIdStatusW", jsonObject.getString("fbNativeMitron"))
            } else {
                editor.putString("fbnadIdStatusW", null)
            }
            if (jsonObject.has("fbNativeMitron") && !jsonObject.getString("fbNativeMitron")
                            .equals("null")
            ) {
                editor.putString("fbnadIdSingle", jsonObject.getString("fbNativeMitron"))
            } else {
                editor.putString("fbnadIdSingle", null)
            }

            // Facebook Reward Ad ID
            if (jsonObject.has("fbRewardMitron") && !jsonObject.getString("fbRewardMitron")
                            .equals("null")
            ) {
                editor.putString("fbRewardMitron", jsonObject.getString("fbRewardMitron"))
            } else {
                editor.putString("fbRewardMitron", null)
            }

            // These optional flags and numbers are written only when present. When a key is
            // absent, the value from an earlier response stays in preferences instead of being
            // cleared.
            if (jsonObject.has("mMarketing")) {
                editor.putBoolean("mMarketing", jsonObject.getBoolean("mMarketing"))
            }
            if (jsonObject.has("showAdAtDownload")) {
                editor.putBoolean("ShowAdAtDownload", jsonObject.getBoolean("showAdAtDownload"))
            }
            if (jsonObject.has("versionEarning")) {
                editor.putInt("versionEarning", jsonObject.getInt("versionEarning"))
            }
            if (jsonObject.has("interval")) {
                editor.putLong("interval", jsonObject.getLong("interval"))
            }
            // Unlike the optional keys, showModule, displayAd, whichAdFirst, showWebView and
            // uploadTermsAndCondition must exist. getInt, getBoolean and getString throw
            // JSONException when a key is missing, which skips commit and shows the error dialog.
            editor.putInt("showModule", jsonObject.getInt("showModule"))
            editor.putInt("displayad", jsonObject.getInt("displayAd"))
            editor.putInt("whichAdFirst", jsonObject.getInt("whichAdFirst"))

            editor.putBoolean("setWebViewOrNot", jsonObject.getBoolean("showWebView"))
            // Read from the Gson Settings object, not the JSONObject. A null value makes the !!
            // throw, which ends in the generic catch.
            val languageSelectable = settings.isLanguageSelectable
            editor.putBoolean("isLanguageSelectable", languageSelectable!!)
            // The language list is stored as a JSON string so it can be turned back into objects
            // later with Gson.
            editor.putString("languageArray", Gson().toJson(settings.languages))
            editor.putString("uploadTermsAndCondition", jsonObject.getString("uploadTermsAndCondition"))

            if (jsonObject.has("baseDomain")) {
                editor.putString("baseDomain", jsonObject.getString("baseDomain"))
            }
            if (jsonObject.has("baseAPI")) {
                editor.putString("baseAPI", jsonObject.getString("baseAPI"))
            }

            // commonVideoTagsNew takes priority over commonVideoTags when the key exists. Either
            // list is stored through Utils rather than through this editor.
            if (jsonObject.has("commonVideoTagsNew")) {
                Utils(activity).setCommonVideotag(settings.commonVideoTagsNew)
            } else {
                Utils(activity).setCommonVideotag(settings.commonVideoTags)
            }

            /*************Festival**********/
            if (jsonObject.has("festivalText")) {
                editor.putString("Festivaltext", jsonObject.getString("festivalText"))
            }
            // festivalWebPageUrl, festivalPageData and showFestivalPage are required. Only
            // festivalText may be missing.
            editor.putString("festivalWebPageUrl", jsonObject.getString("festivalWebPageUrl"))
            editor.putString("festivalPageData", jsonObject.getString("festivalPageData"))
            editor.putBoolean("showFestivalPage", jsonObject.getBoolean("showFestivalPage"))

            if (jsonObject.has("optional_versionMessage")) {
                editor.putString(
                        "optional_versionMessage",
                        jsonObject.getString("optional_versionMessage")
                )
            }
            if (jsonObject.has("optional_version")) {
                editor.putInt("optional_version", jsonObject.getInt("optional_version"))
            }

            // commit writes synchronously, so every value is on disk before the next activity
            // starts and reads it. Exceptions after this line leave the stored settings in place
            // but still show the error dialog.
            editor.commit()
            val pInfo: PackageInfo
            val pm: PackageManager = packageManager
            val packageName: String = packageName
            var versionCode = 0
            pInfo = pm.getPackageInfo(packageName, 0)
            // longVersionCode exists only from API 28 (P). Older releases fall back to the int
            // versionCode widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo: PackageInfo = packageManager.getPackageInfo(
                        packageName,
                        0
                )
                version = packageInfo.longVersionCode
            } else {
                version = packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
            }

            // The default equals the installed version, so a response without "version" never
            // forces an update. Example: installed 12, server 15 gives 15 > 12 and opens
            // AppUpdateActivity; server 12 moves on to the maintenance check.
            var versionCodeWeb = version.toInt()
            if (jsonObject.has("version")) {
                versionCodeWeb = jsonObject.getInt("version")
            }
            // The checks run in a fixed priority: forced update, then maintenance, then moved,
            // then normal start. Only the first match runs, and each match finishes the splash.
            if (versionCodeWeb > version) {
                val intent = Intent(activity, AppUpdateActivity::class.java)
                // getString throws rather than returning null when versionMessage is missing. In
                // that case no screen is started and the error dialog appears instead.
                if (jsonObject.getString("versionMessage") != null) {
                    val message: String = jsonObject.getString("versionMessage")
                    if (message.isNotEmpty()) {
                        intent.putExtra("versionMessage", jsonObject.getString("versionMessage"))
                    }
                }
                startActivity(intent)
                finish()
            } else if (jsonObject.getBoolean("isMaintaince")) {
                val intent = Intent(activity, MaintenanceActivity::class.java)
                if (jsonObject.getString("maintainceMessage") != null) {
                    val message: String = jsonObject.getString("maintainceMessage")
                    if (message.isNotEmpty()) {
                        intent.putExtra("maintainceMessage", jsonObject.getString("maintainceMessage"))
                    }
                }
                startActivity(intent)
                finish()
            } else if (jsonObject.getBoolean("isMoved")) {
                val intent = Intent(activity, WeMovedActivity::class.java)
                if (jsonObject.getString("movedURL") != null) {
                    val message: String = jsonObject.getString("movedURL")
                    if (message.isNotEmpty()) {
                        intent.putExtra("movedURL", jsonObject.getString("movedURL"))
                        // movedDescription is attached only together with a non-empty movedURL,
                        // and it must exist in that case or getString throws.
                        intent.putExtra("movedDescription", jsonObject.getString("movedDescription"))
                    }
                }
                startActivity(intent)
                finish()
            } else {
                // This uses the raw JSON flag, not the Settings value stored above, and the key
                // must be present.
                if (jsonObject.getBoolean("isLanguageSelectable")) {
                    // The language screen appears only until languageSelectionDone has been set to
                    // true in preferences.
                    if (sharedPreferences.getBoolean("languageSelectionDone", false)) {
                        startActivity(Intent(
                                this,
                                MainActivitys::class.java
                        ))
                        finish()
                    } else {
                        startActivity(Intent(
                                this,
                                LanguageSelectionActivity::class.java
                        ))
                        finish()
                    }
                } else {
                    // With selection turned off, the first entry of the languages list is applied.
                    // An empty or null list throws here, and the catch shows the error dialog.
                    Utils(activity).setLanguageLocale(settings.languages!![0]!!.locale)
                    val languageChange = LanguageChange()
                    languageChange.storeUserLanguage(activity)
                    Utils(activity).setLocalLanguageString(settings.languages!![0]!!.loacalLanguage)
                    Utils(activity).setLocalLanguageCode(settings.languages!![0]!!.languageCode)

                    // if user language is not selectable then by default language selected is first index of all language
                    startActivity(Intent(
                            this,
                            MainActivitys::class.java
                    ))
                    finish()
                }
            }
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
            handleError(jsonException.toString())
        } catch (exception: Exception) {
            exception.printStackTrace()
            handleError(exception.toString())
        }

        // Runs after every outcome, including after finish or after an error dialog opens, so back
        // navigation is always enabled again.
        hideprogressbar()
    }

    /**
     * Uses the Storage library to create a folder under the external storage root. redirect calls
     * it first, before decryption, so it runs for every response, including ones that later fail.
     */
    private fun checkFolder() {
        val storage = Storage(activity)
        val dirPath = (storage.getExternalStorageDirectory() + File.separator +
                "Example App Status saver" + File.separator)
        storage.createDirectory(dirPath)
    }

    /**
     * Called from onCreate and again from the dialog's retry button. Each call shows the progress
     * state first.
     */
    private fun setSettings() {
        showProgressbar()
        // When there is no connection, no request is sent and only the internet error dialog is
        // shown.
        if (cd.isConnectingToInternet()) {
            // The request runs on the io scheduler, and results come back on the main thread. This
            // is needed because redirect starts activities and shows dialogs. The observer also
            // implements Disposable so that the value returned by subscribeWith can be added to
            // the composite.
            myCompositeDisposable.add(
                    mAPIService!!.settingDP()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(object: CustomApiObserver(), Disposable {
                                // Stores the response and sets APIEnd before redirect, so both are
                                // set even if redirect later fails.
                                override fun onNext(response: String) {
                                    super.onNext(response)
                                    res = response
                                    APIEnd = true
                                    redirect(response)
                                }

                                // The common, bad request and bad gateway callbacks all go through
                                // handleError, so the user sees the same dialog for each.
                                override fun onCommonError(e: String) {
                                    handleError(e)
                                }

                                override fun onBadRequest(e: String) {
                                    handleError(e)
                                }

                                override fun onBadGateway(e: String) {
                                    handleError(e)
                                }
                            })
            )
        } else {
            // hideprogressbar runs before the dialog so that the back button works while the
            // dialog is open.
            hideprogressbar()
            showDialog(resources.getString(R.string.internet_error))
        }
    }

    /**
     * Always shows the something_went_wrong string, whatever message is passed in.
     */
    private fun handleError(message: String) {
        hideprogressbar()
        showDialog(getResources().getString(R.string.something_went_wrong))
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * clear disposes the pending settings request, so a response arriving after destruction never
     * reaches redirect.
     */
    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable.clear()
    }

    /**
     * While wait is true, back presses are ignored, so the user cannot leave while the settings
     * request is running.
     */
    override fun onBackPressed() {
        if (!wait!!) {
            super.onBackPressed()
        }
    }

    /**
     * The title is always the nointernet string. Only the message changes between the connection
     * case and the error case.
     */
    fun showDialog(message: String) {
        val commonDialog: CommonDialog = CommonDialog(
                activity, resources.getString(R.string.nointernet), message, resources.getString(R.string.tryagain), null,
                false, false, true
        )
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        // The positive button closes the splash and therefore the app's entry screen. The negative
        // button calls setSettings again to retry the request.
        commonDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                commonDialog.dismiss()
                finish()
            }

            override fun onNegativeButtonClick() {
                commonDialog.dismiss()
                setSettings()
            }
        })
        // A transparent window background lets the dialog layout draw its own shape. The !!
        // assumes the dialog already has a window at this point.
        val window: Window? = commonDialog.getWindow()
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the dialog is skipped after finish.
        if (!this.isFinishing()) {
            commonDialog.show()
        }
    }

    /**
     * Sets wait before showing the bar, which blocks back presses until hideprogressbar runs.
     */
    fun showProgressbar() {
        wait = true
        findViewById<ProgressBar>(R.id.pbar).visibility = View.VISIBLE
    }

    /**
     * Only clears wait. The progress bar's visibility is not changed here.
     */
    fun hideprogressbar() {
        wait = false
    }
}

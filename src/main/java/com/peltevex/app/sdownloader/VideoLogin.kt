/*
 * Signs a user in with Google or Facebook through Firebase Auth, saves the returned profile to
 * private shared preferences, then registers that profile with the backend and seeds a local word
 * table before closing. Both sign-in paths end in updateUI, which stores name, email and photo URL
 * and either calls videoSignup or, when no email came back, asks for one in a dialog. videoSignup
 * adds an FCM token and hands the JSON to send, whose Retrofit callback stores the returned user
 * id and starts CreateDBTask, while error replies show showDialogf and record a short code under
 * "temp_details". The "gmailDone" flag lets onCreate go straight to videoSignup on later launches.
 * CreateDBTask finishes the activity, passing DataHolder's value as the result code when it holds
 * one.
 */
package com.peltevex.app.sdownloader

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.d.guessword.DatabaseHandler
import com.peltevex.app.d.guessword.Logo
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.Utils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fields are assigned in onCreate, and updateUI, videoSignup and send all read sharedPreferences
 * and activity, so none of them may run before onCreate has set these.
 */
class VideoLogin : BaseActivity()
{
    /**
     * Built in onCreate from options that request an ID token and the email; signIn launches its
     * intent.
     */
    internal lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Shared by the Google and Facebook paths; after a successful credential sign-in its
     * currentUser is the value updateUI stores.
     */
    internal lateinit var mAuth: FirebaseAuth
    /**
     * Created in onCreate before the Facebook callback is registered; onActivityResult forwards
     * every result to it, which is how the registered FacebookCallback gets invoked.
     */
    internal lateinit var callbackManager: CallbackManager
    internal lateinit var loginButton: LoginButton
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * One preferences file holds the profile keys, the gmailDone flag and the temp_details error
     * code.
     */
    internal var pref_name = Common.pref_name


    /**
     * Used as the Context for ApiUtils, Utils, ClickSound, Crypto and every Dialog built here, and
     * as the host for Facebook re-login.
     */
    internal lateinit var activity: AppCompatActivity
    /**
     * Holds the latest sign-up request made by send; replaced on every call.
     */
    internal lateinit var call: Call<String>
    /**
     * Nullable, but assigned in onCreate; send dereferences it with !!, so send must only run
     * after onCreate.
     */
    private var mAPIService: ApiInterface?=null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vdo_login)
        activity = this
        // activity is set before this call because the API service and all later helpers take it
        // as their context.
        mAPIService = ApiUtils.getAPIService(activity)


        // MODE_PRIVATE keeps the file to this app; every profile read and write in this class goes
        // through this handle.
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)


        mAuth = FirebaseAuth.getInstance()

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // The ID token requested with default_web_client_id is what firebaseAuthWithGoogle turns
        // into a Firebase credential; without requestIdToken, acct.idToken would be null.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // Tapping the Google button plays the click sound and launches the sign-in intent; its
        // result comes back through onActivityResult with RC_SIGN_IN.
        findViewById<View>(R.id.sign_in_button).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v:View?)
            {
                ClickSound(activity).playSound()
                signIn()
            }
        })


        val tv1 = findViewById<TextView>(R.id.gmail_description)
        // Both strings embed two links built from baseDomain plus a path, one in English and one
        // in Hindi; only the Hindi string is set on the view below.
        var finalString = Common.getFinalString("By Continuing you agree to our <a href=" + Utils(activity).baseDomain() + "privacypolicy>Privacy Policy</a>  & <a href="+Utils(activity).baseDomain()+"TermsandCondition>Terms of Services</a> and we will never misuse your personal data.")
        var finalString1 = Common.getFinalString("जारी रखकर आप हमारी  <a href=" + Utils(activity).baseDomain() + "privacypolicy>गोपनीयता नीति</a>  और <a href="+Utils(activity).baseDomain()+"TermsandCondition>सेवाओं की शर्तों</a> से सहमत होते हैं और हम कभी भी आपके व्यक्तिगत डेटा का दुरुपयोग नहीं करेंगे।")
        tv1.setText(finalString1)
        tv1.setClickable(true);
        // LinkMovementMethod lets link spans in the text handle taps; without it the links would
        // show but not respond.
        tv1.setMovementMethod(LinkMovementMethod.getInstance());


        // On a later launch, where an earlier run already stored an email and set gmailDone,
        // sign-up is sent again at once without a new sign-in. The Facebook setup below still runs
        // in that case.
        if (sharedPreferences.getBoolean("gmailDone", false)) {

            videoSignup()
        }



        // The CallbackManager must exist before registerCallback and before any activity result
        // arrives, because onActivityResult calls it for every result.
        callbackManager = CallbackManager.Factory.create()
        loginButton = findViewById(R.id.login_button) as LoginButton
        // Only the email read permission is requested.
        loginButton.setReadPermissions(Arrays.asList(EMAIL))
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                if (loginResult.accessToken != null && loginResult.accessToken != null)
                {
                    // Ask again for the e-mail permission if the user denied it
                    if(loginResult.recentlyDeniedPermissions.contains(EMAIL)) {
                        // The re-request reports back to this same callback, so it repeats while
                        // email stays in the recently denied set, until it is granted or the user
                        // cancels.
                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(EMAIL))
                    } else {
                        val token = loginResult.accessToken
                        // Reached only when email was not just denied; the token's string goes to
                        // Firebase.
                        handleFacebookAccessToken(token)
                    }
                }
            }
            // With null, updateUI makes no change, so on cancel or error the user stays on this
            // screen and can try again.
            override fun onCancel() {
                updateUI(null)
            }
            override fun onError(exception: FacebookException) {
                updateUI(null)
            }
        })



    }

    /**
     * RC_SIGN_IN is the request code that onActivityResult matches to tell the Google result
     * apart; EMAIL is the Facebook permission name used for the request and the denial check.
     */
    companion object
    {
        private var RC_SIGN_IN = 234
        private var TAG = "loginn"
        private var EMAIL = "email"
    }


    /**
     * Logs the Base64 form of a SHA digest of each signing certificate of this package, the key
     * hash format used when registering an app with the Facebook SDK.
     */
    private fun GetKeyHash() {
        try {
            val info = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                // "SHA" resolves to SHA-1 in the standard Java providers, giving a 20-byte digest
                // that Base64 encodes to 28 characters, and Base64.DEFAULT appends a trailing
                // newline.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val keyhash = String(Base64.encode(md.digest(), Base64.DEFAULT), Charsets.UTF_8)
                Log.e("keyhash", "keyhash= $keyhash")
                System.out.println("keyhash= $keyhash")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Every failure is only logged; the method returns nothing in any case.
            Log.e("name not found", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
    }


    /**
     * The Facebook callbackManager gets every result first, whatever the request code, so its
     * registered callback fires for Facebook logins; only RC_SIGN_IN is then treated as a Google
     * result.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?){
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == RC_SIGN_IN)
        {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try
            {
                // getResult rethrows a failed or abandoned Google sign-in as ApiException, which
                // is shown as a toast and never reaches Firebase.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
            }
            catch (e: ApiException)
            {
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the progress dialog, exchanges the Google ID token for a Firebase credential and signs
     * in; passing this activity to addOnCompleteListener ties the listener to its lifecycle, and
     * the dialog is hidden on both outcomes.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount)
    {
        showProgressDialog()
        // The second argument is the access token, which a Google credential built from the ID
        // token leaves null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, object: OnCompleteListener<AuthResult>{
                override fun onComplete(task: Task<AuthResult>) {
                    if(task.isSuccessful)
                    {
                        val user = mAuth.currentUser
                        updateUI(user)
                    }
                    else
                    {
                        Toast.makeText(activity, getString(R.string.authentication_failed)+
                                task.exception!!, Toast.LENGTH_SHORT).show()
                        updateUI(null)
                    }
                    // Hidden after updateUI returns, by which time videoSignup may already have
                    // started its asynchronous token lookup.
                    hideProgressDialog()
                }
            })
    }

    /**
     * The chosen account returns through onActivityResult, not from this call.
     */
    private fun signIn()
    {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Same flow as firebaseAuthWithGoogle, with the credential built from the Facebook access
     * token string.
     */
    private fun handleFacebookAccessToken(token: AccessToken)
    {
        Log.e(TAG, "handleFacebookAccessToken:$token")
        showProgressDialog()
        val credential = FacebookAuthProvider.getCredential(token.token)
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, object : OnCompleteListener<AuthResult>
                {
                    override fun onComplete(task: Task<AuthResult>) {
                        if (task.isSuccessful) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e(TAG, "signInWithCredential:success")
                            val user = mAuth.currentUser
                            updateUI(user)
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e(TAG, "signInWithCredential:failure", task.exception)
                            Toast.makeText(activity, getString(R.string.authentication_failed)+
                                    task.exception!!, Toast.LENGTH_SHORT).show()
                            updateUI(null)
                        }
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Stores the user's photo URL, display name and email, then branches on whether a non-empty
     * email was stored. Example: an account with no email gives getEmail() null, putString with
     * null removes the key, the read below returns the default "", and the email dialog opens
     * instead of sign-up. A null user does nothing.
     */
    private fun updateUI(user: FirebaseUser?) {
        if (user != null)
        {
            val editor = sharedPreferences.edit()
            // Concatenating with "" turns a null photo URL into the text "null" instead of
            // removing the key.
            editor.putString("image_url", "" + user.getPhotoUrl())
            editor.putString("name", user.getDisplayName())
            editor.putString("email", user.getEmail())
            editor.commit()
            if (sharedPreferences.getString("email", "") != null && sharedPreferences.getString("email", "")!!.length != 0) {

                val editor = sharedPreferences.edit()
                // gmailDone is set only once an email is stored, which is what lets onCreate skip
                // sign-in on the next launch.
                editor.putBoolean("gmailDone", true)
                editor.commit()
                videoSignup()
            } else
                showDialogEmail()
        }

    }

    /**
     * Started after a successful sign-up: shows the progress dialog, writes a user row and the
     * fixed word list on a background thread, then closes the activity. As an inner class it calls
     * the activity's own hideprogressbar, setResult and finish.
     */
    inner class CreateDBTask: AsyncTask<Void, Void, Void>()
    {
        override fun onPreExecute()
        {
            showProgressbar()
            super.onPreExecute()
        }


        /**
         * The lint suppression covers calls made from doInBackground; the work here is database
         * inserts, which belong off the main thread.
         */
        @SuppressLint("WrongThread")
        override fun doInBackground(vararg params: Void?): Void?
        {
            var db = DatabaseHandler(activity)
            db.addUser()

            // Each entry pairs a lowercase key with its uppercase word and a sequence number,
            // inserted in order from 1 to 97.
            db!!.addLogoEN(Logo("pencil", "PENCIL", 1))
            db!!.addLogoEN(Logo("railroad", "RAILROAD", 2))
            db!!.addLogoEN(Logo("mousetrap", "MOUSETRAP", 3))
            db!!.addLogoEN(Logo("doorweigh", "DOORWEIGH", 4))
            db!!.addLogoEN(Logo("checkbook", "CHECKBOOK", 5))
            db!!.addLogoEN(Logo("cupcake", "CUPCAKE", 6))
            db!!.addLogoEN(Logo("milkshake", "MILKSHAKE", 7))
            db!!.addLogoEN(Logo("laptop", "LAPTOP", 8))
            db!!.addLogoEN(Logo("airfare", "AIRFARE", 9))
            db!!.addLogoEN(Logo("heartburn", "HEARTBURN", 10))
            db!!.addLogoEN(Logo("goldfish", "GOLDFISH", 11))
            db!!.addLogoEN(Logo("great", "GREAT", 12))
            db!!.addLogoEN(Logo("corkscrew", "CORKSCREW", 13))
            db!!.addLogoEN(Logo("moonlight", "MOONLIGHT", 14))
            db!!.addLogoEN(Logo("spacebar", "SPACEBAR", 15))
            db!!.addLogoEN(Logo("hairnet", "HAIRNET", 16))
            db!!.addLogoEN(Logo("greenhouse", "GREENHOUSE", 17))
            db!!.addLogoEN(Logo("mangle", "MANGLE", 18))
            db!!.addLogoEN(Logo("mischief", "MISCHIEF", 19))
            db!!.addLogoEN(Logo("tablespoon", "TABLESPOON", 20))
            db!!.addLogoEN(Logo("keyboard", "KEYBOARD", 21))
            db!!.addLogoEN(Logo("peasant", "PEASANT", 22))
            db!!.addLogoEN(Logo("sandwich", "SANDWICH", 23))
            db!!.addLogoEN(Logo("kneecap", "KNEECAP", 24))
            db!!.addLogoEN(Logo("eardrum", "EARDRUM", 25))
            db!!.addLogoEN(Logo("peanuts", "PEANUTS", 26))
            db!!.addLogoEN(Logo("alphabet", "ALPHABET", 27))
            db!!.addLogoEN(Logo("stopwatch", "STOPWATCH", 28))
            db!!.addLogoEN(Logo("earring", "EARRING", 29))
            db!!.addLogoEN(Logo("pinkeye", "PINKEYE", 30))
            db!!.addLogoEN(Logo("rainbow", "RAINBOW", 31))
            db!!.addLogoEN(Logo("database", "DATABASE", 32))
            db!!.addLogoEN(Logo("illegal", "ILLEGAL", 33))
            db!!.addLogoEN(Logo("honeymoon", "HONEYMOON", 34))
            db!!.addLogoEN(Logo("snowglobe", "SNOWGLOBE", 35))
            db!!.addLogoEN(Logo("bookcase", "BOOKCASE", 36))
            db!!.addLogoEN(Logo("slapjack", "SLAPJACK", 37))
            db!!.addLogoEN(Logo("lightbulb", "LIGHTBULB", 38))
            db!!.addLogoEN(Logo("laundry", "LAUNDRY", 39))
            db!!.addLogoEN(Logo("carpet", "CARPET", 40))
            db!!.addLogoEN(Logo("friday", "FRIDAY", 41))
            db!!.addLogoEN(Logo("feedback", "FEEDBACK", 42))
            db!!.addLogoEN(Logo("pancake", "PANCAKE", 43))
            db!!.addLogoEN(Logo("beanbag", "BEANBAG", 44))
            db!!.addLogoEN(Logo("shortstop", "SHORTSTOP", 45))
            db!!.addLogoEN(Logo("jigsaw", "JIGSAW", 46))
            db!!.addLogoEN(Logo("horseshoe", "HORSESHOE", 47))
            db!!.addLogoEN(Logo("footsteps", "FOOTSTEPS", 48))
            db!!.addLogoEN(Logo("limestone", "LIMESTONE", 49))
            db!!.addLogoEN(Logo("parent", "PARENT", 50))
            db!!.addLogoEN(Logo("icebox", "ICEBOX", 51))
            db!!.addLogoEN(Logo("overnight", "OVERNIGHT", 52))
            db!!.addLogoEN(Logo("necklace", "NECKLACE", 53))
            db!!.addLogoEN(Logo("insult", "INSULT", 54))
            db!!.addLogoEN(Logo("stallion", "STALLION", 55))
            db!!.addLogoEN(Logo("strawberry", "STRAWBERRY", 56))
            db!!.addLogoEN(Logo("icecream", "ICECREAM", 57))
            db!!.addLogoEN(Logo("footprint", "FOOTPRINT", 58))
            db!!.addLogoEN(Logo("hotdog", "HOTDOG", 59))
            db!!.addLogoEN(Logo("network", "NETWORK", 60))
            db!!.addLogoEN(Logo("cockpit", "COCKPIT", 61))
            db!!.addLogoEN(Logo("express", "EXPRESS", 62))
            db!!.addLogoEN(Logo("nightmare", "NIGHTMARE", 63))
            db!!.addLogoEN(Logo("doorstep", "DOORSTEP", 64))
            db!!.addLogoEN(Logo("windmill", "WINDMILL", 65))
            db!!.addLogoEN(Logo("corndog", "CORNDOG", 66))
            db!!.addLogoEN(Logo("football", "FOOTBALL", 67))
            db!!.addLogoEN(Logo("ladybug", "LADYBUG", 68))
            db!!.addLogoEN(Logo("fruitcake", "FRUITCAKE", 69))
            db!!.addLogoEN(Logo("lawsuit", "LAWSUIT", 70))
            db!!.addLogoEN(Logo("superbowl", "SUPERBOWL", 71))
            db!!.addLogoEN(Logo("million", "MILLION", 72))
            db!!.addLogoEN(Logo("layoff", "LAYOFF", 73))
            db!!.addLogoEN(Logo("firewood", "FIREWOOD", 74))
            db!!.addLogoEN(Logo("potluck", "POTLUCK", 75))
            db!!.addLogoEN(Logo("teaspoon", "TEASPOON", 76))
            db!!.addLogoEN(Logo("mouthwash", "MOUTHWASH", 77))
            db!!.addLogoEN(Logo("headlight", "HEADLIGHT", 78))
            db!!.addLogoEN(Logo("lipstick", "LIPSTICK", 79))
            db!!.addLogoEN(Logo("cannot", "CANNOT", 80))
            db!!.addLogoEN(Logo("haircut", "HAIRCUT", 81))
            db!!.addLogoEN(Logo("cellphone", "CELLPHONE", 82))
            db!!.addLogoEN(Logo("penknee", "PENKNEE", 83))
            db!!.addLogoEN(Logo("handshake", "HANDSHAKE", 84))
            db!!.addLogoEN(Logo("jellyfish", "JELLYFISH", 85))
            db!!.addLogoEN(Logo("payroll", "PAYROLL", 86))
            db!!.addLogoEN(Logo("jumprope", "JUMPROPE", 87))
            db!!.addLogoEN(Logo("clothespin", "CLOTHESPIN", 88))
            db!!.addLogoEN(Logo("manhole", "MANHOLE", 89))
            db!!.addLogoEN(Logo("cornbread", "CORNBREAD", 90))
            db!!.addLogoEN(Logo("suitcase", "SUITCASE", 91))
            db!!.addLogoEN(Logo("spyglass", "SPYGLASS", 92))
            db!!.addLogoEN(Logo("forklift", "FORKLIFT", 93))
            db!!.addLogoEN(Logo("jaywalk", "JAYWALK", 94))
            db!!.addLogoEN(Logo("candycane", "CANDYCANE", 95))
            db!!.addLogoEN(Logo("teapot", "TEAPOT", 96))
            db!!.addLogoEN(Logo("webmail", "WEBMAIL", 97))
            // With Void as the result type, null is the only value to return; onPostExecute
            // receives it.
            return null
        }

        /**
         * Runs on the main thread after all inserts finish.
         */
        override fun onPostExecute(aVoid: Void?)
        {
            super.onPostExecute(aVoid)
            hideprogressbar()
            // Waits 400 ms after hiding the progress dialog before finishing.
            Handler().postDelayed(object: Runnable{
                override fun run()
                {
                    // When DataHolder holds a value it is returned as the result code with an
                    // empty intent, after setLoginLikeBug(true) is saved; otherwise the activity
                    // finishes with the default result code, RESULT_CANCELED.
                    if(DataHolder.hasData())
                    {
                        Utils(activity).setLoginLikeBug(true)
                        val intent = Intent()
                        setResult(DataHolder.getData(), intent)
                        finish()
                    }
                    else
                        finish()
                }
            }, 400)



        }
    }



    /**
     * Builds the sign-up JSON from the stored profile, fetches the FCM token asynchronously and
     * calls send from the completion listener, so the request always goes out after this method
     * has returned.
     */
    fun videoSignup()
    {
        var jRequest = JSONObject()
        try
        {
            // Missing preference keys read as null, and JSONObject.put with null removes the key,
            // so an absent name or image is simply left out of the request.
            jRequest.put("userEmail", sharedPreferences.getString("email", null))
            jRequest.put("userName", sharedPreferences.getString("name", null))
            jRequest.put("userImage",sharedPreferences.getString("image_url", null))

            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult>
                {
                    override fun onComplete(task: Task<InstanceIdResult?>)
                    {
                        if (!task.isSuccessful)
                        {
                            // A failed token lookup still sends the request; the null put leaves
                            // fcmToken out of the JSON.
                            jRequest.put("fcmToken", null)
                            send(jRequest)
                            return
                        }

                        // A null result gives a null token, so fcmToken is omitted the same way as
                        // on failure.
                        val token = task.getResult()?.token
                        jRequest.put("fcmToken", token)
                        send(jRequest)
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a text/plain body from what Crypto.Encrypt returns for the JSON text, posts it
     * through videoSignUp and handles the reply in Retrofit's callback, which on Android runs on
     * the main thread, so dialogs can be shown directly.
     */
    private fun send(jRequest: JSONObject)
    {
        var body: RequestBody? = null
        try {
            // If building the body throws, body stays null and videoSignUp is still called with
            // it.
            body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), activity))
        } catch (e: Exception) {
        }
        // enqueue below runs the call asynchronously, so send returns before any reply is handled.
        call = mAPIService!!.videoSignUp(body)

        call!!.enqueue(object : Callback<String> {
            // Codes are compared with integer resources. Each error path shows the common error
            // text with a suffix and stores the same suffix under temp_details: E400, E404, EE
            // when the error body carries a message, EE1 when it is not valid JSON, EE2 for other
            // failures, and RE in onFailure.
            override fun onResponse(callback: Call<String>, response: Response<String>) {

                var success = false
                if (response.code() == resources.getInteger(R.integer.SUCCESS))
                {
                    val responses = response.body()

                    try
                    {
                        // The body goes through Crypto.Decrypt before parsing; the boolean
                        // "status" chooses between storing the user and showing the server's
                        // message.
                        var jResponse = JSONObject(Crypto.Decrypt(responses, activity))
                        success = jResponse.getBoolean("status")

                        if (success) {
                            val json = jResponse.getJSONObject("userDetail")
                            // The userId from userDetail is saved with setRegIdVdo before
                            // CreateDBTask starts, so it is kept even if the task never completes.
                            Utils(activity).setRegIdVdo(json.getInt("userId"))
                            // CreateDBTask is what closes this activity on success.
                            CreateDBTask().execute()
                        } else
                        {
                            var message=jResponse.getString("message")

                            showDialogf(message)

                        }
                    }

                    catch (e: JSONException){
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }

                    hideprogressbar()
                }
                else if (response.code() == resources.getInteger(R.integer.SERVER_400))
                {
                    // The progress dialog is hidden first on every error path so only the message
                    // dialog stays on screen.
                    hideprogressbar()
                    showDialogf(getString(R.string.common_error)+" 400")
                    val editor = sharedPreferences.edit()
                    editor.putString("temp_details","E400")

                    editor.commit()

                }
                else if(response.code() == resources.getInteger(R.integer.SERVER_404))
                {
                    hideprogressbar()
                    showDialogf(getString(R.string.common_error)+" 404")
                    val editor = sharedPreferences.edit()
                    editor.putString("temp_details","E404")

                    editor.commit()

                }
                else
                {
                    hideprogressbar()
                    try
                    {
                        // The error body is read once as a string and must be JSON with a
                        // "message" field; otherwise the JSONException branch below reports EE1.
                        var jResponse = JSONObject(response.errorBody()!!.string())
                        showDialogf(jResponse.getString("message")+" EE")
                        val editor = sharedPreferences.edit()
                        editor.putString("temp_details","EE")

                        editor.commit()

                    } catch (e: JSONException)
                    {
                        showDialogf(getString(R.string.common_error)+" EE1")
                        val editor = sharedPreferences.edit()
                        editor.putString("temp_details","EE1")

                        editor.commit()

                    }
                    catch (e: Exception) {
                        // Reached for any other failure here, such as a null error body.
                        showDialogf(getString(R.string.common_error)+" EE2")
                        val editor = sharedPreferences.edit()
                        editor.putString("temp_details","EE2")

                        editor.commit()

                    }

                }

            }

            // Called when no HTTP response arrived, for example on a network failure or a
            // cancelled call.
            override fun onFailure(call: Call<String>, t: Throwable) {
                hideprogressbar()
                showDialogf(getString(R.string.common_error)+" RE")
                val editor = sharedPreferences.edit()
                editor.putString("temp_details","RE")

                editor.commit()
            }
        })
    }

    /**
     * Asks for an email when the provider returned none. The dialog ignores back presses and
     * outside touches, so submitting a non-blank address is the only way to close it; that stores
     * the trimmed email, sets gmailDone and calls videoSignup.
     */
    fun showDialogEmail()
    {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.login_dialog_email)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // Copying the window's current attributes and then overriding width, height and gravity
        // makes the dialog span the screen width, fit its content and sit centred.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.getWindow()!!.setAttributes(lp)
        dialog.getWindow()!!.getAttributes().windowAnimations = R.style.DialogAnimation
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))



        // show is skipped when the activity is finishing; the views below are still bound either
        // way.
        if(!(this as Activity).isFinishing)
        {
            dialog.show()
        }
        val edEmail = dialog.findViewById<TextInputEditText>(R.id.edEmail)




        var submit = dialog.findViewById<TextView>(R.id.btnSubmit)
        submit.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {


                // The trim drops every char at or below the space, so an input of only spaces
                // counts as empty and just shows the toast.
                if (!edEmail.text!!.toString().trim({ it <= ' ' }).length.equals(0))
                {
                    val editor = sharedPreferences.edit()
                    editor.putString("email", edEmail.text!!.toString().trim({ it <= ' ' }))
                    editor.putBoolean("gmailDone", true)
                    editor.commit()
                    // videoSignup reads the email back from preferences, so the commit above must
                    // come before this call.
                    videoSignup()
                    dialog.dismiss()
                } else
                {
                    Toast.makeText(activity, getString(R.string.pls_enter_email), Toast.LENGTH_SHORT).show()

                }

            }
        })

    }

    /**
     * Named wrappers over showProgressDialog and hideProgressDialog, used by CreateDBTask and the
     * send callback.
     */
    fun showProgressbar()
    {
       showProgressDialog()
    }
    fun hideprogressbar() {
        hideProgressDialog()
    }

    /**
     * Shows a non-cancellable message dialog, used by every error path in send; OK only dismisses
     * it.
     */
    fun showDialogf(message:String)
    {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.getWindow()!!.setAttributes(lp)
        dialog.getWindow()!!.getAttributes().windowAnimations = R.style.DialogAnimation
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if(!(this as Activity).isFinishing)
        {
            dialog.show()
        }
        val txt = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)

        txt_okay.setText(getString(R.string.ok))

        txt.setText(message)

        txt_okay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                ClickSound(activity).playSound()
                dialog.dismiss()
            }
        })

        // The second button is relabelled "contact us" and made visible; it dismisses the dialog
        // and opens ContactusFeedbackVdoAcvtivity.
        txt_cancle.setText(getString(R.string.contact_us))
        txt_cancle.visibility = View.VISIBLE
        txt_cancle.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                ClickSound(activity).playSound()
                dialog.dismiss()
                val intent = Intent(activity, ContactusFeedbackVdoAcvtivity::class.java)
                startActivity(intent)
            }
        })
    }
}

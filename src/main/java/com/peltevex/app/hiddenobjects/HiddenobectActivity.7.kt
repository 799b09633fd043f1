package com.peltevex.app.hiddenobjects

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.help.AppController
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.MyGameFontSpin
import com.peltevex.app.utils.Utils
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {
    internal lateinit var activity: AppCompatActivity
    lateinit var cd: ConnectionDetector
    lateinit var call: Call<String>
    private var mAPIService: ApiInterface? = null
    internal var myCountDownTimer: MyCountDownTimer? = null
    lateinit var txtHintCount: MyGameFontSpin
    lateinit var imag1: ImageView
    lateinit var imag2: ImageView
    lateinit var imag3: ImageView
    lateinit var imag4: ImageView
    lateinit var imag5: ImageView
    lateinit var imag6: ImageView
    lateinit var imag7: ImageView
    lateinit var imag8: ImageView
    lateinit var imag9: ImageView
    lateinit var imag10: ImageView
    lateinit var imag11: ImageView
    lateinit var imag12: ImageView
    lateinit var imag13: ImageView
    lateinit var imag14: ImageView
    lateinit var imag15: ImageView
    lateinit var imag16: ImageView
    lateinit var imag17: ImageView
    lateinit var imag18: ImageView
    lateinit var imag19: ImageView
    lateinit var imag20: ImageView
    private var rightAnsCount = 0
    private var count = 0
    private var finalObjectPosition1 = -1
    private var finalObjectPosition2 = -2
    private var positin1 = -1
    private var positin10 = -1
    private var positin11 = -1
    private var positin12 = -1
    private var positin13 = -1
    private var positin14 = -1
    private var positin15 = -1
    private var positin16 = -1
    private var positin17 = -1
    private var positin18 = -1
    private var positin19 = -1
    private var positin2 = -1
    private var positin20 = -1
    private var positin3 = -1
    private var positin4 = -1
    private var positin5 = -1
    private var positin6 = -1
    private var positin7 = -1
    private var positin8 = -1
    private var positin9 = -1

    // Sends the found-object score for the current level; the screen closes when the server accepts it
    private fun loadJSON(score: Int?) {
        showProgressbar()
        if (cd.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                // The payload carries the score, the level from the "curentlv" extra (0 if absent)
                // and the numeric regId; it is encrypted as a whole before sending.
                jRequest.put("count", score)
                jRequest.put("level", intent.getIntExtra("curentlv",0))
                jRequest.put("regId", Utils(activity).regIdVdo.toInt())
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var request_body_key:RequestBody?=null
            try {
                request_body_key= RequestBody.create(MediaType.parse("text/plain; charset=utf-8"),
                    Crypto.Encrypt(jRequest.toString(), this)
                )
            } catch (e: Exception) {

            }
            call = mAPIService!!.addCoinsFindObject(request_body_key)
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    when {
                        // Status codes are compared against integer resources, so the success and
                        // 404 values live in resources rather than here.
                        response.code() == resources.getInteger(R.integer.SUCCESS) -> {
                            val fullResponse: String? = response.body()

                            try {
                                val jResponse = JSONObject(Crypto.Decrypt(fullResponse, this@HiddenobectActivity))
                                // Only a true "status" closes the screen directly. A false one
                                // shows the server message through showDialog, whose OK button
                                // also finishes the activity.
                                if (jResponse.getBoolean("status")) {
                                    // The timer is cancelled before finish() so its callbacks do
                                    // not run against a closing activity.
                                    if (myCountDownTimer!=null){
                                        myCountDownTimer!!.cancel()
                                    }
                                    finish()
                                } else {
                                    showDialog(jResponse.getString("message"))
                                }
                            } catch (e: JSONException) {

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            hideprogressbar()
                        }
                        // A 404 gets the generic message because its body is not read for a
                        // "message" field.
                        response.code() == resources.getInteger(R.integer.SERVER_404) -> {
                            hideprogressbar()
                            showDialog(getString(R.string.common_error))
                        }
                        else -> {
                            hideprogressbar()
                            try {
                                // Other codes are expected to carry a JSON body with "message".
                                // Any parse or read failure falls back to the generic error text.
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                showDialog(jObjError.getString("message"))
                            } catch (e: JSONException) {
                                showDialog(getString(R.string.common_error))
                            } catch (e: Exception) {
                                showDialog(getString(R.string.common_error))
                            }

                        }
                    }
                }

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

    /**
     * Non-cancelable dialog whose OK button always ends the activity. Use it when the screen
     * should close after the message.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        // Back press and outside touches are both disabled, so the OK button is the only way out.
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val textView = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)
        textView.text = message
        txt_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                ClickSound(activity).playSound()
                dialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Same layout and behaviour as showDialog, except that OK only dismisses the dialog and the
     * activity stays open.
     */
    fun showDialogV(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val textView = dialog.findViewById<AppCompatTextView>(R.id.txt)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val txt_cancle = dialog.findViewById<AppCompatTextView>(R.id.txt_cancle)
        val txt_okay = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        txt_okay.text = getString(R.string.ok)

        textView.text = message
        txt_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                ClickSound(activity).playSound()
                dialog.dismiss()

            }
        })
    }

    private fun showResultScreen() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.hidden_object_layout_dialog_puzzel)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The score is captured when the dialog is built, so later changes to rightAnsCount do not
        // alter the value sent on OK.
        val finalPoint=rightAnsCount
        dialog.findViewById<MyGameFontSpin>(R.id.taxtTotalQuestion).setText("" + getString(R.string.you_found_total_ob, rightAnsCount.toString()))
        // Skips show() on a finishing activity, where attaching a dialog window would fail.
        if (!activity.isFinishing) {
            dialog.show()
        }
        (dialog.findViewById(R.id.txtOk) as ImageView).setOnClickListener({
            ClickSound(activity).playSound()
            dialog.dismiss()
            // Submitting the score happens only after the player confirms; loadJSON then decides
            // whether the screen closes.
            loadJSON(finalPoint)
        })
    }

    fun showProgressbar() {
        showProgressDialog()
    }

    fun hideprogressbar() {
        hideProgressDialog()
    }

    /**
     * Resets the round state. Positions become -8, which is distinct from the -1 used at
     * declaration, and the two final positions return to the -1 and -2 sentinels that
     * heighlightAns tests for.
     */
    private fun asignValue() {
        count = 0
        positin1 = -8
        positin2 = -8
        positin3 = -8
        positin4 = -8
        positin5 = -8
        positin6 = -8
        positin7 = -8
        positin8 = -8
        positin9 = -8
        positin10 = -8
        positin11 = -8
        positin12 = -8
        positin13 = -8
        positin14= -8
        positin15 = -8
        positin16 = -8
        positin17 = -8
        positin18 = -8
        positin19 = -8
        positin20 = -8
        finalObjectPosition1 = -1
        finalObjectPosition2 = -2

        // Clearing the backgrounds removes any highlight drawn on an image in the previous round.
        imag1.setBackgroundDrawable(null)
        imag2.setBackgroundDrawable(null)
        imag3.setBackgroundDrawable(null)
        imag4.setBackgroundDrawable(null)
        imag5.setBackgroundDrawable(null)
        imag6.setBackgroundDrawable(null)
        imag7.setBackgroundDrawable(null)
        imag8.setBackgroundDrawable(null)
        imag9.setBackgroundDrawable(null)
        imag10.setBackgroundDrawable(null)
        imag11.setBackgroundDrawable(null)
        imag12.setBackgroundDrawable(null)
        imag13.setBackgroundDrawable(null)
        imag14.setBackgroundDrawable(null)
        imag15.setBackgroundDrawable(null)
        imag16.setBackgroundDrawable(null)
        imag17.setBackgroundDrawable(null)
        imag18.setBackgroundDrawable(null)
        imag19.setBackgroundDrawable(null)
        imag20.setBackgroundDrawable(null)
    }

    /**
     * The remaining hints are the total minus the ones already used, for example 5 - 3 = 2.
     */
    private fun updateHint() {
        if (AppController.preferences.gethidden_object_hint() >= AppController.preferences.gettempHiddenObjectHint()) {
            val hint = AppController.preferences.gethidden_object_hint() - AppController.preferences.gettempHiddenObjectHint()
            // At zero the label is left as it was rather than set to "0". When used exceeds the
            // total, the label is also left untouched.
            if (hint == 0) {
                return
            }
            txtHintCount.setText("" + hint)
        }
    }

    /**
     * A "Free" hint (matched case-insensitively) consumes one stored hint. Any other value stops
     * the countdown timer instead.
     */
    private fun heighlightAns(str: String) {
        if (str.equals("Free",true)){
            AppController.preferences.settempHiddenObjectHint(AppController.preferences.gettempHiddenObjectHint() +1)
        }else{
            if (myCountDownTimer!=null){
                myCountDownTimer!!.cancel()
            }
        }
        updateHint()
        // -1 and -2 mean "unset" for the first and second target. The first target takes priority,
        // so at most one circle is drawn per call.
        if (finalObjectPosition1 != -1) {
            drawboarder1Circle()

        } else if (finalObjectPosition2 != -2) {

            drawboarder2Circle()

        }

    }

}

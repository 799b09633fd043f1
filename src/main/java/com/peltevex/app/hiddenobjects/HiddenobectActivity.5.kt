package com.peltevex.app.hiddenobjects

import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.TextViewOutline
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {

    internal lateinit var activity: AppCompatActivity

    //TimeCount class
    internal var myCountDownTimer: MyCountDownTimer? = null

    /**
     * The two empty-slot values differ (-1 and -2), so two cleared slots never equal each other,
     * and a cleared slot only matches a tile whose position holds the same value.
     */
    private var finalObjectPosition1: Int = -1
    /**
     * Slot 2 goes back to -2, not -1, whenever its object is found, which keeps it apart from a
     * cleared slot 1.
     */
    private var finalObjectPosition2: Int = -2

    //Object
    internal lateinit var imgObject1: ImageView
    internal lateinit var imgObject2: ImageView

    //image1
    private var positin11: Int = -1
    internal lateinit var imag11: ImageView
    private var positin12: Int = -1
    internal lateinit var imag12: ImageView
    private var positin13: Int = -1
    internal lateinit var imag13: ImageView
    private var positin14: Int = -1
    internal lateinit var imag14: ImageView
    private var positin15: Int = -1
    internal lateinit var imag15: ImageView
    private var positin16: Int = -1
    internal lateinit var imag16: ImageView
    private var positin17: Int = -1
    internal lateinit var imag17: ImageView
    private var positin18: Int = -1
    internal lateinit var imag18: ImageView
    private var positin19: Int = -1
    internal lateinit var imag19: ImageView
    private var positin20: Int = -1
    internal lateinit var imag20: ImageView

    private var rightAnsCount: Int = 0
    private var count: Int = 0

    // remaining time display
    internal lateinit var textViewTime: MyGameFontSpin

    internal lateinit var sharedPreferences: SharedPreferences

    /**
     * Each tile handler checks slot 1 before slot 2, so if both slots hold this tile's position,
     * one click clears only slot 1.
     */
    fun onclickImage11() {


        // On a match the tile and its object thumbnail are blanked, and the slot is reset so the
        // same tile cannot score again.
        if (finalObjectPosition1 == positin11) {
            imag11.background = null
            finalObjectPosition1 = -1
            imag11.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            // The equality test fires on exactly the second find: after two finds, rightAnsCount
            // goes up once and setValueObject runs.
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin11) {
            imag11.background = null
            finalObjectPosition2 = -2
            imag11.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            // This shares count with the slot-1 branch, so the objects can be found in either
            // order.
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage12() {

        if (finalObjectPosition1 == positin12) {
            imag12.background = null
            finalObjectPosition1 = -1
            imag12.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        } else if (finalObjectPosition2 == positin12) {
            imag12.background = null
            finalObjectPosition2 = -2
            imag12.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage13() {

        if (finalObjectPosition1 == positin13) {
            imag13.background = null
            finalObjectPosition1 = -1
            imag13.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin13) {
            imag13.background = null
            finalObjectPosition2 = -2
            imag13.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage14() {

        if (finalObjectPosition1 == positin14) {
            imag14.background = null
            finalObjectPosition1 = -1
            imag14.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin14) {
            imag14.background = null
            finalObjectPosition2 = -2
            imag14.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage15() {

        if (finalObjectPosition1 == positin15) {
            imag15.background = null
            finalObjectPosition1 = -1
            imag15.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin15) {
            imag15.background = null
            finalObjectPosition2 = -2
            imag15.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage16() {

        if (finalObjectPosition1 == positin16) {
            imag16.background = null
            finalObjectPosition1 = -1
            imag16.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin16) {
            imag16.background = null
            finalObjectPosition2 = -2
            imag16.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage17() {

        if (finalObjectPosition1 == positin17) {
            imag17.background = null
            finalObjectPosition1 = -1
            imag17.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin17) {
            imag17.background = null
            finalObjectPosition2 = -2
            imag17.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++

                setValueObject()

            }

        }
    }

    fun onclickImage18() {

        if (finalObjectPosition1 == positin18) {
            imag18.background = null
            finalObjectPosition1 = -1
            imag18.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin18) {
            imag18.background = null
            finalObjectPosition2 = -2
            imag18.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage19() {

        if (finalObjectPosition1 == positin19) {
            imag19.background = null
            finalObjectPosition1 = -1
            imag19.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin19) {
            imag19.background = null
            finalObjectPosition2 = -2
            imag19.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    fun onclickImage20() {

        if (finalObjectPosition1 == positin20) {
            imag20.background = null
            finalObjectPosition1 = -1
            imag20.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        } else if (finalObjectPosition2 == positin20) {
            imag20.background = null
            finalObjectPosition2 = -2
            imag20.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            if (++count == 2) {
                rightAnsCount++
                setValueObject()

            }

        }
    }

    // Pauses the timer and asks for confirmation; "ok" goes to the video, "no" resumes the timer.
    private fun displayFreeAns() {

        // The timer is stopped before the dialog shows, so time does not run out while the player
        // is deciding.
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
        val dialog = Dialog(this)
        dialog.setContentView(com.peltevex.app.R.layout.hidden_object_layout_dialog)
        // With both cancel paths off, only Ok or No can close the dialog, and only No restarts the
        // timer.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        // The window's current attributes are copied first, so only width, height and gravity are
        // overridden.
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = com.peltevex.app.R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tv = dialog.findViewById<AppCompatTextView>(com.peltevex.app.R.id.taxtMessage)
        tv.setText(getString(com.peltevex.app.R.string.r_u_sure))
        dialog.show()
        val tvOk = dialog.findViewById<TextViewOutline>(com.peltevex.app.R.id.txtOk)
        val tvNo = dialog.findViewById<TextViewOutline>(com.peltevex.app.R.id.txtNo)
        tvNo.visibility = View.VISIBLE
        // Ok never restarts the timer here.
        tvOk.setOnClickListener(object :View.OnClickListener{

            override fun onClick(view: View?) {

                //playing sound
                ClickSound(activity).playSound()

                // The "showvideoagain" preference picks between videoAdShow and watchVideo; when
                // it is missing it counts as false, so watchVideo runs.
                if (sharedPreferences.getBoolean("showvideoagain", false)) {
                    videoAdShow()
                } else {
                    watchVideo()
                }
                dialog.dismiss()
            }
        })
        tvNo.setOnClickListener(object :View.OnClickListener {

            override fun onClick(view: View?) {

                //playing sound
                ClickSound(activity).playSound()

                // The remaining seconds are read back from the on-screen text. A non-numeric value
                // throws here, and a text that is not a String fails the cast.
                val nTime = (textViewTime.getText() as String).toInt()

                // A timer is rebuilt only if one existed before the dialog. If none existed, no
                // timer runs after No.
                if (myCountDownTimer != null) {
                    // A new timer is made from the displayed seconds, ticking every 10 ms; for
                    // example, "45" gives 45 * 1000 = 45000 ms.
                    myCountDownTimer = MyCountDownTimer((nTime * 1000).toLong(), 10)
                    myCountDownTimer!!.start()
                }
                dialog.dismiss()
            }
        })

    }


}

package com.peltevex.app.hiddenobjects

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.MyGameFontSpin
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import java.util.Random

class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {
    lateinit var layoutObect: RelativeLayout

    lateinit var drawables: Array<Drawable>
    lateinit var drawables1: Array<Drawable>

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

    /**
     * The two targets start at different values so they never match each other before the first
     * round assigns them.
     */
    var finalObjectPosition1: Int = -1
    var finalObjectPosition2: Int = -2
    var positin1: Int = -1
    var positin2: Int = -1
    var positin3:Int = -1
    var positin4:Int = -1
    var positin5:Int = -1
    var positin6:Int = -1
    var positin7:Int = -1
    var positin8:Int = -1
    var positin9:Int = -1
    var positin10:Int = -1
    var positin11:Int = -1
    var positin12:Int = -1
    var positin13:Int = -1
    var positin14:Int = -1
    var positin15:Int = -1
    var positin16:Int = -1
    var positin17:Int = -1
    var positin18:Int = -1
    var positin19:Int = -1
    var positin20:Int = -1

    fun watchVideo() {
        val dialog = Dialog(this)
        // hide the default title of the Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_video)

        // With both settings off, back and outside taps do nothing; only the two buttons close
        // this dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val lp = WindowManager.LayoutParams()
        // Copying the current attributes first keeps the dialog's other window settings and
        // changes only size and gravity.
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER

        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        dialog.show()


        val txtCancel = dialog.findViewById<AppCompatTextView>(R.id.dont)
        val txtVideos = dialog.findViewById<AppCompatTextView>(R.id.watchvideo)
        val message = dialog.findViewById<AppCompatTextView>(R.id.hint1_txt)

        message.text = getString(R.string.pls_watch_vdo_to_hint)

        txtCancel.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
        }

        txtVideos.setOnClickListener {
            ClickSound(activity).playSound()
            // The ad is requested before the dialog closes, so the dialog does not sit over the
            // ad.
            videoAdShow()
            dialog.dismiss()
        }
    }

    private fun setValueObject() {
        val key = userCountRech
        val r = Random()
        // nextInt(3) returns 0, 1 or 2, so one of the three backgrounds is always chosen.
        val result = r.nextInt(3)
        if (result == 0) {
            layoutObect.background = resources.getDrawable(R.drawable.a1)
        } else if (result == 1) {
            layoutObect.background = resources.getDrawable(R.drawable.a2)
        } else if (result == 2) {
            layoutObect.background = resources.getDrawable(R.drawable.a3)
        }


        // Rounds are counted from 1 to level; once the count has reached level, the result screen
        // is shown instead of starting another round. With level 5, the sixth call ends the game.
        if (userCountRech >= level) {
            // finish the game and show the result screen
            myCountDownTimer?.cancel()
            showResultScreen()
        } else {
            // Cancelling first stops the previous round's timer from firing while the new one
            // runs.
            myCountDownTimer?.cancel()
            userCountRech++
            txtOutOf.text = "$userCountRech/$level"
            // Each round lasts 20000 ms (20 seconds) with a tick every 10 ms.
            myCountDownTimer =  MyCountDownTimer(
                20000,
                10
            ).apply {
                start()
            }
           }

        asignValue()
        var rendomNum: Int
        var rendomNum10: Int
        val array = IntArray(20)
        // 199 distinct random numbers between 1 and 199
        val list = ArrayList<Int>()
        var counter = 0
        while (counter < 199) {
            // Draws 1 to 199 and keeps only unseen values, so the loop ends only once every value
            // in that range has been drawn; list then holds all 199 numbers in random order.
            val randomIndex = (Math.random() * 199).toInt() + 1
            if (!list.contains(randomIndex)) {
                list.add(randomIndex)
                counter++
            }
        }
        var set: Int = 0
        // Only the first 20 shuffled values are used, one per image view, and they are distinct,
        // so no picture appears twice on the board.
        while (set <= 19) {
            array[set] = list[set]



            if (set == 0) {
                positin1 = array[set]
                // Values run from 1 to 199 and are used directly as indexes, so drawables needs at
                // least 200 entries; index 0 is never shown.
                imag1.setImageDrawable(drawables[array[set]])
            } else if (set == 1) {
                positin2 = array[set]
                imag2.setImageDrawable(drawables[array[set]])
            } else if (set == 2) {
                positin3 = array[set]
                imag3.setImageDrawable(drawables[array[set]])
            } else if (set == 3) {
                positin4 = array[set]
                imag4.setImageDrawable(drawables[array[set]])
            } else if (set == 4) {
                positin5 = array[set]
                imag5.setImageDrawable(drawables[array[set]])
            } else if (set == 5) {
                positin6 = array[set]
                imag6.setImageDrawable(drawables[array[set]])
            } else if (set == 6) {
                positin7 = array[set]
                imag7.setImageDrawable(drawables[array[set]])
            } else if (set == 7) {
                positin8 = array[set]
                imag8.setImageDrawable(drawables[array[set]])
            } else if (set == 8) {
                positin9 = array[set]
                imag9.setImageDrawable(drawables[array[set]])
            } else if (set == 9) {
                positin10 = array[set]
                imag10.setImageDrawable(drawables[array[set]])
            } else if (set == 10) {
                positin11 = array[set]
                imag11.setImageDrawable(drawables[array[set]])
            } else if (set == 11) {
                positin12 = array[set]
                imag12.setImageDrawable(drawables[array[set]])
            } else if (set == 12) {
                positin13 = array[set]
                imag13.setImageDrawable(drawables[array[set]])
            } else if (set == 13) {
                positin14 = array[set]
                imag14.setImageDrawable(drawables[array[set]])
            } else if (set == 14) {
                positin15 = array[set]
                imag15.setImageDrawable(drawables[array[set]])
            } else if (set == 15) {
                positin16 = array[set]
                imag16.setImageDrawable(drawables[array[set]])
            } else if (set == 16) {
                positin17 = array[set]
                imag17.setImageDrawable(drawables[array[set]])
            } else if (set == 17) {
                positin18 = array[set]
                imag18.setImageDrawable(drawables[array[set]])
            } else if (set == 18) {
                positin19 = array[set]
                imag19.setImageDrawable(drawables[array[set]])
            } else if (set == 19) {
                positin20 = array[set]
                imag20.setImageDrawable(drawables[array[set]])
            }

            set++
        }
            val random = Random()
            // one target among the first ten images, one among the last ten
            rendomNum = random.nextInt((9 - 0) + 1) + 0
            rendomNum10 = random.nextInt((19 - 10) + 1) + 10


        // The targets are stored as drawable indexes, matching the positin values, so a tapped
        // image can be checked by comparing its positin with these.
        finalObjectPosition1 = array[rendomNum]
        finalObjectPosition2 = array[rendomNum10]

        // drawables1 is indexed with the same numbers as drawables, so both arrays must keep the
        // same order and length.
        imgObject1.setImageDrawable(drawables1[finalObjectPosition1])
        imgObject2.setImageDrawable(drawables1[finalObjectPosition2])

        // SRC_IN with white keeps only the shape's alpha, so the target is shown as a white
        // silhouette rather than the full picture.
        imgObject1.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)
        imgObject2.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)

    }

        lateinit var imgObject1: ImageView
    lateinit var imgObject2:ImageView


    private var myCountDownTimer: MyCountDownTimer? = null
    private var userCountRech = 0
    private var level = 5

    lateinit var txtOutOf: MyGameFontSpin
}

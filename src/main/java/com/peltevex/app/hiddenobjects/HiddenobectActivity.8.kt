package com.peltevex.app.hiddenobjects

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.utils.MyGameFontSpin
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/**
 * Hidden-object screen: a countdown per round and a white circle border with a pulse on the views
 * whose position matches one of two target positions.
 */
class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {

    private var myCountDownTimer: MyCountDownTimer? = null

    /**
     * The two targets start at different values, so the two highlight passes do not pick the same
     * view before the targets are set.
     */
    private var finalObjectPosition1 = -1
    private var finalObjectPosition2 = -2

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
    lateinit var imag18: ImageView
    lateinit var imag19: ImageView
    lateinit var imag20: ImageView
    private var interstitialAdFB: InterstitialAd? = null

    /**
     * Each positinN holds the position shown by the matching imag view, and -1 means not set.
     * There is no positin16, and positin17 pairs with imag16.
     */
    private var positin1 = -1
    private var positin2 = -1
    private var positin3 = -1
    private var positin4 = -1
    private var positin5 = -1
    private var positin6 = -1
    private var positin7 = -1
    private var positin8 = -1
    private var positin9 = -1
    private var positin10 = -1
    private var positin11 = -1
    private var positin12 = -1
    private var positin13 = -1
    private var positin14 = -1
    private var positin15 = -1
    private var positin17 = -1
    private var positin18 = -1
    private var positin19 = -1
    private var positin20 = -1

    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {

            // Integer division truncates toward zero, so 4999 ms left shows "4" and the last
            // second shows "0".
            textViewTime.setText(("" + millisUntilFinished / 1000).trim { it <= ' ' })
        }

        override fun onFinish() {

            // The final onTick can arrive with up to one interval still left, so the display is
            // forced to zero here rather than left at that last value.
            textViewTime.setText("" + 0)
            // Round end: reaching at least level found objects shows the result screen; otherwise
            // setValueObject() runs and play continues.
            if (userCountRech >= level) {
                showResultScreen()
            } else {
                setValueObject()
            }
        }
    }

    /**
     * The first positin equal to finalObjectPosition1 wins, so at most one view is highlighted per
     * call. If nothing matches, nothing changes. The order of this chain matters when two positin
     * values are equal.
     */
    private fun drawboarder1Circle() {
        if (finalObjectPosition1 == positin1) {
            anim(imag1)
            imag1.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin2) {
            anim(imag2)
            imag2.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin3) {
            anim(imag3)
            imag3.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin4) {
            anim(imag4)
            imag4.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin5) {
            anim(imag5)
            imag5.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin6) {
            anim(imag6)
            imag6.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin7) {
            anim(imag7)
            imag7.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin8) {
            anim(imag8)
            imag8.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin9) {
            anim(imag9)
            imag9.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin10) {
            anim(imag10)
            imag10.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin11) {
            anim(imag11)
            imag11.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin12) {
            anim(imag12)
            imag12.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin13) {
            anim(imag13)
            imag13.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin14) {
            anim(imag14)
            imag14.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin15) {
            anim(imag15)
            imag15.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin17) {
            anim(imag16)
            imag16.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin18) {
            anim(imag18)
            imag18.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin19) {
            anim(imag19)
            imag19.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition1 == positin20) {
            anim(imag20)
            imag20.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        }
    }

    /**
     * After a 200 ms delay, the view grows to 1.2x over 200 ms, then returns to 1x over another
     * 200 ms, about 600 ms in all. Handler() binds to the calling thread's looper, so this must be
     * called from the UI thread.
     */
    private fun anim(view: View) {
        Handler().postDelayed({
            // pulse the highlighted object
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200)
                .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(200).start() }
                .start()
        }, 200)
    }

    /**
     * Same matching as drawboarder1Circle but for finalObjectPosition2. Both can mark the same
     * view if the two targets are equal.
     */
    private fun drawboarder2Circle() {
        if (finalObjectPosition2 == positin1) {
            anim(imag1)
            imag1.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin2) {
            anim(imag2)
            imag2.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin3) {
            anim(imag3)
            imag3.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin4) {
            anim(imag4)
            imag4.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin5) {
            anim(imag5)
            imag5.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin6) {
            anim(imag6)
            imag6.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin7) {
            anim(imag7)
            imag7.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin8) {
            anim(imag8)
            imag8.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin9) {
            anim(imag9)
            imag9.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin10) {
            anim(imag10)
            imag10.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin11) {
            anim(imag11)
            imag11.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin12) {
            anim(imag12)
            imag12.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin13) {
            anim(imag13)
            imag13.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin14) {
            anim(imag14)
            imag14.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin15) {
            anim(imag15)
            imag15.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin17) {
            anim(imag16)
            imag16.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin18) {
            anim(imag18)
            imag18.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin19) {
            anim(imag19)
            imag19.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        } else if (finalObjectPosition2 == positin20) {
            anim(imag20)
            imag20.setBackground(resources.getDrawable(R.drawable.circle_boarder_white))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Cancelling the timer stops onFinish from firing after the activity is gone and touching its
     * views. Destroying the interstitial releases the ad's resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) myCountDownTimer!!.cancel()
        if (interstitialAdFB != null) interstitialAdFB!!.destroy()
    }



    /**
     * These rewarded-video callbacks are required by RewardedVideoAdListener and do nothing on
     * this screen.
     */
    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onRewardedVideoAdLeftApplication() {

    }
}

package com.peltevex.app.hiddenobjects

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

// Reward-video callbacks and the click handlers for the image tiles.
class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {
    /**
     * Counts objects found in the current round; two finds complete a round, which is when
     * rightAnsCount rises by one and setValueObject is called.
     */
    private var count = 0

    /**
     * Used in onRewardedVideoAdClosed to check isFinishing, so it must be set before any video
     * closes.
     */
    internal lateinit var activity: AppCompatActivity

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
    lateinit var imgObject1: ImageView
    lateinit var imgObject2: ImageView

    /**
     * Used with !! in every callback, so it must be created before any reward video callback can
     * arrive.
     */
    private var mRewardedVideoAd: RewardedVideoAd? = null

    private var appFailed = 0
    private var rightAnsCount = 0

    private var finalObjectPosition1 = -1
    /**
     * Starts at -2 rather than -1 so that, before any round is set up, both target slots never
     * match the same tile position, and a cleared slot 2 stays distinct from a cleared slot 1.
     */
    private var finalObjectPosition2 = -2

    /**
     * Tile positions for imag1 to imag10, each -1 until a round assigns them; imag11 has no
     * position and no tap handler here.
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

    override fun onRewardedVideoAdClosed() {
        runOnUiThread {
            // aBoolean is set in onRewarded, so this message shows only when the video closed
            // before the reward was granted.
            if (!aBoolean) {
                showDialogV(getString(R.string.watch_full_vdo))
            }

            // Assumes the timer text is a plain whole number of seconds; any other text makes
            // toInt throw here. For example "25" restarts a 25000 ms countdown.
            val textViewValue = textViewTime.text.toString().toInt()
            textViewValue.let {
                // Restart the countdown from the time still shown on screen
                if (myCountDownTimer != null) {
                    myCountDownTimer = MyCountDownTimer((it * 1000).toLong(), 10L)
                    // Skips starting the timer when the screen is closing, so no countdown runs
                    // for a finished activity.
                    if (!activity.isFinishing())
                        myCountDownTimer!!.start()
                }
            }
            // Preloads the next video after each close so another reward can be offered without
            // waiting.
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    override fun onRewarded(rewardItem: RewardItem) {
        runOnUiThread {
            // Marks the reward as earned before onRewardedVideoAdClosed runs, which suppresses the
            // "watch full video" dialog there.
            aBoolean = true
            // Points queston at userCountRech so heighlightAns reveals the answer for that
            // question as the reward.
            queston = userCountRech
            heighlightAns("Free")
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        // Incremented outside runOnUiThread, so the failure count is updated on the callback's own
        // thread.
        appFailed++
        runOnUiThread {
            // Retries the load on every failure with no delay or limit; appFailed records how many
            // failures occurred.
            if (!mRewardedVideoAd!!.isLoaded) {
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * Each tile handler works the same way: a tap counts only if this tile's positin matches one
     * of the two target slots, and then the tile image, its background and the matching target
     * preview are cleared.
     */
    fun onclickImage1() {
        if (finalObjectPosition1 == positin1) {
            // Setting the slot to -1 stops a second tap on this tile from matching again, because
            // positin values start at -1 only until they are assigned a real tile index; the two
            // sentinels differ (-1 and -2) so an unset slot 1 can never equal an unset slot 2.
            finalObjectPosition1 = -1
            imag1.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            imag1.background = null
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin1) {
            // -2 rather than -1 keeps this cleared slot from ever equalling finalObjectPosition1's
            // cleared value, so one tile cannot satisfy both branches.
            finalObjectPosition2 = -2
            imag1.background = null
            imag1.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage2() {
        if (finalObjectPosition1 == positin2) {
            imag2.background = null
            finalObjectPosition1 = -1
            imag2.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin2) {
            imag2.background = null
            finalObjectPosition2 = -2
            imag2.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage3() {
        if (finalObjectPosition1 == positin3) {
            imag3.background = null
            finalObjectPosition1 = -1
            imag3.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin3) {
            imag3.background = null
            finalObjectPosition2 = -2
            imag3.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage4() {
        if (finalObjectPosition1 == positin4) {
            imag4.background = null
            finalObjectPosition1 = -1
            imag4.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin4) {
            imag4.background = null
            finalObjectPosition2 = -2
            imag4.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }

    }

    fun onclickImage5() {
        if (finalObjectPosition1 == positin5) {
            imag5.background = null
            finalObjectPosition1 = -1
            imag5.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin5) {
            imag5.background = null
            finalObjectPosition2 = -2
            imag5.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage6() {
        if (finalObjectPosition1 == positin6) {
            imag6.background = null
            finalObjectPosition1 = -1
            imag6.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin6) {
            imag6.background = null
            finalObjectPosition2 = -2
            imag6.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage7() {
        if (finalObjectPosition1 == positin7) {
            imag7.background = null
            finalObjectPosition1 = -1
            imag7.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin7) {
            imag7.background = null
            finalObjectPosition2 = -2
            imag7.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage8() {
        if (finalObjectPosition1 == positin8) {
            imag8.background = null
            finalObjectPosition1 = -1
            imag8.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin8) {
            imag8.background = null
            finalObjectPosition2 = -2
            imag8.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage9() {
        if (finalObjectPosition1 == positin9) {
            imag9.background = null
            finalObjectPosition1 = -1
            imag9.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin9) {
            imag9.background = null
            finalObjectPosition2 = -2
            imag9.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

    fun onclickImage10() {
        if (finalObjectPosition1 == positin10) {
            imag10.background = null
            finalObjectPosition1 = -1
            imag10.setImageDrawable(null)
            imgObject1.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        } else if (finalObjectPosition2 == positin10) {
            imag10.background = null
            finalObjectPosition2 = -2
            imag10.setImageDrawable(null)
            imgObject2.setImageDrawable(null)
            count++
            if (count == 2) {
                rightAnsCount = rightAnsCount + 1
                setValueObject()
            }
        }
    }

}

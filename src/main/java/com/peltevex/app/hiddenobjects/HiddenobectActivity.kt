package com.peltevex.app.hiddenobjects

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.MyGameFontSpin
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import retrofit2.Call

// Hidden-objects game screen: holds the view, ad, timer and object position state.
class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {

    /**
     * The ad objects start as null and stay nullable, so every use has to go through a null check
     * or a safe call.
     */
    private var bannerAdView: com.facebook.ads.AdView? = null
    internal var displayad = 0
    internal lateinit var call: Call<String>
    private var mAPIService: ApiInterface? = null

    internal lateinit var activity: AppCompatActivity

    /**
     * Starts at 5 rather than 0.
     */
    internal var level = 5
    internal var rightAnsCount = 0
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    lateinit var adShowDiloag: AdShowingDialog
    private var mRewardedVideoAd: RewardedVideoAd? = null
    internal var aBoolean = false

    internal lateinit var adContainer: LinearLayout
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    internal var count = 0
    private var appFailed = 0
    internal var whichAdFirst = 0
    private var bannerContainer: LinearLayout? = null
    internal var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Set from Common.pref_name once, when the activity is constructed.
     */
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so the views and arrays must be set before use.
     */
    internal lateinit var drawables: Array<Drawable>
    internal lateinit var drawables1: Array<Drawable>

    internal lateinit var imag1: ImageView
    internal lateinit var imag2: ImageView
    internal lateinit var imag3: ImageView
    internal lateinit var imag4: ImageView
    internal lateinit var imag5: ImageView
    internal lateinit var imag6: ImageView
    internal lateinit var imag7: ImageView
    internal lateinit var imag8: ImageView
    internal lateinit var imag9: ImageView
    internal lateinit var imag10: ImageView
    internal lateinit var imag11: ImageView
    internal lateinit var imag12: ImageView
    internal lateinit var imag13: ImageView
    internal lateinit var imag14: ImageView
    internal lateinit var imag15: ImageView
    internal lateinit var imag16: ImageView
    internal lateinit var imag17: ImageView
    internal lateinit var imag18: ImageView
    internal lateinit var imag19: ImageView
    internal lateinit var imag20: ImageView
    internal lateinit var imgObject1: ImageView
    internal lateinit var imgObject2: ImageView
    internal lateinit var textViewTime: MyGameFontSpin
    internal lateinit var txtOutOf: MyGameFontSpin
    internal lateinit var txtHintCount: MyGameFontSpin


    internal lateinit var layoutObect: RelativeLayout
    private var ImageOverlayadview: ImageView? = null
    internal lateinit var cd: ConnectionDetector

    internal var finalObjectPosition1 = -1
    /**
     * The two start at different values, -1 and -2, so they never compare equal before either is
     * assigned.
     */
    internal var finalObjectPosition2 = -2
    internal var userCountRech = 0

    /**
     * Each of these starts at -1, which is not a valid array index, so no unassigned slot can
     * match a real array position.
     */
    internal var positin1 = -1
    internal var positin2 = -1
    internal var positin3 = -1
    internal var positin4 = -1
    internal var positin5 = -1
    internal var positin6 = -1
    internal var positin7 = -1
    internal var positin8 = -1
    internal var positin9 = -1
    internal var positin10 = -1
    internal var positin11 = -1
    internal var positin12 = -1
    internal var positin13 = -1
    internal var positin14 = -1
    internal var positin15 = -1
    internal var positin16 = -1
    internal var positin17 = -1
    internal var positin18 = -1
    internal var positin19 = -1
    internal var positin20 = -1
    /**
     * Starts at -1 like the slot positions, so it matches no array index until it is set.
     */
    internal var queston = -1
}

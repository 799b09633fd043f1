package com.peltevex.app.hiddenobjects

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.MyGameFontSpin
import com.peltevex.app.utils.Utils
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.io.IOException

/**
 * Activity for the hidden-objects screen; it also receives rewarded-video callbacks. The twenty
 * imagN views each have their own handler (onclickImage1..20), so adding a tile means a new field,
 * a findViewById line and a new listener.
 */
class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {

    
    internal lateinit var activity: AppCompatActivity
    private var displayad = 0
    lateinit var adContainer: LinearLayout
    private var bannerContainer: LinearLayout? = null
    private var whichAdFirst = 0
    private var ImageOverlayadview: ImageView? = null

    internal lateinit var sharedPreferences: SharedPreferences
    lateinit var cd: ConnectionDetector
    lateinit var adShowDiloag: AdShowingDialog
    private var pref_name = Common.pref_name
    private lateinit var mAPIService: ApiInterface
    lateinit var textViewTime: MyGameFontSpin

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
    lateinit var imgObject1: ImageView
    lateinit var imgObject2: ImageView
    lateinit var layoutObect: RelativeLayout
    lateinit var txtHintCount: MyGameFontSpin
    lateinit var txtOutOf: MyGameFontSpin
    lateinit var drawables: Array<Drawable?>
    lateinit var drawables1: Array<Drawable?>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hidden_object_activity)
        activity = this@HiddenobectActivity
        
        mAPIService = ApiUtils.getAPIService(this@HiddenobectActivity)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        
        cd = ConnectionDetector(this@HiddenobectActivity)
        // displayad picks the banner setup: 1 shows only showHideG, 2 only showHideF, and any
        // other stored value runs both. When the key is missing, the default is 1.
        displayad = sharedPreferences.getInt("displayad", 1)
        
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        adContainer = findViewById(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.bid_banner_container)
        ImageOverlayadview = findViewById<ImageView?>(R.id.ImageOverlayadview)
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        ImageOverlayadview!!.setOnClickListener { }
        // The ad dialog is set up before the banner branches and before the hint click handler,
        // which can lead to videoAdShow.
        setAdShowDialog()
        if (displayad == 1) {
            showHideG()
            
        } else if (displayad == 2) {
            showHideF()
        } else {
            showHideG()
            showHideF()
            
        }

        textViewTime = findViewById(R.id.textViewTime)
        imag1 = findViewById<View>(R.id.imag1) as ImageView
        imag2 = findViewById<View>(R.id.imag2) as ImageView
        imag3 = findViewById<View>(R.id.imag3) as ImageView
        imag4 = findViewById<View>(R.id.imag4) as ImageView
        imag5 = findViewById<View>(R.id.imag5) as ImageView
        imag6 = findViewById<View>(R.id.imag6) as ImageView
        imag7 = findViewById<View>(R.id.imag7) as ImageView
        imag8 = findViewById<View>(R.id.imag8) as ImageView
        imag9 = findViewById<View>(R.id.imag9) as ImageView
        imag10 = findViewById<View>(R.id.imag10) as ImageView
        imag11 = findViewById<View>(R.id.imag11) as ImageView
        imag12 = findViewById<View>(R.id.imag12) as ImageView
        imag13 = findViewById<View>(R.id.imag13) as ImageView
        imag14 = findViewById<View>(R.id.imag14) as ImageView
        imag15 = findViewById<View>(R.id.imag15) as ImageView
        imag16 = findViewById<View>(R.id.imag16) as ImageView
        imag17 = findViewById<View>(R.id.imag17) as ImageView
        imag18 = findViewById<View>(R.id.imag18) as ImageView
        imag19 = findViewById<View>(R.id.imag19) as ImageView
        imag20 = findViewById<View>(R.id.imag20) as ImageView
        imgObject1 = findViewById<View>(R.id.imgObject1) as ImageView
        imgObject2 = findViewById<View>(R.id.imgObject2) as ImageView
        layoutObect = findViewById<View>(R.id.layoutObect) as RelativeLayout
        txtHintCount = findViewById(R.id.txtHintCount)
        txtOutOf = findViewById(R.id.txtOutOf)
        // updateHint runs after txtHintCount and txtOutOf are bound, because it may write to them.
        updateHint()



        // The interstitial loads only when an ad id is present and checkLastTimeShow allows it.
        // Each check builds a new Utils instance.
        if (Utils(this@HiddenobectActivity).fbadIdGame()!= null) {
            if (Utils(this@HiddenobectActivity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
        fillVideoAdgoogle()

        // Load every image in assets/hidden into both drawable arrays
        val assetManager = assets
        var files = Array<String>(0, {"" })
        try {
            // assetManager.list returns every file name under assets/hidden; on IOException files
            // stays the empty array, so drawables gets size 0 and the loops below do nothing.
            files = assetManager.list("hidden") as Array<String>
        } catch (e: IOException){
            e.printStackTrace()
        }

        // files1 is listed from the same "hidden" folder, so it normally has the same length as
        // files; the second loop relies on that, because it indexes drawables1 with files.size.
        var files1 = Array<String>(0, {"" })
        try {
            files1 = assetManager.list("hidden") as Array<String>
        } catch (e: IOException){
            e.printStackTrace()
        }

        // Both arrays are sized from the listings and hold one Drawable per file, in the order
        // list returned them. Slots stay null if loading stops early.
        drawables = arrayOfNulls(files.size)
        drawables1 = arrayOfNulls(files1.size)
        // One try covers both loops, so an IOException on any file leaves that slot and every
        // later slot (in both arrays) null. setValueObject runs either way.
        try {
            var i = 0
            val len = files.size
            while (i < len) {
                // The stream from assetManager.open is handed straight to createFromStream and is
                // not closed here.
                drawables[i] = Drawable.createFromStream(assetManager.open("hidden/" + files[i]), null)
                i++
            }
            i = 0
            // This loop reads files, not files1. If the two listings ever differed in length,
            // drawables1[i] would throw ArrayIndexOutOfBoundsException, which the IOException
            // catch does not handle.
            while (i < files.size) {
                // Each file is decoded a second time, so drawables and drawables1 hold separate
                // Drawable instances for the same image.
                drawables1[i] = Drawable.createFromStream(assetManager.open("hidden/" + files[i]), null)
                i++
            }
        } catch (e: IOException) {
            "onCreate: $e"
        }

        // setValueObject runs after both drawable arrays exist, even when they are empty or partly
        // null.
        setValueObject()
        txtHintCount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                // Any running countdown is cancelled before the video offer, so the timer cannot
                // fire while the ad or dialog is on screen.
                if (myCountDownTimer != null) {
                    myCountDownTimer!!.cancel()
                }
                // Once "showvideoagain" is stored as true, the video ad is shown directly;
                // otherwise the watchVideo prompt is shown first.
                if (sharedPreferences.getBoolean("showvideoagain", false)) {
                    videoAdShow()
                } else {
                    watchVideo()
                }
            }
        })
        imag1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Every tile handler plays the click sound before delegating to its per-tile
                // method.
                ClickSound(activity).playSound()
                onclickImage1()
            }
        })
        imag2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage2()
            }
        })
        imag3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage3()
            }
        })
        imag4.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage4()
            }
        })
        imag5.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage5()
            }
        })
        imag6.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage6()
            }
        })
        imag7.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage7()
            }
        })
        imag8.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage8()
            }
        })
        imag9.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage9()
            }
        })
        imag10.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage10()
            }
        })
        imag11.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage11()
            }
        })
        imag12.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage12()
            }
        })
        imag13.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage13()
            }
        })
        imag14.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage14()
            }
        })
        imag15.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage15()
            }
        })
        imag16.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage16()
            }
        })
        imag17.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage17()
            }
        })
        imag18.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage18()
            }
        })
        imag19.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage19()
            }
        })
        imag20.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ClickSound(activity).playSound()
                onclickImage20()
            }
        })


    }

}

/*
 * Runs one spot-the-difference stage. Two asset images are shown side by side, and a tap on either
 * one is scaled into bitmap pixels and tested against the stage's difference points, which are
 * parsed from an XML asset. A hit appends the point's ID to hitPoints and draws a marker on both
 * layouts. A miss uses up one allowed error and plays a rotating error mark. Progress is written
 * to Prefs in onPause and read back by allSharePrefData, and onRestart repeats the whole setup
 * chain. Finding every point encrypts the count and sends it through mAPIService, running out of
 * errors opens a dialog whose OK finishes the activity, and a rewarded video started from the
 * timer grants a hint.
 */
package com.peltevex.app.d.finddiff

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.MyGameFontSpin
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.xml.parsers.SAXParserFactory

import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.InputSource

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Call

/**
 * The activity is its own RewardedVideoAdListener; fillVideoAdgoogle registers it, so the
 * rewarded-video callbacks near the end of the class arrive here.
 */
class FindDiffActivity : AppCompatActivity(), RewardedVideoAdListener {
    /**
     * Set from hitPoints.size only when the stage is complete, then sent by loadJSON and shown by
     * showResultScreen.
     */
    internal var score: Int? = null
    /**
     * IDs of found points, in the order they were found. Its size is the found count, and it also
     * tells setGameImages and freeHintAnimation how many trailing marker views to remove from each
     * layout.
     */
    internal var hitPoints: ArrayList<Int>? = null
    internal var progressBar_cyclic: ProgressBar? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    internal lateinit var sourceXML: String
    private var mAPIService: ApiInterface? = null
    internal lateinit var timer: MyGameFontSpin
    internal  lateinit var error1: ImageView
    internal lateinit var error2: ImageView
    internal lateinit var error3: ImageView
    /**
     * Stays 1 until setGameImages reads the stage's point count; it is the target that
     * hitPoints.size is compared against.
     */
    private var numOfDifferencs = 1
    /**
     * 120000 ms, which setProgressBarValues turns into 120 for both max and progress, so the bar
     * starts full.
     */
    private val timeCountInMilliSeconds:Long =1 * 120000
    private var layMainPlay1: RelativeLayout? = null
    private var layMainPlay2: RelativeLayout? = null
    private var imgSound: ImageView? = null
    private var tvHitCount: MyGameFontSpin? = null
    /**
     * The layout params object of imgError1, which AnimateError also assigns to imgError2, so both
     * error marks always move together.
     */
    private var errorLParams: RelativeLayout.LayoutParams? = null
    private var imgError1: ImageView? = null
    private var imgError2: ImageView? = null
    private var imgGamePhoto1: TouchImage? = null
    private var imgGamePhoto2: TouchImage? = null
    /**
     * One-based stage number; setGameImages reads differentList at stage - 1.
     */
    private var currentStage: Int = 0
    /**
     * Remaining lives. initData sets it from R.integer.errorsAllowed, then allSharePrefData
     * overwrites it with the stored value. Each miss decrements it before the error animation
     * runs.
     */
    private var numOfErrors: Int = 0
    internal lateinit var activity: AppCompatActivity
    private var playSound: Boolean = false
    private var pauseFlag: Boolean = false
    private var rotateFrom: Float = 0.toFloat()
    /**
     * Set to errorNumRotations * 360; for example, a resource value of 2 gives a 720-degree spin.
     */
    private var rotateTo: Float = 0.toFloat()
    /**
     * Displayed drawable size in pixels, captured by setImageViewBitmap's pre-draw listener. It
     * converts tap coordinates to bitmap pixels and point coordinates back to view pixels.
     */
    private var scaledHeight: Int = 0
    private var scaledWidth: Int = 0
    /**
     * Marker size in pixels, converted from the hitCircle dp value; for example, 40 dp at density
     * 2.0 gives 80 px.
     */
    private var hitWidth: Int = 0
    private var hitHeight: Int = 0
    private var bitmapImage1: Bitmap? = null
    private var bitmapImage2: Bitmap? = null
    private var differencePoint: DifferencePoint? = null
    private var differencesInfo: DifferencesInfo? = null
    private var differentList: ArrayList<DifferencesInfo>? = null
    private var animateError: RotateAnimation? = null
    private var animateHit: Animation? = null
    private var progressBarCircle: ProgressBar? = null
    private var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Counts rewarded-ad load failures. loadRewardedVideoAd tries only while this is at most 2, so
     * retries stop after the third failure.
     */
    private var appFailed: Int = 0
    private var interstitialAdFB: InterstitialAd? = null
    internal lateinit var call: Call<String>
    /**
     * Built by setAdShowDialog, which onCreate runs before loadInterstitialFB shows it.
     */
    lateinit var adShowDiloag: AdShowingDialog
    /**
     * The order matters here. initData runs before allSharePrefData so the stored error count
     * overrides the resource default. findId parses the XML and binds views before
     * allClickListener and setGameImages dereference them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_diff)

        activity = this@FindDiffActivity
        // Runs before allSharePrefData reads any Prefs value in this activity.
        Prefs.clearPref(applicationContext)
        mAPIService = ApiUtils.getAPIService(this)
        sharedPreferences = this.getSharedPreferences(pref_name,0)

        //fb load
        setAdShowDialog()
        // The interstitial is requested only when fbadIdGame returns non-null and
        // checkLastTimeShow returns true; the let blocks just return those results.
        if(activity.let {
                Utils(it).fbadIdGame()
            } != null && activity.let { Utils(it).checkLastTimeShow() } ) {
            loadInterstitialFB()
        }
        fillVideoAdgoogle()
        initData()
        allSharePrefData()
        findId()  // this function will bind your xml id to code
        allClickListener()
        setGameImages(currentStage)
    }

    private fun initData() {

        pauseFlag = false
        rotateFrom = 0.0f
        rotateTo = resources.getInteger(R.integer.errorNumRotations) * 360.0f
        sourceXML = resources.getString(R.string.imageLocation)
        // Converts the dp value to pixels for the current screen density.
        hitHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.hitCircle).toFloat(), resources.displayMetrics).toInt()
        hitWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.hitCircle).toFloat(), resources.displayMetrics).toInt()
        numOfErrors = resources.getInteger(R.integer.errorsAllowed)
    }

    internal fun allSharePrefData() {

        // The stage comes from the "curentlv" intent extra and defaults to 1; it is not read back
        // from Prefs, even though SaveSharedPreferences stores it.
        currentStage = intent.getIntExtra("curentlv",1)
        // These stored IDs are what setGameImages redraws as already found.
        hitPoints = Prefs.getPointsPref(applicationContext)
        playSound = Prefs.getSoundPref(applicationContext)
        numOfErrors = Prefs.getErrorsPref(applicationContext)
        scaledHeight = Prefs.getScaleHPref(applicationContext)
        scaledWidth = Prefs.getScaleWPref(applicationContext)
    }

    private fun findId() {
        // Fills differentList before setGameImages indexes it. Because findId also runs from
        // onRestart, the XML is parsed again each time.
        parseXML(resources.getString(R.string.imageLocation))

        progressBar_cyclic = findViewById(R.id.progressBar_cyclic)
        layMainPlay1 = findViewById(R.id.layMainPlay1)
        layMainPlay2 = findViewById(R.id.layMainPlay2)
        imgSound = findViewById(R.id.imgSound)
        tvHitCount = findViewById(R.id.tvHitCount)

        imgError1 = findViewById(R.id.imgError1)
        imgError2 = findViewById(R.id.imgError2)
        // The cast requires imgError1 to sit inside a RelativeLayout.
        errorLParams = imgError1!!.layoutParams as RelativeLayout.LayoutParams

        imgGamePhoto1 = findViewById(R.id.imgGamePhoto1)
        imgGamePhoto2 = findViewById(R.id.imgGamePhoto2)
        timer = findViewById(R.id.timer)
        error1  = findViewById(R.id.error1)
        error2 = findViewById(R.id.error2)
        error3 = findViewById(R.id.error3)
        progressBarCircle = findViewById(R.id.progressBarCircle)

        // Needs tvHitCount and imgSound bound, so it comes last. The total it shows is corrected
        // once setGameImages sets numOfDifferencs.
        SetGameStatusOnScreen()
    }

    private fun allClickListener() {
        // The rotation pivots on the view's centre. Animation.ABSOLUTE is 0, so as a repeatCount
        // it makes the spin play once.
        animateError = RotateAnimation(rotateFrom!!, rotateTo!!, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animateError!!.duration = resources.getInteger(R.integer.errorDuration).toLong()
        animateError!!.repeatCount = Animation.ABSOLUTE
        animateError!!.setAnimationListener(this.errorAnimation())

        // This shared instance carries freeHintAnimation. AnimateHit starts it only on the hit
        // that completes the stage, so the stage-end logic runs after that marker's animation.
        animateHit = AnimationUtils.loadAnimation(this, R.anim.scale_down)
        animateHit!!.setAnimationListener(this.freeHintAnimation())

        // Both images use the same handling, and only ACTION_DOWN is acted on. A hit records the
        // ID and marks both images. A miss decrements numOfErrors before AnimateError, so
        // onAnimationEnd sees the new count. Returning true consumes the whole gesture.
        imgGamePhoto1!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    differencePoint = CheckForDetection((bitmapImage1)!!, bitmapImage2, event.x.toInt(), event.y.toInt())
                    if (differencePoint != null) {
                        hitPoints!!.add(differencePoint!!.getID()!!)
                        AnimateHit(differencePoint, true)
                    } else {
                        --numOfErrors
                        AnimateError(event.x.toInt(), event.y.toInt())
                    }
                    // Passes the down event on to the TouchImage's own touch handling.
                    v.onTouchEvent(event)
                }
                return true
            }
        })

        imgGamePhoto2!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The second image also scales through bitmapImage1, so both taps map through
                    // the same bitmap size.
                    differencePoint = CheckForDetection((bitmapImage1)!!, bitmapImage2, event.x.toInt(), event.y.toInt())
                    if (differencePoint != null) {
                        hitPoints!!.add(differencePoint!!.getID()!!)
                        AnimateHit(differencePoint, true)
                    } else {
                        --numOfErrors
                        AnimateError(event.x.toInt(), event.y.toInt())
                    }
                    v.onTouchEvent(event)
                }
                return true
            }
        })

        // The click sound plays before the flag flips, and the new setting is stored in Prefs at
        // once rather than waiting for onPause.
        imgSound!!.setOnClickListener {
            ClickSound(this).playSound()
            playSound = !playSound
            if (playSound) {
                imgSound!!.setImageResource(R.drawable.on)
            } else {
                imgSound!!.setImageResource(R.drawable.off)
            }
            Prefs.setSoundPref(applicationContext, playSound)
        }

        // Tapping the timer opens watchVideo, which offers a rewarded video that grants a hint.
        timer.setOnClickListener() {
            watchVideo()
        }
    }

    /**
     * Takes a point from getNonDetectedPoint(true), records and saves it, then draws it like a
     * tapped hit. Any exception, including a null point hitting the !!, is swallowed, so the hint
     * then has no effect.
     */
    private fun HintMethod(){
        try {
            differencePoint = differencesInfo!!.getNonDetectedPoint(true)
            hitPoints!!.add(differencePoint!!.getID()!!)
            SaveSharedPreferences()
            AnimateHit(differencePoint, true)
            SetGameStatusOnScreen()
        } catch (e: Exception) {}

    }

    /**
     * Formats the whole seconds as at least two digits; for example, 5000 ms gives "05" and 120000
     * ms gives "120".
     */
    private fun hmsTimeFormatter(milliSeconds: Long): String {

        var hms = String.format("%02d",TimeUnit.MILLISECONDS.toSeconds(milliSeconds))

        return hms
    }


    /**
     * Markers added by AnimateHit are the last children of each layout, so removing hitPoints.size
     * views from the end clears the previous markers. It then loads the stage's bitmaps, redraws
     * each stored hit without animation and marks those points detected.
     */
    private fun setGameImages(stage: Int) {

        layMainPlay1!!.removeViewsInLayout(layMainPlay1!!.childCount - hitPoints!!.size, hitPoints!!.size)
        layMainPlay2!!.removeViewsInLayout(layMainPlay2!!.childCount - hitPoints!!.size, hitPoints!!.size)
        // For example, stage 1 reads index 0; a stage above the list size throws.
        differencesInfo = differentList!![stage - 1]

        numOfDifferencs = differencesInfo!!.getPointsCount()

        // loadImageFromAsset returns the launcher icon if the asset cannot be opened.
        bitmapImage1 = loadImageFromAsset(this@FindDiffActivity, differencesInfo!!.getImageLocation1())
        bitmapImage2 = loadImageFromAsset(this@FindDiffActivity, differencesInfo!!.getImageLocation2())


        // Also schedules a new capture of scaledWidth and scaledHeight on the next pre-draw.
        setImageViewBitmap(imgGamePhoto1!!, bitmapImage1)
        setImageViewBitmap(imgGamePhoto2!!, bitmapImage2)

        for (i in hitPoints!!.indices) {
            differencePoint = differencesInfo!!.getPoint(hitPoints!![i])
            differencesInfo!!.getPoint(hitPoints!![i])!!.setDetected(true)
            AnimateHit(differencePoint, false)

        }
        SetGameStatusOnScreen()
        setProgressBarValues()
    }


    /**
     * Saves progress on every pause, so onRestart and later launches can read it back. The flag
     * only ever moves to true here.
     */
    public override fun onPause() {
        super.onPause()

        SaveSharedPreferences()

        if (!pauseFlag) {
            pauseFlag = !pauseFlag
        }
    }

    public override fun onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Repeats onCreate's setup, without the ads and without clearing Prefs, so the values saved in
     * onPause are reloaded and the touch and click listeners are set again.
     */
    override fun onRestart() {
        super.onRestart()

        initData()
        allSharePrefData()
        findId()  // this function will bind your xml id to code
        allClickListener()
        setGameImages(currentStage)

    }

    /**
     * Request code 0 reloads the current stage and unpauses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0) {
            setGameImages(currentStage!!)
            pauseFlag = false
        }
    }

    private fun setProgressBarValues() {
        progressBarCircle!!.max = (timeCountInMilliSeconds / 1000).toInt()
        progressBarCircle!!.progress = (timeCountInMilliSeconds / 1000).toInt()
    }

    private fun SetGameStatusOnScreen() {
        // Shows, for example, the found text followed by " : 3/7" when 3 of 7 points are found.
        tvHitCount!!.text = resources.getString(R.string.found) + " : "+ hitPoints!!.size.toString()+ "/"+numOfDifferencs.toString()

        if (playSound) {
            imgSound!!.setImageResource(R.drawable.on)

        } else {
            imgSound!!.setImageResource(R.drawable.off)
        }
    }

    private fun SaveSharedPreferences() {
        Prefs.setStagePref(applicationContext, currentStage!!)
        Prefs.setSoundPref(applicationContext, playSound!!)
        Prefs.setPointsPref(applicationContext,hitPoints)
        Prefs.setErrorsPref(applicationContext, numOfErrors)
        Prefs.setScaleHPref(applicationContext, scaledHeight)
        Prefs.setScaleWPref(applicationContext, scaledWidth)
    }

    /**
     * Scales view coordinates to bitmap pixels by bitmap size divided by displayed size. For
     * example, an 800-pixel-wide bitmap shown at 400 px turns a tap at x=100 into 200. If
     * scaledWidth is still 0, the float division gives infinity and the coordinate becomes
     * Int.MAX_VALUE.
     */
    private fun CheckForDetection(b1: Bitmap, b2: Bitmap?, x: Int, y: Int): DifferencePoint? {

        return differencesInfo!!.isPointInRadius((x * (b1.width.toFloat() / scaledWidth.toFloat())).toInt(), (y * (b1.height.toFloat() / scaledHeight.toFloat())).toInt(), true)
    }

    /**
     * Plays the hit sound when sound is on, refreshes the counter and draws the marker on both
     * layouts; a null point throws at the !!.
     */
    private fun AnimateHit(point: DifferencePoint?, animate: Boolean) {
        if (playSound!!) {
            val mp = MediaPlayer.create(this, R.raw.hit)
            mp.setOnCompletionListener(hitCompletionListener)
            mp.start()
        }
        SetGameStatusOnScreen()
        AnimateHit(layMainPlay1, bitmapImage1!!, point!!.getPosX(), point.getPosY(), animate)
        AnimateHit(layMainPlay2, bitmapImage2!!, point.getPosX(), point.getPosY(), animate)
    }

    /**
     * The reverse of CheckForDetection. With the 800-to-400 example, scaleW is 0.5, so a point at
     * x=200 gives orgX 100; an 80 px marker then gets a left margin of 60 and a right margin of
     * 400 - 140 = 260, which centres it on the point.
     */
    private fun AnimateHit(rl: RelativeLayout?, bmp: Bitmap, x: Int, y: Int, animate: Boolean) {
        val scaleW = scaledWidth.toFloat() / bmp.width
        val scaleH = scaledHeight.toFloat() / bmp.height
        val orgX = (x * scaleW).toInt()
        val orgY = (y * scaleH).toInt()

        val hit = ImageView(this)
        hit.setImageResource(R.drawable.hit)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        params.setMargins(orgX - hitWidth / 2, orgY - hitHeight / 2, (bmp.width * scaleW).toInt() - (orgX + hitWidth / 2), (bmp.height * scaleH).toInt() - (orgY + hitHeight / 2))
        hit.layoutParams = params

        if (animate) {
            // Only the hit that reaches the total uses the shared animateHit and its stage-end
            // listener; earlier hits get a fresh animation with no listener.
            if (hitPoints!!.size >= numOfDifferencs) {
                hit.startAnimation(animateHit)

            } else {
                hit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down))
            }
        }
        // Appended last, so it is among the trailing children that the removal by count clears.
        rl!!.addView(hit)

    }

    /**
     * Centres the error marks on the tap using imgError1's current size; before the view is laid
     * out that size is 0, and the mark's corner sits at the tap.
     */
    private fun AnimateError(x: Int, y: Int) {

        errorLParams!!.leftMargin = x - imgError1!!.width / 2
        errorLParams!!.topMargin = y - imgError1!!.height / 2
        imgError1!!.layoutParams = errorLParams
        imgError1!!.startAnimation(animateError)

        imgError2!!.layoutParams = errorLParams
        imgError2!!.startAnimation(animateError)
    }

    /**
     * Shows both error marks while they spin, then redraws the three life icons and opens the
     * game-over dialog when no lives remain.
     */
    inner class errorAnimation : Animation.AnimationListener {
        override fun onAnimationRepeat(arg0: Animation) {}
        override fun onAnimationStart(arg0: Animation) {
            if (playSound!!) {
                val mp = MediaPlayer.create(this@FindDiffActivity, R.raw.error)
                mp.setOnCompletionListener(errorStartCompletionListener)
                mp.start()
            }
            imgError1!!.visibility = View.VISIBLE
            imgError2!!.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(arg0: Animation) {

            // Two lives fill two icons, one fills one, and zero fills none; any other count leaves
            // the icons as they were.
            if(numOfErrors == 2){
                error1.setImageResource(R.drawable.fill)
                error2.setImageResource(R.drawable.fill)
                error3.setImageResource(R.drawable.unfilled)
            }else if(numOfErrors ==1){
                error1.setImageResource(R.drawable.fill)
                error2.setImageResource(R.drawable.unfilled)
                error3.setImageResource(R.drawable.unfilled)
            }else if(numOfErrors == 0){
                error1.setImageResource(R.drawable.unfilled)
                error2.setImageResource(R.drawable.unfilled)
                error3.setImageResource(R.drawable.unfilled)
            }
            imgError1!!.visibility = View.INVISIBLE
            imgError2!!.visibility = View.INVISIBLE
            // Any count below 1, including negatives from further misses, opens the game-over
            // dialog.
            if (numOfErrors < 1) {
                runOnUiThread(ErrorEndRunnable(this))
            }
        }
    }

    /** Releases a sound's player once it has played. */
    private val hitCompletionListener = MediaPlayer.OnCompletionListener { it.release() }
    /**
     * A separate listener for the error sound, which releases its player the same way.
     */
    private val errorStartCompletionListener = MediaPlayer.OnCompletionListener { it.release() }

    /** No lives left: the stage ends; the dialog's OK leaves the game, as the other end dialogs do. */
    inner class ErrorEndRunnable(private val listener: Any) : Runnable {
        override fun run() {
            showDialog(getString(R.string.no_lives_left))
        }
    }

    /**
     * Runs when the completing hit's animation ends. The markers are removed and the score is
     * taken while hitPoints still holds every ID; only then is the list cleared and Prefs reset.
     */
    inner class freeHintAnimation : Animation.AnimationListener {
        override fun onAnimationRepeat(arg0: Animation) {}
        override fun onAnimationStart(arg0: Animation) {}
        override fun onAnimationEnd(arg0: Animation) {

            if (hitPoints!!.size >= numOfDifferencs) {
                layMainPlay1!!.removeViewsInLayout(layMainPlay1!!.childCount - hitPoints!!.size, hitPoints!!.size)
                layMainPlay2!!.removeViewsInLayout(layMainPlay2!!.childCount - hitPoints!!.size, hitPoints!!.size)
                progressBar_cyclic!!.visibility = View.VISIBLE
                score = hitPoints!!.size.toInt()
                loadJSON(score)
                hitPoints!!.clear()
                Prefs.clearPref(applicationContext)
                // Reloads currentStage from the intent and the other fields from Prefs after the
                // clear.
                allSharePrefData()
                pauseFlag = true
            }

        }
    }

    /**
     * The pre-draw listener reads the drawable bounds once, after layout, then removes itself.
     * Both images register one, so the scaled size comes from whichever runs last.
     */
    private fun setImageViewBitmap(touchView: TouchImage, bmp: Bitmap?) {

        touchView.setImageBitmap(bmp)
        touchView.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val imageViewHeight = touchView.drawable.bounds.height()
                        scaledHeight = imageViewHeight
                        val imageViewWidth = touchView.drawable.bounds.width()
                        scaledWidth = imageViewWidth
                        touchView.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                })

    }

    /**
     * Uses SAX with DifferencesXMLHandler to build the stage list. On any exception, differentList
     * keeps its previous value, which is null on the first call.
     */
    private fun parseXML(xmlFile: String) {
        try {
            val `is` = baseContext.assets.open(xmlFile)
            val spf = SAXParserFactory.newInstance()
            val sp = spf.newSAXParser()
            val xr = sp.xmlReader
            val handler = DifferencesXMLHandler()
            xr.contentHandler = handler
            xr.parse(InputSource(`is`))

            differentList = handler.getDiffList()
            `is`.close()

        } catch (e: Exception) {
            e.stackTrace
        }
    }

     /**
      * Builds {"count", "regId"}, encrypts it with Crypto.Encrypt and posts it as text/plain;
      * LoadJSONCallback receives the response. If getRegIdVdo does not parse as an Int, the object
      * goes out without regId. If encryption throws, the call is still made with a null body.
      */
     fun loadJSON(score: Int?) {

        val jRequest = JSONObject()
        try {
            jRequest.put("count",score)
            jRequest.put("regId",Utils(activity).getRegIdVdo().toInt())

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var body: RequestBody? = null

        try {
            body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(), this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        call = mAPIService!!.getDiffInfo(body)
        call.enqueue(LoadJSONCallback(this))
    }

     /**
      * Shows the found count. OK moves the stored stage forward unless the current one is the last
      * (stage 3 of 10 becomes 4, stage 10 of 10 stays 10), then finishes the activity.
      */
     fun showResultScreen(){

        val dialog = Dialog(this@FindDiffActivity)
        dialog.setContentView(R.layout.find_diff_dialog_puzzel)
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

        val errorView = dialog.findViewById<MyGameFontSpin>(R.id.taxtMessage)
        val msg = getString(R.string.you_found_total, score.toString())

        errorView.text = msg+""
        if (!isFinishing)
            dialog.show()

        val ok = dialog.findViewById<ImageView>(R.id.txtOk)
        ok.setOnClickListener {
            ClickSound(this@FindDiffActivity).playSound()
            if (currentStage < differentList!!.size) {
                currentStage = currentStage + 1
                Prefs.setStagePref(applicationContext, currentStage)
            } else {
                Prefs.setStagePref(applicationContext, currentStage)
            }
            dialog.dismiss()
            finish()
        }
    }

    /**
     * A message dialog that cannot be cancelled; its OK dismisses the dialog and finishes the
     * activity.
     */
    fun  showDialog(message: String){

        var dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog!!.window!!.setAttributes(lp)
        dialog!!.window!!.getAttributes().windowAnimations = R.style.DialogAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing)
            dialog!!.show()
        val id_txt = dialog!!.findViewById<View>(R.id.txt) as AppCompatTextView
        val id_title = dialog!!.findViewById<View>(R.id.title) as AppCompatTextView
        val id_Canclebutton = dialog!!.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val id_okababutton = dialog!!.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        id_okababutton.text = getString(R.string.ok)
        id_txt.text = message
        id_okababutton.setOnClickListener {
            ClickSound(activity).playSound()
            dialog!!.dismiss()
            finish()
        }

}

    /**
     * Shows the "showing ad" dialog while the interstitial loads. onAdLoaded hands off to
     * showInterstitial, an error only closes that dialog, and a click records the time through
     * setLastTimef.
     */
    internal fun loadInterstitialFB(){
        showAdDailog()

        interstitialAdFB = InterstitialAd(activity, activity.let { Utils(it).fbadIdGame() })
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_HASH")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                dismisAdDialog()
                Log.e("FBERERER",adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed

                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                activity.let { Utils(it).setLastTimef() }
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback

            }
        })

        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the ad only if it is loaded and checkLastTimeShow still allows it, recording the show
     * time first; the waiting dialog is closed on either path.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null &&
                interstitialAdFB!!.isAdLoaded() &&
                activity.let { Utils(it).checkLastTimeShow() }) {
            activity.let { Utils(it).setLastTimeShow() }
            dismisAdDialog()
            if (!isFinishing && !isDestroyed) {
                interstitialAdFB!!.show()
            }
        } else {
            dismisAdDialog()

        }
    }

    /**
     * Must run before showAdDailog or dismisAdDialog, because both dereference adShowDiloag.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity,getString(R.string.showingad))
        adShowDiloag!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag!!.setCanceledOnTouchOutside(false)
        adShowDiloag!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun  showAdDailog(){
        if (!isFinishing)
            adShowDiloag!!.show()
    }

    fun  dismisAdDialog(){
        if (!isFinishing) {
            if (adShowDiloag!!.isShowing) {
                adShowDiloag!!.cancel()
            }
        }
    }

    /**
     * Registers this activity for rewarded-video callbacks before the first load.
     */
    private fun fillVideoAdgoogle() {
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()
    }

    private fun loadRewardedVideoAd() {
        if (appFailed <= 2) {
            if (activity.let { Utils(it).rId() } != null) {
                mRewardedVideoAd!!.loadAd(activity.let { Utils(it).rId() }, AdRequest.Builder().build())
            }
        }
    }

    /**
     * When no rewarded video is loaded, the hint is granted straight away instead.
     */
    fun videoAdShow() {
        if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded()) {
            mRewardedVideoAd!!.show()
        }else{
            HintMethod()
        }
    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    /**
     * If onRewarded did not fire since the video started, the user is told to watch the full
     * video. A new ad is then loaded when none is ready.
     */
    override fun onRewardedVideoAdClosed() {
        runOnUiThread {
            if (!aBoolean) {
                val msg = activity.getString(R.string.watch_full_vdo)
                showDialogV(msg)
            }
            if (!mRewardedVideoAd!!.isLoaded()) {
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * Cleared in onRewardedVideoStarted and set in onRewarded, so onRewardedVideoAdClosed can tell
     * whether the reward was earned.
     */
    internal var aBoolean: Boolean = false
    /**
     * Grants the hint on the UI thread, then reloads an ad if none is ready.
     */
    override fun onRewarded(rewardItem: RewardItem) {
        runOnUiThread(Runnable {
            aBoolean = true
            HintMethod()
            if (!mRewardedVideoAd!!.isLoaded()) {
                loadRewardedVideoAd()
            }
        })
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {
        aBoolean = false
    }

    /**
     * Counts the failure before retrying, which lets the limit in loadRewardedVideoAd stop the
     * retries.
     */
    override fun onRewardedVideoAdFailedToLoad(i: Int) {

        appFailed++
        runOnUiThread {
            if (!mRewardedVideoAd!!.isLoaded()) {
                loadRewardedVideoAd()
            }
        }
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoCompleted() {

    }

    /**
     * The same layout as showDialog, but its OK only dismisses the dialog and leaves the game
     * running.
     */
    fun  showDialogV(message: String){

        var dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog!!.window!!.setAttributes(lp)
        dialog!!.window!!.getAttributes().windowAnimations = R.style.DialogAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing)
        dialog!!.show()
        val id_txt = dialog!!.findViewById<View>(R.id.txt) as AppCompatTextView
        val id_title = dialog!!.findViewById<View>(R.id.title) as AppCompatTextView
        val id_Canclebutton = dialog!!.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val id_okababutton = dialog!!.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        id_okababutton.text = getString(R.string.ok)
        id_txt.text = message
        id_okababutton.setOnClickListener {
            ClickSound(activity).playSound()
            dialog!!.dismiss()
        }
    }

    /**
     * Asks whether to watch a video; choosing watch calls videoAdShow before dismissing, and
     * choosing don't only dismisses.
     */
    fun watchVideo(){

        var dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_video)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog!!.window!!.setAttributes(lp)
        dialog!!.window!!.getAttributes().windowAnimations = R.style.DialogAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing)
        dialog!!.show()

        val id_dont = dialog!!.findViewById<View>(R.id.dont) as AppCompatTextView
        val id_watch = dialog!!.findViewById<View>(R.id.watch) as AppCompatTextView

        id_dont.setOnClickListener {
            ClickSound(activity).playSound()
            dialog!!.dismiss()
        }

        id_watch.setOnClickListener {
            ClickSound(activity).playSound()
            videoAdShow()
            dialog!!.dismiss()
        }

    }

    companion object {
        /**
         * Decodes an asset image and falls back to the launcher icon when the asset cannot be
         * opened.
         */
        fun loadImageFromAsset(ctx: Context, image: String): Bitmap {
            try {
                val istr = ctx.assets.open(image)
                return BitmapFactory.decodeStream(istr)
            } catch (e: IOException) {
                return BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher)
            }
        }
    }
}

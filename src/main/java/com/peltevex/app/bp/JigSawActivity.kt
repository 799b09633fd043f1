/*
 * Runs one jigsaw round for a bundled image chosen by the 1-based number in the "curentlv" extra.
 * A PuzzleView is built from the display size and the saved "prefer_level", then shuffled. When
 * PuzzleView reports completion through mpuzzleCallback, loadJSON waits one second and posts an
 * encrypted score. If the server answers with a true "status", ResultDialogActivity opens under
 * request 101, and its result code finishes the screen, replays the image or advances to the next
 * one. The first hint in a round is free; later hints are offered behind a rewarded video. An
 * interstitial may load on create behind a "showing ad" dialog, which the error and loaded paths
 * dismiss.
 */
package com.peltevex.app.bp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.bp.structure.PuzzleView
import com.peltevex.app.bp.structure.TileView
import com.peltevex.app.bp.utilities.Constant
import com.peltevex.app.bp.utilities.ImageDecode
import com.peltevex.app.bp.utilities.MusicPlayer
import com.peltevex.app.bp.utilities.ResultCalculator
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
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

import java.lang.ref.WeakReference

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JigSawActivity : BaseActivity(), View.OnClickListener {
    /**
     * Board for the current round; initView replaces it with a new PuzzleView whenever a game
     * starts or the image changes.
     */
    private var myPuzzleView: PuzzleView? = null

    private var myPuzzleLayout: LinearLayout? = null

    /**
     * Made visible only in GetCategories.onPostExecute, together with the puzzle layout.
     */
    internal lateinit var puzzle_status: LinearLayout

    private var myTimerView: TextView? = null

    /**
     * loadJSON parses this label's text back to Int for the score and for ResultDialogActivity, so
     * it must always hold a plain integer.
     */
    private var myMovesView: TextView? = null

    /**
     * Hint overlay, inflated lazily by showHint and reset to null whenever it is closed, so the
     * next hint inflates a fresh copy showing the bitmap current at that moment.
     */
    private var myImageLayout: RelativeLayout? = null

    private var btnHint: Button? = null

    private var btnRestart: Button? = null

    /**
     * Container the hint overlay is attached to; looked up in showHint and also used by the
     * overlay's close listener.
     */
    private var rlayout: RelativeLayout? = null

    /**
     * Set by onActivityResult when an image pick returns RESULT_OK; onResume consumes it and
     * clears it.
     */
    private var isNewImageGet = false

    /**
     * True while the hint overlay is attached; it stops showHint from adding the overlay twice and
     * makes onKeyUp close the overlay instead of the screen.
     */
    private var isOrigImageShow = false

    /**
     * Width and height handed to PuzzleView.init and to ImageDecode.decodeFile; set once in
     * onCreate.
     */
    private var mGameViewWidth = 0

    private var mGameViewHeight = 0

    /**
     * File path resolved from a picked image's URI in onResume.
     */
    private var mPath = ""

    internal lateinit var progress: ProgressBar

    /**
     * Difficulty read from "prefer_level"; it is passed to PuzzleView.init and ResultCalculator,
     * and sent to ResultDialogActivity as "mylevel".
     */
    private var myLevel = 1

    /**
     * Zeroed by initGame and written to the moves label by updatePanelStatus.
     */
    var stepMoved = 0

    /**
     * Request code for an image pick; its result is applied in onResume rather than in
     * onActivityResult.
     */
    internal var REQUEST_CODE_CHOOSE_IMAGE = 110

    /**
     * Request code whose result may carry "preferences_level_setting_modified".
     */
    internal var REQUEST_CODE_SETTING = 111
    // To hold data firing via intent
    private var myIntent: Intent? = null

    /**
     * Created on the main thread, so gameOverCallBack's delayed loadJSON also runs there.
     */
    private val animHandler = Handler()

    /*
     * Construct a bitmap object, puzzle view will take this target resource
     * object and do the further bit computation, etc
     */
    private var puzzleBitmap: Bitmap? = null
    // Make a acquaintance to communication controller, to response gamestates to UI
    private val mHandler = mtimerHandler()
    // Implement Puzzle's callback to get notify of gamestates from tileview
    private val puzzleCallback = mpuzzleCallback()

    /**
     * Obtained and first loaded in onCreate, and reloaded after each close, so a video may already
     * be ready when a hint is requested.
     */
    private var rewardedVideoAd: RewardedVideoAd? = null
    private var mAPIService: ApiInterface? = null
    /**
     * Reassigned by every loadJSON call.
     */
    internal lateinit var call: Call<String>
    /**
     * True only once the current rewarded video has completed. onRewardedVideoStarted resets it,
     * and the close handler reads it to decide between granting the hint and showing a warning.
     */
    internal var aBoolean:Boolean = false
    /**
     * Set to this activity in onCreate; the dialog helpers check its isFinishing before showing.
     */
    internal lateinit var activity: AppCompatActivity
    /**
     * Private preferences under Common.pref_name; loadJSON reads "language_index" from them to
     * pick which server message to display.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * lateinit, so setAdShowDialog must run before showAdDailog or dismisAdDialog; onCreate calls
     * it before loadInterstitialFB.
     */
    lateinit var adShowDiloag: AdShowingDialog
    /**
     * loadJSON checks it before any network call.
     */
    internal lateinit var cd: ConnectionDetector
    internal var pref_name: String = Common.pref_name
    /**
     * Released in onDestroy.
     */
    private var interstitialAdFB: InterstitialAd? = null

    /*
    These are the static properties that different model components will brush to
    compose puzzle with the configurations declared here.
     */
    companion object {
        /**
         * msg.what value that mtimerHandler reacts to.
         */
        private const val TIMER_MESSAGE = 1
        private var TAG = "JigSawMain"
        /**
         * Companion state, so it outlives this activity instance; setMyBitmap overwrites it.
         */
        private var bitmapDrawable: Drawable? = null
        /**
         * Companion counter shared by all instances; initGame resets it to 0, and onClick allows
         * the free hint only while it is below 1.
         */
        private var hintsCount = 0
        /**
         * 1-based index into Constant.gameIcon; set from the extra and advanced when the result
         * dialog returns 104.
         */
        internal var imageNum = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_jigsaw)
        mAPIService = ApiUtils.getAPIService((this@JigSawActivity))
        this.activity = this@JigSawActivity
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        cd = ConnectionDetector(this@JigSawActivity)
        // extras!! throws if the activity was started without extras. The value must be at least
        // 1, because setMyBitmap subtracts 1 before indexing; 0 would index -1 and throw.
        imageNum = intent.extras!!.getInt("curentlv")
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this@JigSawActivity)
        loadRewardedVideoAd()
        setAdShowDialog()
        progress = findViewById(R.id.progress)
        // Obtain puzzle view
        myPuzzleLayout = findViewById(R.id.puzzle_view)
        puzzle_status = findViewById(R.id.puzzle_status)
        // Obtain vies which indicate game status
        myTimerView = findViewById(R.id.lbl_timer)
        myMovesView = findViewById(R.id.lbl_moves)
        //  Ester game preference configuration

        initStateFromPreferencesSetting()
        // Must configure view prior to puzzle init, because puzzle init rely on the view
        val display = windowManager.defaultDisplay
        val size = Point()
        // Worked example: a 1080x1920 display gives mGameViewHeight 1920 and, after the 220
        // subtraction below, mGameViewWidth 860.
        val point = getDisplaySize(display)
        mGameViewHeight = point.y
        mGameViewWidth = point.x
        mGameViewWidth = point.x - 220
        // An interstitial is requested only when an ad id exists and checkLastTimeShow passes;
        // showInterstitial repeats that time check once the ad has loaded.
        if (Utils(activity).fbadIdGame() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }
        // Must come before GetCategories, whose initGame passes puzzleBitmap to PuzzleView.init.
        setMyBitmap(imageNum)
        // doInBackground posts initGame to the main queue, so the board is built only after
        // onCreate returns.
        GetCategories().execute()
        if (!MusicPlayer.soundList(R.raw.event_btn_ok))
            MusicPlayer.initSounds(applicationContext, R.raw.event_btn_cancel,
                    R.raw.event_btn_ok,
                    R.raw.event_btn_play,
                    R.raw.event_clock_tick,
                    R.raw.event_dialog_quite,
                    R.raw.event_drop_element,
                    R.raw.event_move_failure,
                    R.raw.event_move_start,
                    R.raw.event_move_success,
                    R.raw.event_restart,
                    R.raw.event_scroll_gallery,
                    R.raw.event_star_glow,
                    R.raw.event_start,
                    R.raw.event_zoom_in,
                    R.raw.event_zoom_out,
                    R.raw.music_claps,
                    R.raw.voice_excellent,
                    R.raw.voice_good_job,
                    R.raw.voice_try_again)
        MusicPlayer.play(R.raw.event_start)

    }

    /**
     * The blocking dialog is shown first. onError dismisses it, and onAdLoaded goes to
     * showInterstitial, which dismisses it in every branch. A click records setLastTimef.
     */
    internal fun loadInterstitialFB() {
            showAdDailog()
            interstitialAdFB = InterstitialAd(this@JigSawActivity, Utils(activity).fbadIdGame())
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")

            val listener = object : InterstitialAdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    dismisAdDialog()
                }

                override fun onAdLoaded(ad: Ad) {
                    showInterstitial()
                }

                override fun onAdClicked(ad: Ad) {
                    Utils(activity).setLastTimef()
                }

                override fun onInterstitialDismissed(ad: Ad) {}

                override fun onInterstitialDisplayed(ad: Ad) {}

                override fun onLoggingImpression(ad: Ad) {}
            }

            interstitialAdFB!!.setAdListener(listener)
            interstitialAdFB!!.loadAd()


    }

    /**
     * Shows the ad only if it is loaded and checkLastTimeShow still passes, and records
     * setLastTimeShow before showing. The finishing/destroyed guard matters because the load
     * callback arrives asynchronously, possibly after the screen has closed.
     */
    fun showInterstitial() {
        var mInterstitialAd2: InterstitialAd? = interstitialAdFB
        if (mInterstitialAd2 != null && mInterstitialAd2.isAdLoaded()) {
            if (Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                dismisAdDialog()

                if (!isFinishing &&
                        !isDestroyed){

                    mInterstitialAd2.show()

                }

            } else {
                dismisAdDialog()
            }


        } else {
            dismisAdDialog()
        }

    }

    /**
     * The dialog ignores outside touches and has a transparent window background, so only code can
     * close it.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (!activity.isFinishing){
            adShowDiloag.show()
        }
    }

    /**
     * Cancels only while the dialog is showing and the activity is not finishing; otherwise
     * nothing happens.
     */
    fun dismisAdDialog() {
        if (!activity.isFinishing && adShowDiloag.isShowing) {
            adShowDiloag.cancel()
        }

    }

    override fun onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Display.getSize does not exist on the oldest API levels; the resulting NoSuchMethodError
     * falls back to the deprecated width and height getters.
     */
    private fun getDisplaySize(display: Display): Point {
        var size = Point()
        try {
            display.getSize(size)
        } catch (e: NoSuchMethodError) {
            size.x = display.width
            size.y = display.height
        }
        return size
    }

    /**
     * loadJSON later reads the value written here back from the same label.
     */
    fun updatePanelStatus() {
        myMovesView!!.setText(stepMoved.toString())
        Log.e("stepMoved", stepMoved.toString())
    }

    /**
     * initView must run first, because randomJagup and the animations act on the new board. The
     * move counters and the hint allowance are then reset, so each round starts at 0 moves with
     * one free hint.
     */
    private fun initGame() {
        // Animation to for game play states
        val controlsAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_in)
        val statusMsgAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_out_wide)
        // Initialize puzzle view itself
        initView(myLevel)
        myPuzzleView!!.randomJagup()
        // Restores the one free hint for the new round.
        hintsCount = 0
        // Reset the move counter
        PuzzleView.mMoves = 0
        stepMoved = 0
        updatePanelStatus()
        // Obtain button handles
        btnHint = findViewById(R.id.btn_hint)
        btnHint!!.setOnClickListener(this)
        btnRestart = findViewById(R.id.btn_restart)
        btnRestart!!.setOnClickListener(this)
        // Fire up animations required for fibbling puzzle
        myPuzzleLayout!!.startAnimation(controlsAnim)
        myTimerView!!.startAnimation(statusMsgAnim)
        myMovesView!!.startAnimation(statusMsgAnim)
    }

    /**
     * "prefer_level" defaults to "1", giving level 1; a non-numeric stored value makes parseInt
     * throw NumberFormatException.
     */
    private fun initStateFromPreferencesSetting() {
        val settings = PreferenceManager.getDefaultSharedPreferences(this.baseContext)
        var s = settings.getString("prefer_level", "1")
        myLevel = Integer.parseInt(s!!)
    }

    /**
     * Example: imageNumb 3 loads Constant.gameIcon[2]. The cast throws ClassCastException if that
     * resource is not a bitmap drawable.
     */
    private fun setMyBitmap(imageNumb: Int) {
        val res = resources
        val drawable = res.getDrawable(Constant.gameIcon[imageNumb - 1])
        bitmapDrawable = drawable
        this.puzzleBitmap = (drawable as BitmapDrawable).bitmap
    }

    /**
     * The callback and the back-reference are set before init, which builds the tiles from
     * puzzleBitmap at the given size. If init returns false, only a toast appears and
     * myPuzzleLayout keeps its previous board. runOnUiThread runs its block at once when the
     * caller is already on the UI thread.
     */
    private fun initView(level: Int) {
        myPuzzleView = PuzzleView(this).also { it.jigSawActivity = this }
        myPuzzleView!!.setPuzzleCallBack(puzzleCallback)
        if (myPuzzleView!!.init(level, mGameViewWidth, mGameViewHeight, puzzleBitmap)) {
            myPuzzleLayout = findViewById(R.id.puzzle_view)
            myTimerView = findViewById(R.id.lbl_timer)
            myMovesView = findViewById(R.id.lbl_moves)
            // The new board replaces the last one, whose tiles the static tile array no longer holds.
            runOnUiThread { myPuzzleLayout!!.removeAllViews(); myPuzzleLayout!!.addView(myPuzzleView) }
        } else {
            runOnUiThread { Toast.makeText(this@JigSawActivity, "The image is too small!", Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            switchTimerState(true)
        } else {
            switchTimerState(false)
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only records the pick here; the decoding happens in onResume, which runs after this
        // callback.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                isNewImageGet = true
                myIntent = data
                return
            }
            isNewImageGet = false
        } else if (requestCode == REQUEST_CODE_SETTING) {
            if (data != null) {
                var b = data!!.extras
                var flag = b!!.getBoolean("preferences_level_setting_modified")
                if (flag) {
                    initStateFromPreferencesSetting()
                    initGame()
                }
                return
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else if (requestCode == 101) {
            if (resultCode == 102) {
                finish()
            } else if (resultCode == 103) {
                initGame()
                MusicPlayer.play(R.raw.event_restart)
            } else if (resultCode == 104) {
                // Advances while imageNum is below gameIcon.size and at most 47. Example with 30
                // icons: 29 becomes 30, and 30 wraps to 1. With 60 icons: 47 becomes 48, and 48
                // wraps to 1.
                if (imageNum < Constant.gameIcon.size && imageNum <= 47) {
                    imageNum = imageNum + 1
                    setMyBitmap(imageNum)
                    initGame()
                    MusicPlayer.play(R.raw.event_start)
                } else {
                    // Image numbers are 1-based; wrap around to the first image
                    imageNum = 1
                    setMyBitmap(imageNum)
                    initGame()
                    MusicPlayer.play(R.raw.event_start)
                }
            }
        }
    }

    /**
     * hintsCount rises on every call, whether the call shows or hides the overlay.
     */
    private fun showHint(show: Boolean) {
        hintsCount++
        if (myImageLayout == null) {
            myImageLayout = layoutInflater.inflate(R.layout.view_hint, null) as RelativeLayout
            val originPic = myImageLayout!!.findViewById<View>(R.id.hint_image) as ImageView
            originPic.setImageBitmap(puzzleBitmap)
            val btnClose = myImageLayout!!.findViewById<View>(R.id.close_image) as ImageView
            btnClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ClickSound(this@JigSawActivity).playSound()
                    isOrigImageShow = false
                    MusicPlayer.play(R.raw.event_zoom_out)
                    rlayout!!.removeView(myImageLayout)
                    myImageLayout = null
                    switchTimerState(true)
                }
            })
        }
        // Looked up on every call because the close listener, which may run later, removes the
        // overlay from this container.
        rlayout = findViewById<View>(R.id.puzzle_container_view) as RelativeLayout
        val zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        val zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
        val maskIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        val maskOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        // The show path runs only if the overlay is not already up, so a repeated call adds no
        // second copy.
        if (show && !isOrigImageShow) {
            isOrigImageShow = true
            rlayout!!.addView(myImageLayout)
            switchTimerState(false)
            MusicPlayer.play(R.raw.event_zoom_out)
            // These lookups go through the activity's hierarchy, so they succeed only because the
            // overlay was attached just above.
            val container: View = findViewById(R.id.hint_view_container)
            val picture: View = findViewById(R.id.hint_image)
            val button: View = findViewById(R.id.close_image)
            container.startAnimation(zoomInAnim)
            picture.startAnimation(zoomInAnim)
            button.startAnimation(zoomInAnim)
            myImageLayout!!.startAnimation(maskIn)
        } else if (!show && isOrigImageShow) {
            isOrigImageShow = false
            MusicPlayer.play(R.raw.event_zoom_out)
            val container: View = findViewById(R.id.hint_view_container)
            val picture: View = findViewById(R.id.hint_image)
            val button: View = findViewById(R.id.close_image)
            container.startAnimation(zoomOutAnim)
            picture.startAnimation(zoomOutAnim)
            button.startAnimation(zoomOutAnim)
            myImageLayout!!.startAnimation(maskOut)
            rlayout!!.removeView(myImageLayout)
            myImageLayout = null
            switchTimerState(true)
        }
        rlayout!!.postInvalidate()
    }

    /**
     * Any key released while the hint is up only closes the hint. Otherwise Back finishes the
     * screen, and other keys go to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (isOrigImageShow) {
            showHint(false)
            Log.e("-------------->", "111")
            return true
        } else {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    finish()
                    return true
                }
            }
            return super.onKeyUp(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onResume() {
        super.onResume()

        if (isNewImageGet) {
            // myIntent!! assumes RESULT_OK arrived with a non-null Intent.
            var uri = myIntent!!.data
            if (uri != null) {
                try {
                    mPath = ImageDecode.getRealPathFromURI(uri, WeakReference(this))
                    if (!TextUtils.isEmpty(mPath)) {
                        ImageDecode.Flush();
                        this.puzzleBitmap = null
                        this.puzzleBitmap = ImageDecode.decodeFile(mPath, mGameViewWidth, mGameViewHeight)
                    }
                } catch (e: Exception) {
                    ImageDecode.logE(TAG, "error:" + e.stackTrace)
                }
            }
            if (puzzleBitmap == null) {
                setMyBitmap(imageNum)
            }
            // The board is rebuilt here through initView rather than initGame, so the move
            // counters and hintsCount are not reset on this path.
            initView(myLevel)
            myPuzzleView!!.randomJagup()
            showHint(false)
            Log.e("-------------->", "222")
        }
        // Cleared on every resume, so a picked image is never applied twice.
        isNewImageGet = false
        switchTimerState(true)

    }

    override fun onPause() {
        super.onPause()
        switchTimerState(false)
    }

    private fun switchTimerState(turnOn: Boolean) {
    }

    /**
     * The first hint of a round opens directly; after that, a dialog offers a rewarded video
     * instead. Restart rebuilds the round through initGame.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_hint) {
            if (hintsCount < 1) {
                showHint(true)
                Log.e("-------------->", "333")
            } else {
                var s=getString(R.string.max_hint_used)
                showDialogVideo(s)
                MusicPlayer.play(R.raw.event_btn_cancel);
            }
        } else if (v.id == R.id.btn_restart) {
            initGame()
            MusicPlayer.play(R.raw.event_restart)
        }
    }

    /**
     * The score is computed from the moves label and myLevel, put into JSON with "count", "level"
     * and "regId", encrypted, and posted as text/plain. A decrypted reply with a true "status"
     * opens ResultDialogActivity under 101. Every other outcome uses showDialog, whose OK button
     * closes this screen.
     */
    fun loadJSON() {
        // toInt throws NumberFormatException if the moves label ever holds anything but an
        // integer.
        var result = ResultCalculator(this@JigSawActivity.myMovesView!!.text.toString().toInt(), myLevel)
        showProgressbar()
        if (cd.isConnectingToInternet) {
            val jsonObject = JSONObject()
            try {

                jsonObject.put("count", result.calcScores())
                // The level sent to the server is the current image number, which follows
                // imageNum as it advances.
                jsonObject.put("level", imageNum)

                val regId = Utils(this@JigSawActivity).regIdVdo
                // A non-numeric regIdVdo throws here; the generic catch below absorbs it, so the
                // request is sent without "regId".
                jsonObject.put("regId", regId.toInt())
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var requestBody:RequestBody?=null
            try {
                requestBody = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jsonObject.toString(), this@JigSawActivity))
            } catch (e: Exception) {
            }

            call = mAPIService!!.addCoinsjoinParts(requestBody)
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Success is decided by the HTTP code matching the R.integer.SUCCESS resource,
                    // not by a fixed number.
                    if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                        val result = response.body()
                        var result1: JSONObject? = null
                        try {
                            val decrypted = Crypto.Decrypt(result, this@JigSawActivity)
                            result1 = JSONObject(decrypted)
                            // A missing or non-boolean "status" throws JSONException, which ends
                            // this branch with no dialog; hideprogressbar below still runs.
                            val s = result1.getBoolean("status")
                            if (s) {
                                val `in`=   Intent(applicationContext,ResultDialogActivity::class.java)
                                `in`.putExtra("mylevel",myLevel)
                                `in`.putExtra("mymoves",myMovesView!!.text.toString().toInt())

                                startActivityForResult(`in`,101)
                            } else {
                                // "language_index" defaults to 1. Only the value 2 selects
                                // "messageHindi"; every other value uses "message".
                                if (sharedPreferences.getInt("language_index", 1) == 1) {
                                    val s1 = result1.getString("message")
                                    showDialog(s1)
                                } else if (sharedPreferences.getInt("language_index", 1) == 2) {
                                    val s1 = result1.getString("messageHindi")
                                    showDialog(s1)
                                } else {
                                    val s1 = result1.getString("message")
                                    showDialog(s1)
                                }

                            }
                        } catch (e: JSONException) {
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                        hideprogressbar()

                    } else if (response.code() == resources.getInteger(R.integer.SERVER_404)) {
                        hideprogressbar()
                        var s = getString(R.string.common_error)
                        showDialog(s)
                    } else {
                        hideprogressbar()
                        try {
                            val jsonObject1 = JSONObject(response.errorBody()!!.string())
                            var str = jsonObject1.getString("message")

                            showDialog(str)

                        } catch (e: JSONException) {

                            var s = getString(R.string.common_error)
                            showDialog(s)

                        } catch (e: Exception) {

                            var s = getString(R.string.common_error)
                            showDialog(s)

                        }
                    }


                }

                // Transport failures, such as no response or a conversion error, show the generic
                // error.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbar()
                    var s = getString(R.string.common_error)
                    showDialog(s)
                }
            })
        } else {
            hideprogressbar()
            var s = getString(R.string.internet_error)
            showDialog(s)

        }
    }

    /**
     * Thin wrappers over the progress dialog that BaseActivity provides.
     */
    fun showProgressbar() {
        showProgressDialog()
    }

    fun hideprogressbar() {
        hideProgressDialog()
    }

    /**
     * Same layout as showDialog, but OK only dismisses, leaving the round open; used when a
     * rewarded video closed before completing.
     */
    fun showDialogV(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (!activity.isFinishing)
            dialog.show()
        val txt = dialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val txtCustomDialogTitle = dialog.findViewById<View>(R.id.title) as AppCompatTextView?
        val btnCancle = dialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView?
        val btnYes = dialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        btnYes.text=getString(R.string.ok)

        txt.text = message

        btnYes.setOnClickListener {
            ClickSound(this@JigSawActivity).playSound()
            dialog.dismiss()
        }


    }

    /**
     * OK both dismisses and finishes the activity, so every server error or false status ends this
     * screen.
     */
    fun showDialog(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (!activity.isFinishing)
            dialog.show()
        val txt = dialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val btnCancle = dialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView?
        val btnYes = dialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        btnYes.text=getString(R.string.ok)

        txt.text = message

        btnYes.setOnClickListener {
            ClickSound(this@JigSawActivity).playSound()
            dialog.dismiss()
            this@JigSawActivity.finish()
        }

    }

    /**
     * The cancel button, made visible here, only dismisses. "Watch video" sets the listener
     * through loadAds, then shows the video; if no video is loaded yet, showRewardedVideo grants
     * the hint at once.
     */
    fun showDialogVideo(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (!activity.isFinishing)
            dialog.show()
        val txt = dialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val btnCancle = dialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val btnYes = dialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        btnYes.text=getString(R.string.watch_video)

        txt.text = message

        btnYes.setOnClickListener {
            ClickSound(this@JigSawActivity).playSound()
            dialog.dismiss()
            loadAds()
            showRewardedVideo()
        }
        btnCancle.setVisibility(View.VISIBLE)
        btnCancle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickSound(this@JigSawActivity).playSound()
                dialog.dismiss()
            }
        })
    }

    /**
     * Each call installs a new listener, replacing the previous one. On close a reload starts, and
     * the hint appears only if the video completed. A load failure grants the hint outright.
     */
    private fun loadAds() {
        loadRewardedVideoAd()
        rewardedVideoAd!!.setRewardedVideoAdListener(object : RewardedVideoAdListener {

            override fun onRewardedVideoAdClosed() {
                loadRewardedVideoAd()
                if (!aBoolean){
                    var s=getString(R.string.watch_full_vdo)
                    showDialogV(s)
                }else{
                    showHint(true)
                    Log.e("-------------->", "444")
                }
            }

            override fun onRewardedVideoAdFailedToLoad(i: Int) {
                showHint(true)
                Log.e("-------------->", "555")
            }

            override fun onRewardedVideoAdLeftApplication() {

            }

            override fun onRewardedVideoAdLoaded() {

            }

            override fun onRewardedVideoAdOpened() {

            }

            // Reset at every start, so a completion from an earlier video cannot count for this
            // one.
            override fun onRewardedVideoStarted() {
                aBoolean = false
            }

            override fun onRewardedVideoCompleted() {
                aBoolean = true
            }

            override fun onRewarded(rewardItem: RewardItem) {

            }
        })

    }

    /**
     * Loads only when nothing is loaded yet and a rewarded ad id is configured, so repeated calls
     * do not start duplicate loads.
     */
    private fun loadRewardedVideoAd() {
        if (!rewardedVideoAd!!.isLoaded && Utils(this).rId() != null) {

            rewardedVideoAd!!.loadAd(Utils(this).rId(), AdRequest.Builder().build())
        }
    }

    /**
     * With no loaded video, the hint is granted immediately rather than withheld.
     */
    private fun showRewardedVideo() {
        if (rewardedVideoAd!!.isLoaded) {
            rewardedVideoAd!!.show()

        } else {
            showHint(true)
            Log.e("-------------->", "666")
        }
    }

    /*---------------------------------------------------------
        This class implement callback interface, and do updatings
      ---------------------------------------------------------*/

    inner class mpuzzleCallback : TileView.PuzzleCallBack {

        /**
         * Plays the clapping sound, then waits 1000 ms on animHandler before submitting the score
         * through loadJSON on the main thread.
         */
        override fun gameOverCallBack() {
            // Stop game timer
            switchTimerState(false)
            myPuzzleView!!.visibility = View.VISIBLE
            MusicPlayer.play(R.raw.music_claps)
            animHandler.postDelayed(object : Runnable
            {
                override fun run() {
                    Log.e("rerer", "eeeeeeeeeeeeeeeeee")
                    loadJSON()
                }
            }, 1000)


        }
    }

    /*---------------------------------------------------------
        This class update the views which indicate game status
      ---------------------------------------------------------*/
    @SuppressLint("HandlerLeak")
    inner class mtimerHandler : Handler() {
        /**
         * "%1$2s" right-aligns play_time to width 2, so "5" becomes " 5 s" and "12" becomes "12
         * s". The moves label is set from the static PuzzleView.mMoves.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIMER_MESSAGE -> {
                    val currentTime = String.format("%1$2s s", msg.data.getCharSequence("play_time"))
                    // Update timer and moves labels
                    myTimerView!!.text = currentTime
                    myMovesView!!.text = PuzzleView.mMoves.toString()
                }
            }
        }
    }

    /**
     * doInBackground posts initGame to the main queue before onPostExecute is queued, so the board
     * exists by the time the layouts are revealed.
     */
    inner class GetCategories : AsyncTask<String, Void, String>() {


        override fun onPreExecute() {}


        override fun doInBackground(vararg arg0: String): String? {
            // initGame starts the views' animations, which only the UI thread may do.
            runOnUiThread { initGame() }
            return null
        }

        override fun onPostExecute(msg: String?) {
            // Reveals the board and status bar and hides the loading spinner.
            myPuzzleLayout!!.visibility = View.VISIBLE
            puzzle_status.visibility = View.VISIBLE
            progress.visibility = View.GONE
        }
    }

}

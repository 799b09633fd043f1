/*
 * Runs one level of a word-guessing game: the level's word and image come from the database, the
 * word's letters plus random filler letters are shuffled onto pool buttons (view names b100
 * upward), and the player taps them into answer slots (b0 upward) until the slot texts spell the
 * word. onCreate must run setAdShowDialog, PreparePage and LoadPage in that order, because
 * PreparePage builds the pool lists and sets the layout that LoadPage then wires up. Two lists
 * indexed by word position, boslukList_bl and harflerList_id, hold each slot's state and where its
 * letter came from; letter taps, slot taps, both hints and checkWordDone all read and change them.
 * Hints are picked in a dialog and granted after a rewarded video, or at once when no video is
 * loaded, while banner and interstitial ads load around the game. Solving the word opens a success
 * dialog whose button posts an encrypted coin request and then closes the activity.
 */
package com.peltevex.app.d.guessword

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.MyGameFontSpin
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.util.Collections

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Game screen for one level; it also receives the rewarded-video callbacks that grant hints.
 */
class GameActivity : BaseActivity(), RewardedVideoAdListener {

    /**
     * Banner created only in addBannerLoding, so it stays uninitialised when no banner id is
     * configured.
     */
    internal lateinit var mAdView: AdView
    /**
     * Rewarded video instance set in fillVideoAdgoogle; videoAdShow falls back to a free hint
     * while it is not loaded.
     */
    private var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Hint chosen in the hint dialog: 1 runs hintHarfYerlestir, any other value runs
     * hintHarfKaldir; read by videoAdShow and onRewarded after the video.
     */
    internal var hintType = 0
    /**
     * Sound switch read once in onCreate; only the value 1 lets the SoundPool play calls run.
     */
    internal var userSound: Int = 0
    internal lateinit var cd: ConnectionDetector
    /**
     * Set in PreparePage to 0 for words under 13 characters, otherwise to ayractut.
     */
    internal var findxml = 0
    /**
     * Index of the last space found before position 13 of the word; for words of 13 or more
     * characters LoadPage hides that space slot and uses it to decide which trailing slots to
     * hide.
     */
    internal var ayractut = 0
    internal lateinit var activity: AppCompatActivity
    private var mAPIService: ApiInterface? = null
    internal lateinit var call: Call<String>
    internal var dialogDetails: AlertDialog? = null
    internal lateinit var sharedpreferences:SharedPreferences
    internal lateinit var db: DatabaseHandler
    /**
     * Level number from the "levelNo" preference, default 1; keys every database lookup and the
     * addHarfKaldir save.
     */
    internal var userlevelno: Int = 0
    /**
     * The word to guess; slot button b$i always shows kelime[i], and every per-slot loop runs over
     * its length, spaces included.
     */
    internal lateinit var kelime: String
    internal lateinit var dogrucevap: LinearLayout
    internal lateinit var adContainer: LinearLayout
    internal lateinit var btnHint: LinearLayout
    internal lateinit var refresh_btn: LinearLayout
    /**
     * Filler letters needed for words shorter than 16 characters, 16 minus the length, so the pool
     * fills 16 buttons; stays 0 otherwise.
     */
    internal var al_harf: Int=0
    /**
     * Word positions already revealed for this level; LoadPage shows them locked and PreparePage
     * puts an empty string in the pool in their place.
     */
    internal lateinit var harfAlmaList: List<Int>
    /**
     * Scratch flag reused by PreparePage and LoadPage, set to 1 when the current position appears
     * in harfAlmaList.
     */
    internal var `var` = 0
    internal var resID = 0
    internal lateinit var logofilename: String
    /**
     * For words longer than 16 characters, length minus 16 letters are given for free at positions
     * 3, 7, 11, 15, 19 and 21; LoadPage counts this down while revealing them.
     */
    internal var freeletter = 0
    /**
     * Same starting count as freeletter, counted down separately by PreparePage while it leaves
     * those letters out of the pool, so both methods pick the same positions.
     */
    internal var tempfreeletter = 0
    /**
     * Number of spaces in the word; the filler count adds it back, so for "AB CD" the pool gets 4
     * letters plus 11 + 1 fillers, 16 in all.
     */
    internal var bossay = 0
    /**
     * The 26 letters that filler letters are drawn from.
     */
    internal var Alfabe_en = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    /**
     * Shuffled copy of the alphabet; its first al_harf + bossay entries become the filler letters.
     */
    internal var AlfabeList = ArrayList<String>()
    /**
     * Per-slot state: 0 empty, 1 holds a letter the player tapped in, 2 locked (a space, a
     * revealed letter or a hint letter). Pool taps fill the lowest 0 slot and slot taps only undo
     * state 1.
     */
    internal var boslukList_bl = ArrayList<Int>()
    /**
     * Stays true until the refresh button is tapped once, so repeated taps during the restart do
     * not start it twice.
     */
    internal var isStartAgain=true
    /**
     * Pool button texts in order, entry k going to button b(100+k); an empty string gives a
     * disabled button.
     */
    internal var harflerList = ArrayList<String>()
    /**
     * Per-slot origin of the letter: the view id of the pool button that filled it in state 1, 0
     * when empty, and the pool number b after a hint places a letter.
     */
    internal var harflerList_id = ArrayList<Int>()
    /**
     * Sample ids filled by prepareSounds; the play calls use fixed indices (1 letter move, 2
     * success dialog, 4 full but wrong word, 5 tap on a slot that cannot be undone, 6 hint button,
     * 7 and 8 hint results).
     */
    internal var soundIds = IntArray(9)
    /**
     * Created with the activity, released and set to null in onStop and rebuilt in onResume; the
     * play calls written with !! need the activity to be between onResume and onStop.
     */
    internal var sp: SoundPool? = SoundPool(9, AudioManager.STREAM_MUSIC, 0)
    /**
     * Used per pool button in hintHarfKaldir: 1 until the letter claims a word position, then 0;
     * still 1 after the scan means the letter is not needed and the button is cleared.
     */
    internal var atbtn = 1
    /**
     * Interstitial created only by loadInterstitialFB and destroyed in both onStop and onDestroy.
     */
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * Loading dialog shown while the interstitial loads; it is lateinit, so setAdShowDialog must
     * run before showAdDailog or dismisAdDialog.
     */
    lateinit var adShowDiloag: AdShowingDialog
    /**
     * Count of rewarded-video load failures; loadRewardedVideoAd stops requesting once it passes
     * 2.
     */
    private var appFailed: Int= 0
    internal var pref_name = Common.pref_name
    internal lateinit var logoImage: ImageView
    internal lateinit var font2: Typeface
    internal lateinit var font3: Typeface
    internal lateinit var txt_hint1: MyGameFontSpin
    internal lateinit var txt_hint2: MyGameFontSpin
    internal var progressStatusust: Int = 0

    companion object {
        /**
         * Passed to getIdentifier as the resource type, so names such as "b5" resolve among the
         * layout's view ids.
         */
        val WEB_DIALOG_PARAM_ID = "id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity = this@GameActivity
        mAPIService = ApiUtils.getAPIService(this)
        cd = ConnectionDetector(this)
        sharedpreferences=getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        font2 = Typeface.createFromAsset(assets, "AlegreyaSans-Bold.otf")
        font3 = Typeface.createFromAsset(assets, "AlegreyaSans-Medium.otf")
        db = DatabaseHandler(applicationContext)
        userSound = db.userSound
        userlevelno = sharedpreferences.getInt("levelNo", 1)
        // Must run before loadInterstitialFB, which shows this dialog at once.
        setAdShowDialog()


        // The interstitial is requested only when a game ad id exists and the time check passes;
        // showInterstitial checks the time again once the ad has loaded.
        if (Utils(activity).fbadIdGame() != null) {
            if (Utils(activity).checkLastTimeShow()) {
                loadInterstitialFB()
            }
        }

        // The rewarded video is requested up front so a hint can be paid for with it later.
        fillVideoAdgoogle()
        // PreparePage builds the pool lists and calls setContentView; LoadPage looks up the slot
        // and pool buttons, so it must come second.
        PreparePage()
        LoadPage()
    }

    /**
     * Shows the loading dialog, then requests the interstitial; the listener either shows it on
     * load, dismisses the dialog on error, or records a click time with setLastTimef.
     */
    internal fun loadInterstitialFB() {

        showAdDailog()
        interstitialAdFB = InterstitialAd(activity, Utils(activity).fbadIdGame())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                Log.e("FBERERER", adError.errorMessage)
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity).setLastTimef()
            }

            override fun onInterstitialDismissed(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Shows the loaded interstitial only if the time check still passes, recording the show time
     * first; in every other case it just closes the loading dialog.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded) {
            if (Utils(activity).checkLastTimeShow()) {
                Utils(activity).setLastTimeShow()
                dismisAdDialog()
                // The ad may finish loading after the player has left, so showing is skipped for a
                // finishing or destroyed activity.
                if (!isFinishing && !isDestroyed) {
                    interstitialAdFB!!.show()
                }
                // Returns so the dismiss below does not run a second time.
                return
            }
        }
        dismisAdDialog()
    }

    /**
     * Builds the loading dialog once, without title, transparent, and not closed by touches
     * outside it.
     */
    fun setAdShowDialog(){
        adShowDiloag=AdShowingDialog(activity,getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The isFinishing check keeps the dialog from being shown on an activity that is closing.
     */
    fun showAdDailog(){
        if(!isFinishing) {
            if (adShowDiloag != null)
                adShowDiloag.show()

        }
    }
    /**
     * Cancels the loading dialog only while it is showing and the activity is not finishing.
     */
    fun dismisAdDialog(){
        if(!isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag.isShowing)
                    adShowDiloag.cancel()
            }
        }
    }
    /**
     * Releases the SoundPool and nulls it so onResume knows to build a new one; the interstitial
     * is destroyed as well.
     */
    override fun onStop() {
        super.onStop()
        if (sp != null) {
            sp!!.release()
            sp = null
        }
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
    }

    /**
     * sp is null only after onStop; on the first resume the field's pool is kept, since
     * PreparePage already loaded its sounds.
     */
    override fun onResume() {
        super.onResume()
        if (sp == null) {
            sp = SoundPool(9, AudioManager.STREAM_MUSIC, 0)
            prepareSounds()
        }
    }

    override fun onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }
    /**
     * Loads the level's word and image, builds the shuffled pool and the per-slot lists, sets the
     * layout, and wires the refresh and hint buttons. Pool size: 16 buttons for any word up to 22
     * characters, because fillers make up shorter words and free letters shrink longer ones.
     */
    fun PreparePage() {
        val levelno2 = userlevelno
        // Nonzero once hintHarfKaldir has saved a removal for this level; fillers then become
        // empty strings, so removed letters stay gone after a refresh.
        val harfKaldir = db.getHarfKaldir(userlevelno)
        harfAlmaList = db.getHarfAlma(levelno2)

        val logo = db.getLogo(userlevelno)

        kelime = logo.getlogo_name();
        // All 26 letters are added and shuffled, so each run draws different filler letters.
        for (i in 0..25)
            AlfabeList.add(Alfabe_en[i])
        Collections.shuffle(AlfabeList)
        // Example: length 10 gives al_harf 6; length 18 gives al_harf 0 and two free letters.
        if (kelime.length < 16) {
            al_harf = 16 - kelime.length
        }else{
            freeletter=kelime.length-16
            tempfreeletter=kelime.length-16
        }
        var i = 0
         // Walks every position once; each pass appends exactly one entry to boslukList_bl and
         // harflerList_id (below), so both end with kelime.length entries.
         while (i< kelime.length) {
            if(kelime[i].toString() == " ")
            {
                bossay = (bossay + 1)
                // Keeps overwriting, so ayractut ends as the last space index below 13, or stays 0
                // when there is none.
                if(i<13)
                {
                    ayractut=i
                }
            }

            // Words longer than 16 characters lose their free letters from the pool.
            if(kelime.length>16)
            {
                // Only six fixed positions can be free, so the pool stays at 16 buttons only while
                // length minus 16 is at most six.
                if(i==3||i==7||i==11||i==15||i==19||i==21)
                {
                    if(tempfreeletter>0)
                    {
                        // A space at a free position has no letter of its own, so the letter added
                        // just before it is dropped; LoadPage reveals kelime[i-1] in the same
                        // case.
                        if(kelime[i].toString() == " ")
                        {
                            harflerList.removeAt(harflerList.size - 1)
                        }
                        tempfreeletter--
                    }
                    else{
                        // Once the free letters are used up, the fixed positions are handled like
                        // any other position.
                        if(kelime[i].toString() != " ")
                        {
                            `var` = 0
                            for (j in harfAlmaList!!.indices)
                            {
                                if(harfAlmaList!![j].equals(i))
                                {
                                    `var` = 1
                                }
                            }
                            // A revealed position still adds an entry, an empty string, so the
                            // pool size does not depend on harfAlmaList.
                            if(`var`==0)
                                harflerList.add(kelime[i].toString())
                            else
                            {
                                harflerList.add("")
                            }
                        }
                    }
                }
                else{
                    if(kelime[i].toString() != " ")
                    {
                        `var` = 0
                        for (j in harfAlmaList!!.indices)
                        {
                            if(harfAlmaList!![j].equals(i))
                            {
                                `var` = 1
                            }
                        }
                        if(`var`==0)
                            harflerList.add(kelime[i].toString());
                        else
                        {
                            harflerList.add("")
                        }
                    }
                }
            }
            else{
                // Words of 16 characters or fewer: each non-space letter goes to the pool, or an
                // empty string if it is already revealed.
                if(kelime[i].toString() != " ")
                {
                    `var` = 0
                    for (j in harfAlmaList!!.indices)
                    {
                        if(harfAlmaList!![j].equals(i))
                        {
                            `var` = 1
                        }
                    }
                    if(`var`==0)
                        harflerList.add(kelime[i].toString());
                    else
                    {
                        harflerList.add("")
                    }
                }
            }
            boslukList_bl.add(0)
            harflerList_id.add(0)
            i++
        }
        // Letter count without spaces, e.g. 4 for "AB CD".
        kelimebosluksuzuzunluk = kelime.length - bossay
        val tempbossay = bossay
        // Adds al_harf + bossay fillers: "AB CD" adds 11 + 1 = 12 to its 4 letters, filling 16
        // buttons.
        for (i1 in 0 until al_harf + tempbossay) {
            if (harfKaldir == 0) harflerList.add(
                AlfabeList[i1]
            ) else harflerList.add("")
        }

        // Shuffles the pool so its letter order differs on every run, refreshes included.
        Collections.shuffle(harflerList)
        if (kelime.length < 13) {
            findxml = 0
        } else {
            findxml = ayractut
        }


        // The layout is set here, so every view lookup has to come after this line.
        setContentView(R.layout.activity_game)

        adContainer = findViewById(R.id.adView)
        // The banner is added only when a banner id is configured; otherwise its container is
        // hidden.
        if (Utils(activity).bId() != null) {
           addBannerLoding()
        } else
            adContainer.setVisibility(View.GONE);
        // Loads the samples into the SoundPool created with the activity.
        prepareSounds();

        logoImage=findViewById(R.id.logoImage)

        logofilename = logo.getlogo_filename()

        // logo_filename must name a drawable resource, and the cast below requires it to be a
        // BitmapDrawable.
        resID = this.resources.getIdentifier(logofilename, "drawable", packageName)
        var img: Drawable? = null

            img = this.resources.getDrawable(resID)


        var d = img as BitmapDrawable
        var bitmap = d.getBitmap()
        var bitmapResized = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
        img = BitmapDrawable(this.resources, bitmapResized)

        logoImage.setImageBitmap(bitmap)

        refresh_btn=findViewById(R.id.refresh)
        // Restarts the level: shows a confirmation toast, finishes this activity and starts the
        // same intent again, so PreparePage runs anew with a fresh shuffle.
        refresh_btn!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
            if(isStartAgain) {
                isStartAgain=false
                ClickSound(activity).playSound()
                // Reuses the launching intent, so extras such as "curentlv" carry over; the level
                // itself comes from the "levelNo" preference again.
                val intent = intent
                overridePendingTransition(0, 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val inflater = layoutInflater

                val layout = inflater.inflate(
                    R.layout.toast,
                    findViewById(R.id.toast_layout_root)
                )
                val text = layout
                    .findViewById<View>(R.id.text) as TextView
                text.setText(getString(R.string.word_refresh_successfully))
                val toast = Toast(applicationContext)
                toast.setGravity(Gravity.BOTTOM, 0, 50)
                toast.duration = Toast.LENGTH_LONG
                toast.view = layout
                toast.show()
                finish()
                overridePendingTransition(0, 0)
                startActivity(intent)
            }
            }
        })

        btnHint=findViewById(R.id.btnhint)
        // Opens the hint dialog and plays sample 6 when sound is on.
        btnHint!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                ClickSound(activity).playSound()
                showDialogHint();
                if (userSound == 1) {
                    sp!!.play(soundIds[6], 1.0f, 1.0f, 1, 0, 1.0f)
                }
            }
        })


    }

    /**
     * Fills the slot buttons b0..b(length-1) with spaces and revealed letters, hides unused slots,
     * and wires slot and pool taps. Taps move letters between pool and slots and keep
     * boslukList_bl and harflerList_id in step.
     */
    fun  LoadPage() {
        for (i in 0 until kelime.length)
        {
            val button = findViewById<Button>(
                getResources().getIdentifier(
                    "b$i", WEB_DIALOG_PARAM_ID,
                    getPackageName()
                )
            )
            // Spaces are locked in state 2 so pool taps skip them and checkWordDone still reads "
            // " there.
            if (kelime[i].toString() == " ") {
                button.text = " "
                boslukList_bl[i] = 2
                button.setClickable(false)
                // Short words centre their spaces on a transparent background; in longer words the
                // space at ayractut is hidden and any other space is made transparent.
                if(kelime.length<13)
                {
                    var params: LinearLayout.LayoutParams? =
                        button.getLayoutParams() as LinearLayout.LayoutParams
                    params!!.gravity = Gravity.CENTER
                    button.layoutParams = params
                    button.setBackgroundColor(Color.TRANSPARENT)
                }
                else if(i==ayractut)
                {
                    button.setVisibility(View.GONE)
                }
                else{
                    button.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            else
            {
                button.text = ""
            }

            // Positions from harfAlmaList show their letter in yellow and are locked.
            `var` = 0
            for (j in harfAlmaList!!.indices)
            {
                if(harfAlmaList!![j].equals(i))
                {
                    `var` = 1
                }
            }
            if (`var` == 1) {
                button.setText(kelime[i].toString())
                boslukList_bl[i] = 2
                button.setTextColor(Color.rgb(255, 253, 82))
            }

            // Mirrors the free-letter pass of PreparePage: for length 18, freeletter is 2 and
            // positions 3 and 7 are revealed.
            if(kelime.length>16)
            {
                if(i==3||i==7||i==11||i==15||i==19||i==21)
                {
                    if(freeletter>0)
                    {
                        // A space at a free position reveals the letter before it, matching the
                        // letter PreparePage dropped.
                        if(kelime[i].toString() == " ")
                        {
                            val button1=findViewById<Button>(getResources().getIdentifier("b"+Integer.toString(i-1),WEB_DIALOG_PARAM_ID, getPackageName()))

                            button1.setText(kelime[i-1].toString())
                            button1.setTextColor(Color.rgb(255, 253, 82))
                            boslukList_bl[i-1] = 2
                        }
                        else{
                            button.setText(kelime[i].toString())
                            boslukList_bl[i] = 2
                            button.setTextColor(Color.rgb(255, 253, 82))
                        }
                        freeletter--
                    }
                }
            }

            // The tag carries the word position so the shared listener can find its slot.
            button.setClickable(false)
            button.tag=i
            button.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    ClickSound(activity).playSound()

                    val tagElement=view!!.tag
                    val bosReell = tagElement as Int
                    val durum = boslukList_bl[bosReell]
                        // Only a state-1 letter can be sent back; taps on empty or locked slots
                        // just play sample 5.
                        if (durum == 1) {
                            val button = findViewById<Button>(view.id)
                            // Finds the pool button the letter came from through the view id
                            // stored when the slot was filled.
                            var button22 = findViewById<View>(harflerList_id[bosReell]) as Button
                            button22.setText(button.getText());
                            button.setText("");
                            button22.setVisibility(View.VISIBLE);
                            button.setClickable(false);
                            button22.setClickable(true);
                            // Marks the slot empty again so the next pool tap can fill it.
                            boslukList_bl[bosReell] = 0;
                            harflerList_id[bosReell] = 0;
                            if(userSound==1)
                            {
                                sp!!.play(soundIds[1], 1.0f, 1.0f, 1, 0, 1.0f);
                            }
                        } else {
                            if(userSound==1)
                            {
                                sp!!.play(soundIds[5], 1.0f, 1.0f, 1, 0, 1.0f);
                            }
                        }
                }
            })
        }
        // Short words: hides slots from the word's length up to b11 and all of b12..b23; for
        // length 8, b8..b23 are hidden.
        if(kelime.length<13)
        {
            for (i in kelime.length until 12)
            {
                val button=findViewById<Button>(getResources().getIdentifier("b"+i,WEB_DIALOG_PARAM_ID ,getPackageName()) )
                    button.setVisibility(View.GONE)
            }
            for (i in 12 until 24)
            {
                val button=findViewById<Button>(getResources().getIdentifier("b"+i,WEB_DIALOG_PARAM_ID ,getPackageName()))
                button.setVisibility(View.GONE)
            }
        }
        else{
            // Longer words: hides slots from the length up to b(11+ayractut); for length 15 with
            // ayractut 6, b15..b17 are hidden.
            for (i in kelime.length until 24+ayractut-12)
            {
                val button=findViewById<Button>(getResources().getIdentifier("b"+i,WEB_DIALOG_PARAM_ID ,getPackageName()))
                button.setVisibility(View.GONE)
            }
        }

        // Pool button b(100+k) gets harflerList[k]; empty entries are disabled.
        for (i in 100 until 100 + harflerList.size) {
            val button = findViewById<Button>(
                getResources().getIdentifier(
                    "b" + i, WEB_DIALOG_PARAM_ID,
                    getPackageName()
                )
            )
            button.text = harflerList[i - 100]
            if (harflerList[i - 100] == "") {
                button.setEnabled(false);
            }

                // A pool tap moves its letter into the lowest empty slot.
                button.setOnClickListener(object :  View.OnClickListener{
                    override fun onClick(view: View?) {
                        ClickSound(activity).playSound()
                        var sonuc = false
                        var bosReel: Int = 0
                        // Scans every position but stops recording after the first state-0 slot,
                        // so the lowest index wins.
                        for (j in 0 until kelime.length) {
                            if (sonuc === false) {
                                if (boslukList_bl[j] === 0) {

                                    bosReel = j
                                    sonuc = true
                                }
                            }
                        }

                        // With no empty slot the tap only plays the click sound.
                        if (sonuc === true) {

                                val yazibuton = findViewById<Button>(
                                    getResources().getIdentifier(
                                        "b$bosReel", WEB_DIALOG_PARAM_ID,
                                        getPackageName()
                                    )
                                )
                                val button1 = findViewById<Button>(view!!.id)
                                yazibuton.setText(button1.getText())
                                button1.setText("")
                                // INVISIBLE rather than GONE keeps the other pool buttons in
                                // place.
                                button1.setVisibility(View.INVISIBLE)
                                button1.setClickable(false)
                                yazibuton.setClickable(true)
                                boslukList_bl[bosReel] = 1
                                // Stores the pool button's view id so a tap on the slot can send
                                // the letter back.
                                harflerList_id[bosReel] = view.id
                                // Every placement is checked, so the word completes on the tap
                                // that fills its last slot.
                                checkWordDone()
                                if(userSound==1)
                                {
                                    sp!!.play(soundIds[1], 1.0f, 1.0f, 1, 0, 1.0f);
                                }

                        }
                    }
                })
        }
    }

    /**
     * Joins the slot texts and compares them with the word: an exact match opens the success
     * dialog; a full but wrong answer plays sample 4 and shakes every slot.
     */
    fun checkWordDone() {
        var yazi = ""
        // Space slots hold " ", including the hidden one, so the joined text lines up with kelime.
        for (i in 0 until kelime.length) {
            val button = findViewById<Button>(
                getResources().getIdentifier(
                    "b" + i, WEB_DIALOG_PARAM_ID,
                    getPackageName()
                )
            )
            yazi += button.text
        }
        if (kelime == yazi) {
            db = DatabaseHandler(this)
            dogrucevap= findViewById(R.id.dogrucevap)
            dogrucevap!!.setBackgroundColor(resources.getColor(R.color.colorAccent))

            showDialogSuccess()
        } else {
            // Counts empty slots: "AB CD" answered as "AB DC" has none, so the slots shake; with
            // one slot empty nothing happens.
            var sayi = 0
            for (i in 0 until kelime.length) {
                val button = findViewById<Button>(
                    getResources().getIdentifier(
                        "b$i", WEB_DIALOG_PARAM_ID,
                        getPackageName()
                    )
                )
                if (button.text == "") {
                    sayi++
                }
            }
            if (sayi == 0) {
                if(userSound==1)
                {
                    sp?.play(soundIds[4], 1.0f, 1.0f, 1, 0, 1.0f);
                }
                val animShake: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.shake)
                for (i in 0 until kelime.length) {
                    val button = findViewById<Button>(
                        getResources().getIdentifier(
                            "b$i", WEB_DIALOG_PARAM_ID,
                            getPackageName()
                        )
                    )
                    button.startAnimation(animShake)
                }
            }
        }
    }

    /**
     * Places one correct letter from the pool and locks it. Pool buttons are tried in order; the
     * first letter that fits a position which is empty or holds a different letter is placed,
     * evicting that letter back to the pool. Example: word "CAT" with pool "X", "T": X matches
     * nothing, T goes into empty slot 2.
     */
    fun hintHarfYerlestir() {
        // Pool buttons to scan: 16, or the word length when that is larger.
        var toplam = 16
        var sayi = 0
        if (harflerList_id.size >= 16) {
            toplam = harflerList_id.size
        }
        var b = 100
        // Runs until one letter has been placed or the pool buttons run out.
        while (sayi == 0) {
            if (b - 100 < toplam) {
                val button = findViewById<Button>(
                    getResources().getIdentifier(
                        "b" + b, WEB_DIALOG_PARAM_ID,
                        getPackageName()
                    )
                )
                // Empty pool buttons, already used or removed, are skipped.
                if (button.text != "") {
                    val bc = button.text[0]
                    var a = 0
                    while (sayi == 0) {
                        if (a < kelime.length) {
                            if (kelime[a] == bc) {                      //Seçtiğimiz harf kelimede mevcut ise
                                val oyunbuton = findViewById<Button>(
                                    getResources().getIdentifier(
                                        "b" + a, WEB_DIALOG_PARAM_ID,
                                        getPackageName()
                                    )
                                )
                                // A filled slot is taken over only if it holds a different letter;
                                // a slot that already has this letter is passed over for the next
                                // matching position.
                                if (boslukList_bl[a] !== 0) {
                                    if ((oyunbuton.text[0] === bc) === false)  // the slot holds a different letter
                                    {
                                        sayi++
                                        val oyunbuton1 = findViewById<Button>(
                                            getResources().getIdentifier(
                                                "b" + a, WEB_DIALOG_PARAM_ID,
                                                getPackageName()
                                            )
                                        )
                                        // Sends the wrong letter back to the pool button it came
                                        // from and empties the slot.
                                        var olusan1 = findViewById<View>(harflerList_id[a]) as Button
                                        olusan1.setText(oyunbuton1.text);
                                        oyunbuton1.setText("");
                                        oyunbuton1.setClickable(false);
                                        olusan1.setClickable(true);
                                        olusan1.setVisibility(View.VISIBLE);
                                        boslukList_bl[a] = 0;
                                        harflerList_id[a] = 0;

                                        // Then moves the hint letter into the freed slot.
                                        val oyunbuton3 = findViewById<Button>(
                                            getResources().getIdentifier(
                                                "b" + a, WEB_DIALOG_PARAM_ID,
                                                getPackageName()
                                            )
                                        )
                                        val olusan = findViewById<Button>(
                                            getResources().getIdentifier(
                                                "b" + b, WEB_DIALOG_PARAM_ID,
                                                getPackageName()
                                            )
                                        )
                                        oyunbuton3.setText(olusan.getText())
                                        // Hint letters are blue and locked in state 2, so a slot
                                        // tap cannot undo them.
                                        oyunbuton3.setTextColor(Color.rgb(106, 128, 255))
                                        olusan.setText("")
                                        olusan.isClickable = false
                                        oyunbuton3.isClickable = false
                                        boslukList_bl[a] = 2
                                        harflerList_id[a] = b
                                    }
                                } else {
                                    sayi++
                                    val oyunbuton3 = findViewById<Button>(
                                        getResources().getIdentifier(
                                            "b" + a, WEB_DIALOG_PARAM_ID,
                                            getPackageName()
                                        )
                                    )
                                    val olusan = findViewById<Button>(
                                        getResources().getIdentifier(
                                            "b" + b, WEB_DIALOG_PARAM_ID,
                                            getPackageName()
                                        )
                                    )
                                    oyunbuton3.text = olusan.text
                                    oyunbuton3.setTextColor(Color.rgb(106, 128, 255))
                                    olusan.text = ""
                                    olusan.isClickable = false
                                    oyunbuton3.isClickable = false
                                    boslukList_bl[a] = 2
                                    harflerList_id[a] = b
                                }
                            }
                        } else {
                            // No more positions for this letter; the outer loop moves on to the
                            // next pool button.
                            break
                        }
                        a++
                    }
                }
            } else {
                break
            }
            b++
        }
        // Nothing was placed: the first slot whose letter is wrong is emptied, its letter goes
        // back to the pool, and the method runs again to fill a slot.
        if (sayi == 0) {
            var ikinciAdım = false
            var fa = 0
            while (ikinciAdım === false) {
                if (fa < kelime.length) {
                    val oyunbuton1 = findViewById<Button>(
                        getResources().getIdentifier(
                            "b" + fa, WEB_DIALOG_PARAM_ID,
                            getPackageName()
                        )
                    )
                    val bc = oyunbuton1.text[0]
                    if (!(bc == kelime[fa])) {
                        val oyunbuton2 = findViewById<Button>(
                            getResources().getIdentifier(
                                "b" + fa, WEB_DIALOG_PARAM_ID,
                                getPackageName()
                            )
                        )

                        var olusan1 = findViewById<View>(harflerList_id[fa]) as Button
                        olusan1.setText(oyunbuton2.text);
                        oyunbuton2.setText("");
                        oyunbuton2.setClickable(false);
                        olusan1.setClickable(true);
                        olusan1.setVisibility(View.VISIBLE);
                        boslukList_bl[fa] = 0;
                        harflerList_id[fa] = 0;
                        hintHarfYerlestir();
                        ikinciAdım = true
                    }
                } else {
                    break
                }
                fa++
            }
        }
    }

    /**
     * Managed dialogs: id 1 builds the hint chooser and id 2 the success dialog, both sharing
     * dialogDetails; the same flows exist as showDialogHint and showDialogSuccess.
     */
    override fun onCreateDialog(id: Int): Dialog {
        when (id) {
            1 -> {
                val dialogView: View = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_hint, null)
                val builder = AlertDialog.Builder(this)
                builder.setView(dialogView)
                dialogDetails = builder.create()
                dialogDetails!!.setView(dialogView, 0, 0, 0, 0)

                dialogView.findViewById<View>(R.id.hint1)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            ClickSound(activity).playSound()
                            hintType = 1;

                            // Skips the confirmation and shows the video at once when the
                            // "showvideoagain" preference is true.
                            if (sharedpreferences.getBoolean("showvideoagain", false))
                            {
                                videoAdShow();
                            }

                            else{
                                watchVideo();
                            }
                            dialogDetails!!.dismiss()

                        }
                    })

                dialogView.findViewById<View>(R.id.hint2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            ClickSound(activity).playSound()
                            hintType = 2
                            if (sharedpreferences.getBoolean("showvideoagain", false))
                            {
                                videoAdShow();
                            }
                            else{
                                watchVideo();
                            }

                            dialogDetails!!.dismiss()
                        }
                    })

            }
            2 -> {
                val dialogView: View = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_success, null)

                if(userSound==1)
                {
                    sp!!.play(soundIds[2], 1.0f, 1.0f, 1, 0, 1.0f);
                }
                val builder = AlertDialog.Builder(this)
                builder.setView(dialogView)
                dialogDetails = builder.create()
                dialogDetails!!.setView(dialogView, 0, 0, 0, 0)
                dialogDetails!!.setCancelable(false)

                txt_hint1=dialogView.findViewById(R.id.hint1_txt)

                txt_hint2=dialogView.findViewById(R.id.hint2_txt)
                txt_hint2.setText(kelime)


                progressStatusust=0

                 // Closing the success dialog reports the solved word to the server.
                 dialogView.findViewById<LinearLayout>(R.id.iptal)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            ClickSound(activity).playSound()
                            dialogDetails!!.dismiss()
                            loadJSON(1)
                        }
                    })
            }


        }
        return dialogDetails!!

    }


    /**
     * Posts the solved-level coin request; the JSON payload is encrypted with Crypto and sent as
     * plain text, and the encrypted reply is decrypted before reading "status".
     */
    private fun loadJSON(score: Int?) {
        showProgressbar()
        if (cd.isConnectingToInternet()) {
            var requestJson = JSONObject()
            try {
                requestJson.put("count", score)
                // The level sent comes from the "curentlv" intent extra, 0 when missing, not from
                // the levelNo preference.
                requestJson.put("level", intent.getIntExtra("curentlv", 0))
                requestJson.put("regId", Utils(activity).getRegIdVdo())
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            // If encryption throws, body stays null and is still passed to the call.
            try {
                body = RequestBody.create(
                    "text/plain; charset=utf-8".toMediaTypeOrNull(),
                    Crypto.Encrypt(requestJson.toString(), activity)
                )
            } catch (e: Exception) {
            }

            call = mAPIService!!.addCoinsGuessCeleb(body)
            // Retrofit on Android delivers these callbacks on the main thread, so they can touch
            // views and show dialogs.
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.code() == resources.getInteger(R.integer.SUCCESS)) {
                        var jsonDecrypt: JSONObject
                        val strJson: String?
                        strJson = response.body()

                        try {
                            jsonDecrypt = JSONObject(Crypto.Decrypt(strJson, activity))
                            // A true status closes the game screen right away.
                            if (jsonDecrypt.getBoolean("status")) {

                                finish()

                            } else {

                                 // language_index 2 selects "messageHindi"; every other value uses
                                 // "message".
                                 if (sharedpreferences.getInt("language_index", 1) == 1) {
                                    val message = jsonDecrypt.getString("message")
                                    showDialog(message)
                                } else if (sharedpreferences.getInt("language_index", 1) == 2) {
                                    val message = jsonDecrypt.getString("messageHindi")
                                    showDialog(message)
                                } else {
                                    val message = jsonDecrypt.getString("message")
                                    showDialog(message)
                                }
                            }
                        } catch (e: JSONException) {
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        hideprogressbar()
                    } else if (response.code() == resources.getInteger(R.integer.SERVER_404)) {
                        hideprogressbar()
                            val message = getString(R.string.common_error)
                            showDialog(message)
                    } else {
                        hideprogressbar()
                        var jsonObjError: JSONObject
                        try {
                            jsonObjError = JSONObject(response.errorBody()!!.string())
                            val message = jsonObjError.getString("message")
                            showDialog(message)
                        } catch (e: JSONException) {
                            val message = getString(R.string.common_error)
                            showDialog(message)
                        } catch (e: Exception) {
                            val message = getString(R.string.common_error)
                            showDialog(message)
                        }

                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideprogressbar()
                    val message = getString(R.string.common_error)
                    showDialog(message)
                }
            })
        } else {
            hideprogressbar()
            val message = getString(R.string.internet_error)
            showDialog(message)
        }
    }



    fun showProgressbar() {
        showProgressDialog();
    }

    fun hideprogressbar() {
        hideProgressDialog();
    }

    /**
     * Full-width, non-cancelable message dialog; its OK button also finishes the activity, so most
     * server outcomes end the game screen.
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
        // Dialog Animation
        dialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing on a finishing activity would fail, so the dialog is shown only while it is
        // alive.
        if (!activity.isFinishing) {
            dialog.show()
        }
        val txt=dialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val cancle=dialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val ok=dialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        ok.text = getString(R.string.ok)
        txt.text=message
        ok.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
            finish()
        }
    }

    /**
     * Success dialog showing the solved word; its close button dismisses it and sends loadJSON(1).
     */
    fun showDialogSuccess() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_success)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        // Dialog Animation
        dialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing) {
            dialog.show()
        }

        txt_hint1=dialog.findViewById(R.id.hint1_txt)

        txt_hint2=dialog.findViewById(R.id.hint2_txt)
        txt_hint2.setText(kelime)

        progressStatusust=0



        dialog.findViewById<LinearLayout>(R.id.iptal)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ClickSound(activity).playSound()
                    dialog.dismiss()
                    loadJSON(1)
                }
            })




    }

    /**
     * Hint chooser: hint1 selects type 1 and hint2 type 2, then either shows the video at once
     * ("showvideoagain" true) or asks first through watchVideo.
     */
    fun showDialogHint() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hint)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        // Dialog Animation
        dialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing) {
            dialog.show()
        }

        dialog.findViewById<View>(R.id.hint1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ClickSound(activity).playSound()
                    hintType = 1;
                    if (sharedpreferences.getBoolean("showvideoagain", false))
                    {
                        videoAdShow();
                    }
                    else{
                        watchVideo();
                    }
                    dialog.dismiss()

                }
            })

        dialog.findViewById<View>(R.id.hint2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ClickSound(activity).playSound()
                    hintType = 2;
                    if (sharedpreferences.getBoolean("showvideoagain", false))
                    {
                        videoAdShow();
                    }
                    else{
                        watchVideo();
                    }
                    dialog.dismiss()
                }
            })

    }

    /**
     * Letter count of the word without spaces, set in PreparePage.
     */
    internal var kelimebosluksuzuzunluk = 0
    /**
     * Removes wrong letters: letters in wrong slots go back to the pool, then every pool letter
     * that no remaining position of the word needs is cleared, and a removal is saved for the
     * level. Example: word "BOB", pool B, O, B, X: the B's claim positions 0 and 2, O claims 1, X
     * is cleared.
     */
    fun hintHarfKaldir() {

        // One flag per position, set to 1 once a correct slot or a pool letter has claimed it.
        val kontrolList = ArrayList<Int>()
        for (j in 0 until kelime.length) {
            kontrolList.add(0);
        }
        for (i in 0 until kelime.length) {
            val button = findViewById<Button>(
                getResources().getIdentifier(
                    "b" + i, WEB_DIALOG_PARAM_ID,
                    getPackageName()
                )
            )
            // Wrong letters are returned to their pool buttons; correct ones mark their position
            // as claimed.
            if (button.text != "") {
                val bc: Char = button.text[0]
                if ((bc == kelime[i]) === false)  // the letter in this slot is wrong
                {
                    val oyunbuton = findViewById<Button>(
                        getResources().getIdentifier(
                            "b" + i, WEB_DIALOG_PARAM_ID,
                            getPackageName()
                        )
                    )
                    val olusan = findViewById<View>(harflerList_id[i]) as Button
                    olusan.setText(oyunbuton.text)
                    oyunbuton.setText("")
                    oyunbuton.setClickable(false)
                    olusan.setClickable(true)
                    olusan.setVisibility(View.VISIBLE)
                    boslukList_bl[i] = 0;
                    harflerList_id[i] = 0;
                } else {
                   kontrolList[i]=1
                }
            }
        }
        var kaydet = 0
        var b = 100
        // Scans the sixteen pool buttons b100..b115.
        while (b < 116) {
            val button= findViewById<Button>(getResources().getIdentifier("b$b",WEB_DIALOG_PARAM_ID ,getPackageName()) )

            if (button.text != "") {
                atbtn = 1
                var a = 0
                // Each letter claims only the first unclaimed position with the same letter;
                // claimed positions are skipped, so duplicates need one position each.
                while (a < kelime.length) {
                    val bc: Char = button.text[0]
                    if ((bc == kelime[a]) === true && atbtn === 1)  //Seçtiğimiz harf kelimede mevcut ise
                    {
                        if(kontrolList[a]==1)
                        {
                            a++
                            continue
                        }
                        kontrolList[a]=1
                        atbtn = 0
                    }
                    a++
                }
            }
            // A letter that claimed nothing is not needed and its button is emptied and made
            // unclickable.
            if (atbtn === 1) {
                val bos= findViewById<Button>(getResources().getIdentifier("b$b",WEB_DIALOG_PARAM_ID ,getPackageName()) )
                bos.setText("");
                bos.setClickable(false);
                kaydet=1
            }
            b++
        }
        // Saving makes PreparePage fill fillers with empty strings on later runs of this level.
        if (kaydet === 1) {
            db.addHarfKaldir(userlevelno)
        }


    }



    /**
     * Loads nine samples into the current SoundPool; onResume calls it again after a new pool is
     * built, because ids from a released pool no longer play.
     */
    fun prepareSounds() {
        soundIds[0] = sp!!.load(this, R.raw.sesayar, 1)
        soundIds[1] = sp!!.load(this, R.raw.gamepagetus, 1)
        soundIds[2] = sp!!.load(this, R.raw.success, 1)
        soundIds[3] = sp!!.load(this, R.raw.fullsuccess, 1)
        soundIds[4] = sp!!.load(this, R.raw.fail, 1)
        soundIds[5] = sp!!.load(this, R.raw.bos, 1)
        soundIds[6] = sp!!.load(this, R.raw.menu, 1)
        soundIds[7] = sp!!.load(this, R.raw.gamepagetus, 1)
        soundIds[8] = sp!!.load(this, R.raw.clean, 1)
    }

    /**
     * Adds a standard banner to the ad container and records the time with setLastTimeB when a
     * banner click leaves the app.
     */
    fun addBannerLoding() {
        mAdView= AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Utils(activity).bId())
        adContainer.addView(mAdView)

        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("")
            .build()
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener(){
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                Utils(activity).setLastTimeB()
            }
        })
    }


    /**
     * Registers this activity for rewarded-video callbacks and starts the first load.
     */
    private fun fillVideoAdgoogle() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd!!.setRewardedVideoAdListener(this);

        loadRewardedVideoAd()
    }
    /**
     * Loads only while appFailed is at most 2: the first load plus two retries after failures,
     * then none once the third failure sets it to 3.
     */
    private fun loadRewardedVideoAd() {
        if(appFailed<=2)
        {
            mRewardedVideoAd!!.loadAd(
                Utils(activity).rId(),
                AdRequest.Builder().build()
            )
        }
    }


    /**
     * Shows the rewarded video when it is loaded, leaving the hint to onRewarded; otherwise grants
     * the hint at once.
     */
    fun videoAdShow() {
        if (mRewardedVideoAd!=null&&mRewardedVideoAd!!.isLoaded) {
            mRewardedVideoAd!!.show()
        } else
        {
            if (hintType == 1) {
                hintHarfYerlestir();
                // A placed hint letter can complete the word, so it is checked right away.
                checkWordDone();
                if(userSound==1)
                {
                    sp!!.play(soundIds[7], 1.0f, 1.0f, 1, 0, 1.0f);
                }
            }else{
                hintHarfKaldir();
                if(userSound==1)
                {
                    sp!!.play(soundIds[8], 1.0f, 1.0f, 1, 0, 1.0f);
                }
            }
        }
    }


    override fun onRewardedVideoAdLeftApplication() {

    }

    /**
     * Set to true by onRewarded and back to false when a video starts.
     */
    internal var aBoolean = false
    /**
     * aBoolean is false here unless onRewarded ran after the last video start, in which case no
     * warning is shown; a new video is requested either way if none is loaded.
     */
    override fun onRewardedVideoAdClosed() {
        // runOnUiThread puts the dialog and reload on the main thread, whichever thread delivers
        // the callback.
        runOnUiThread(object : Runnable {
            override fun run() {

                if (aBoolean == false) {
                    val message = getString(R.string.watch_full_vdo)
                    showDialogV(message)

                }

                if (!mRewardedVideoAd!!.isLoaded()) {
                    loadRewardedVideoAd()
                }
            }
        })
    }

    /**
     * Counts the failure and retries; loadRewardedVideoAd stops retrying after the third failure.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        appFailed++
        runOnUiThread(object : Runnable {
            override fun run() {
                if (!mRewardedVideoAd!!.isLoaded) {
                    loadRewardedVideoAd()
                }
            }
        })
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {}

    /**
     * Clears the reward flag so a video closed early shows the warning.
     */
    override fun onRewardedVideoStarted() {
        aBoolean = false
    }

    override fun onRewardedVideoCompleted() {


    }
    /**
     * Grants the chosen hint on the main thread and requests another video if none is loaded.
     */
    override fun onRewarded(rewardItem: RewardItem) {
        runOnUiThread(object : Runnable {
            override fun run() {
                aBoolean = true
                if (hintType == 1) {
                    hintHarfYerlestir();
                    checkWordDone();
                    if(userSound==1)
                    {
                        sp?.play(soundIds[7], 1.0f, 1.0f, 1, 0, 1.0f);
                        // With sound on, a type 1 hint returns here, so the reload below runs only
                        // for type 2 or with sound off.
                        return
                    }
                }else{
                    hintHarfKaldir();
                    if(userSound==1)
                    {
                        sp?.play(soundIds[8], 1.0f, 1.0f, 1, 0, 1.0f);
                    }
                }
                if (!mRewardedVideoAd!!.isLoaded()) {
                    loadRewardedVideoAd()
                }
            }
        })
    }

    /**
     * Same message dialog as showDialog, but OK only dismisses it and the game stays open.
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
        // Dialog Animation
        dialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing()) {
            dialog.show()
        }
        val txt = dialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val karistir = dialog.findViewById<View>(R.id.title) as AppCompatTextView
         val cancle = dialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val ok = dialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        ok.text = getString(R.string.ok)
        txt.text = message
        ok.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
        }
    }

    /**
     * Confirmation before the video: "dont" just closes it, "watch" runs videoAdShow and then
     * closes it.
     */
    fun watchVideo() {
        val dialog = Dialog(this@GameActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_video)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
        // Dialog Animation
        dialog.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing()) {
            dialog.show()
        }
        val dont = dialog.findViewById<View>(R.id.dont) as AppCompatTextView
        val video = dialog.findViewById<View>(R.id.watch) as AppCompatTextView
        dont.setOnClickListener {
            ClickSound(activity).playSound()
            dialog.dismiss()
        }
        video.setOnClickListener {
            ClickSound(activity).playSound()
            videoAdShow()
            dialog.dismiss()
        }
    }
}

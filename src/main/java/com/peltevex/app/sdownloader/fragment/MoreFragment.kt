/*
 * Shows a menu of five mini-games and also hosts several ad placements. Tapping a game checks a
 * stored login value through Utils and either asks the user to log in through VideoLogin, or plays
 * a click sound and opens that game's level screen through reDirectVideo. onCreateView prepares a
 * Google rewarded video and Unity monetization, each only when Utils supplies an id, and loads a
 * Google unified native ad that can fall back to a Facebook native ad. videoAdShowWithdraw picks
 * whichever rewarded provider is ready and records it in isInsideAvyo. showDialogWithdraw then
 * plays that provider, and closing or finishing the video leads to reDirectVideo. The lifecycle
 * overrides forward pause and resume to the rewarded ad and reset the "videocancel" preference.
 */
package com.peltevex.app.sdownloader.fragment

import android.app.Activity
import com.peltevex.app.sdownloader.VideoLogin
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.peltevex.app.R
import com.peltevex.app.bp.LevelsJoinPartsActivity
import com.peltevex.app.coloredpipes.LevelsColoredActivity
import com.peltevex.app.d.finddiff.LevelFindDiffernce
import com.peltevex.app.d.guessword.LevelActivity
import com.peltevex.app.hiddenobjects.LevelHiddenObject
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.unity3d.ads.UnityAds
import com.unity3d.services.UnityServices
import com.unity3d.services.core.misc.Utilities
import com.unity3d.services.monetization.IUnityMonetizationListener
import com.unity3d.services.monetization.UnityMonetization
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent
import com.unity3d.services.monetization.placementcontent.core.PlacementContent

class MoreFragment : Fragment(), RewardedVideoAdListener, NativeAdListener {
    /**
     * Opened in onCreateView from pref_name. It is read for "displayad" and written with the
     * "videocancel" flag, so it must not be touched before onCreateView has run.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    /**
     * Read from the "displayad" key. It defaults to 1 when the key was never written.
     */
    internal var displayad: Int = 0

    /**
     * Google rewarded video. It stays null unless Utils.rId() returned an id, so each use either
     * checks it or sits behind isInsideAvyo == 1, which is only set after such a check.
     */
    var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Unity game id taken from Utils.uvId(). Unity is initialized only when this is non-null.
     */
    private var unityGameID: String? = null
    /**
     * One placement id is used for the readiness check, for fetching placement content and for
     * matching the finish callback, so these three must stay the same string.
     */
    val rewardedPlacementId = "rewardedVideo"
    /**
     * Which rewarded provider the confirmation dialog plays: 0 for none, 1 for the Google rewarded
     * video and 2 for Unity. It is reset to 0 as soon as the okay button uses it.
     */
    internal var isInsideAvyo = 0
    /**
     * Set to 2 by videoAdShowWithdraw. onRewardedVideoAdClosed navigates only when it holds that
     * value.
     */
    internal var isCameFrom = 0
    /**
     * These dialog strings are assigned at the end of onCreateView. showDialogWithdraw reads them,
     * so it must not run before onCreateView completes, or a lateinit exception follows.
     */
    internal lateinit var wmessage: String
    internal lateinit var wds1: String
    internal lateinit var wds2: String
    internal lateinit var wds3: String
    /**
     * Holds the activity's orientation from before this fragment forced it to
     * SCREEN_ORIENTATION_NOSENSOR.
     */
    private var originalScreenOrientationFlag: Int = 0
    /**
     * Game number from 1 to 5 of the last tapped entry. onRewardedVideoAdClosed passes it to
     * reDirectVideo.
     */
    internal var whichActivityVideo: Int = 0
    internal lateinit var rootView: View
    /**
     * Current Facebook native ad. onAdLoaded compares callbacks against this instance and ignores
     * any other.
     */
    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: NativeAdLayout? = null
    /**
     * Counts Google native load failures. The Facebook fallback is tried only while the count is
     * at most 2. For example, the first and second failures (counts 1 and 2) call loadFb, and the
     * third failure (count 3) does not.
     */
    var adFailed: Int = 0
    private var adOptionsView: AdOptionsView? = null
    private var nativeAdMedia: MediaView? = null
    private var adChoicesContainer: LinearLayout? = null
    /**
     * Google native ad currently on screen. It is destroyed when a newer ad replaces it and in
     * onDetach.
     */
    var currentNativeAd: UnifiedNativeAd? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Kept in a field because loadGoogleNative and the ad callbacks look up containers through
        // it long after this method returns.
        rootView = inflater.inflate(R.layout.fragment_more, container, false)

        sharedPreferences = requireActivity().getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)

        initView(rootView)

        // The current orientation is saved before the activity is locked to the device's natural
        // orientation.
        if (activity != null) {
            originalScreenOrientationFlag = requireActivity().requestedOrientation
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }

        unityGameID = Utils(requireActivity()).uvId()

        // The rewarded video is requested only when an ad unit id exists, so mRewardedVideoAd
        // stays null otherwise.
        if (Utils(requireActivity()).rId() != null) {
            fillVideoAdgoogle()

        }

        if (unityGameID != null) {
            fillunityVideo()
        }

        // The Facebook container starts hidden. Only onAdLoaded makes it visible again.
        nativeAdLayout = rootView.findViewById(R.id.native_ad_container)
        nativeAdLayout!!.visibility = View.GONE

        adChoicesContainer = rootView.findViewById(R.id.ad_choices_container)

        // The Google native ad is loaded only when a native ad unit id is configured. Its failure
        // path is the only way loadFb gets called.
        if (Utils(activity).nadId() != null) {
            loadGoogleNative()
        }
        // Loaded here, ahead of any dialog, because showDialogWithdraw uses them.
        wmessage = getString(R.string.next_screen_message)
        wds1 = getString(R.string.app_name)
        wds2 = getString(R.string.watch_video)
        wds3 = getString(R.string.cancel)
        return rootView
    }

    /**
     * Wires the five game entries. Each handler sets Utils.loginFrom to 1 and reads regIdVdo. A
     * value of 0 shows the login prompt. Any other value plays the click sound, stores the game
     * number in whichActivityVideo and opens that game directly.
     */
    private fun initView(rootView: View) {

        // Find-the-difference entry, game number 1, which opens LevelFindDiffernce.
        rootView.findViewById<LinearLayout>(R.id.layout_finddiff).setOnClickListener {
            Utils(requireActivity()).loginFrom = 1
            val isLogin = Utils(requireActivity()).regIdVdo
            if (isLogin == 0) {
                showAlert_Dialog(getString(R.string.app_name), getString(R.string.game_play_login))
            } else {
                if (!Utils(requireActivity()).firstTimeFindDifference) {
                    playSound()
                    whichActivityVideo = 1
                    reDirectVideo(1)
                } else {
                    playSound()
                    whichActivityVideo = 1
                    reDirectVideo(1)
                }
            }
        }

        // Hidden-object entry, game number 2, which opens LevelHiddenObject.
        rootView.findViewById<LinearLayout>(R.id.layout_findobject).setOnClickListener {
            Utils(requireActivity()).loginFrom = 1
            val isLogin = Utils(requireActivity()).regIdVdo
            if (isLogin == 0) {
                showAlert_Dialog(getString(R.string.app_name), getString(R.string.game_play_login))
            } else {
                if (!Utils(requireActivity()).firstTimeFindObject) {
                    playSound()
                    whichActivityVideo = 2
                    reDirectVideo(2)
                } else {
                    playSound()
                    whichActivityVideo = 2
                    reDirectVideo(2)
                }
            }
        }

        // Guess entry, game number 3, which opens LevelActivity.
        rootView.findViewById<LinearLayout>(R.id.layout_guessceleb).setOnClickListener {
            Utils(requireActivity()).loginFrom = 1
            val isLogin = Utils(requireActivity()).regIdVdo
            if (isLogin == 0) {
                showAlert_Dialog(getString(R.string.app_name), getString(R.string.game_play_login))
            } else {
                if (!Utils(requireActivity()).firstTimeGuessWord) {
                    playSound()
                    whichActivityVideo = 3
                    reDirectVideo(3)
                } else {
                    playSound()
                    whichActivityVideo = 3
                    reDirectVideo(3)
                }
            }
        }

        // Colored-pipes entry, game number 4, which opens LevelsColoredActivity.
        rootView.findViewById<LinearLayout>(R.id.layout_coloredpipes).setOnClickListener {
            Utils(requireActivity()).loginFrom = 1
            val isLogin = Utils(requireActivity()).regIdVdo
            if (isLogin == 0) {
                showAlert_Dialog(getString(R.string.app_name), getString(R.string.game_play_login))
            } else {
                if (!Utils(requireActivity()).firstTimejoinPoint) {
                    playSound()
                    whichActivityVideo = 4
                    reDirectVideo(4)
                } else {
                    playSound()
                    whichActivityVideo = 4
                    reDirectVideo(4)
                }
            }
        }

        // Join-parts entry, game number 5, which opens LevelsJoinPartsActivity.
        rootView.findViewById<LinearLayout>(R.id.layout_joinparts).setOnClickListener {
            Utils(requireActivity()).loginFrom = 1
            val isLogin = Utils(requireActivity()).regIdVdo
            if (isLogin == 0) {
                showAlert_Dialog(getString(R.string.app_name), getString(R.string.game_play_login))
            } else {
                if (!Utils(requireActivity()).firstTimeJoinParts) {
                    playSound()
                    whichActivityVideo = 5
                    reDirectVideo(5)
                } else {
                    playSound()
                    whichActivityVideo = 5
                    reDirectVideo(5)
                }
            }
        }

    }

    /**
     * Builds a login prompt from the dialogpic layout. The dialog cannot be cancelled by touching
     * outside it or pressing back, so only its two buttons close it. Cancel just dismisses it,
     * while okay dismisses it and starts VideoLogin. The message argument fills the body text.
     */
    fun showAlert_Dialog(title: String, message: String) {
        if (requireActivity() != null) {
            val dialogGame = Dialog(requireActivity())
            dialogGame.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogGame.setContentView(R.layout.dialogpic)
            dialogGame.setCanceledOnTouchOutside(false)
            dialogGame.setCancelable(false)
            // The window's current attributes are copied first so that only width, height and
            // gravity change.
            val lp = WindowManager.LayoutParams()
            val window: Window = dialogGame.window!!
            lp.copyFrom(window.attributes)
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            // The animation is set on the attributes object the window now holds.
            window.attributes.windowAnimations = R.style.DialogAnimation
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val title = dialogGame.findViewById<View>(R.id.title) as AppCompatTextView
            val subTitle = dialogGame.findViewById<View>(R.id.txt) as AppCompatTextView
            val txt_cancle = dialogGame.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
            val txt_okay = dialogGame.findViewById<View>(R.id.txt_okay) as AppCompatTextView
            txt_okay.text = getString(R.string.okay)
            subTitle.text = message
            txt_cancle.text = getString(R.string.cancel)
            txt_cancle.visibility = View.VISIBLE
            txt_okay.visibility = View.VISIBLE
            txt_cancle.setOnClickListener {
                dialogGame.dismiss()
            }
            txt_okay.setOnClickListener {
                dialogGame.dismiss()
                val i = Intent(requireActivity(), VideoLogin::class.java)
                startActivity(i)
            }
            // The dialog is shown only while the host activity is not finishing.
            if (!requireActivity().isFinishing) {
                dialogGame.show()
            }
        }
    }

    /**
     * Requests one Google unified native ad using the id from Utils.nadId(). The Facebook layout
     * is hidden and the Google container is shown before loading starts. A loaded ad is inflated
     * into native_single_gad_unified, filled in, and then replaces whatever the container held. A
     * failure increments adFailed and may try Facebook instead.
     */
    fun loadGoogleNative() {
        val builder = AdLoader.Builder(requireContext(), Utils(activity).nadId())
        nativeAdLayout!!.beGone()
        rootView.findViewById<FrameLayout>(R.id.native_ad_containerG).beVisible()


        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val adView = layoutInflater.inflate(R.layout.native_single_gad_unified, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // The old views are removed first, so the container holds at most one ad view.
            rootView.findViewById<FrameLayout>(R.id.native_ad_containerG).removeAllViews()
            rootView.findViewById<FrameLayout>(R.id.native_ad_containerG).addView(adView)
        }

        // Any video in the native ad starts muted.
        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions = com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                adFailed++
                if (adFailed<= 2) {
                    // The Facebook fallback runs only if a Facebook placement id exists.
                    if (Utils(activity).fbnadIdSingle() != null) {
                        loadFb()
                    }
                }
            }
        }).build()
        // Loading is asynchronous, so results come back only through the callbacks registered
        // above.
        adLoader.loadAd(AdRequest.Builder().build())
    }


    /**
     * Binds a Google unified native ad to its view. The previous ad is destroyed before the new
     * one is stored. Each asset view is registered with the ad view and then filled in.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Destroy the previously shown ad before replacing it.
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd

        // Set the media view.
        adView.mediaView = adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        // Media content goes into the registered MediaView. The headline and media are always set,
        // while the remaining assets are checked for null.
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Bind the populated view to the native ad.
        adView.setNativeAd(nativeAd)
    }


    /**
     * Creates a Facebook native ad from Utils.fbnadIdSingle(). It is stored in the field before
     * loading so that onAdLoaded's identity check matches it. This fragment receives its
     * callbacks.
     */
    fun loadFb() {
        val nativeAd = NativeAd(activity, Utils(activity).fbnadIdSingle())
        this.nativeAd = nativeAd
        nativeAd.setAdListener(this)
        this.nativeAd!!.loadAd()
    }


    /**
     * The click and error callbacks only write to the log.
     */
    override fun onAdClicked(ad: Ad?) {
        Log.e("onAdClicked------", "onAdClicked")
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onError(ad: Ad?, error: AdError?) {
        Log.e("errrrFBN------", error?.errorMessage)
    }

    /**
     * Shows a loaded Facebook native ad. It returns early for an ad that is not the current one,
     * or when the fragment's view no longer exists. Otherwise the ad's old view registration is
     * cleared, the container is shown, the AdOptionsView is placed, and inflateAd binds and
     * registers the views again.
     */
    override fun onAdLoaded(ad: Ad?) {
        Log.e("onAdLoaded------", "onAdLoaded")
        if (nativeAd == null || nativeAd !== ad) return

        // view is null once the fragment's view is gone. Rendering stops there instead of touching
        // detached layouts.
        if (view?.findViewById<View>(R.id.native_ad_container) == null) return

        // Inflate Native Ad into Container
        nativeAd!!.unregisterView()
        nativeAdLayout!!.visibility = View.VISIBLE

        // Add the AdOptionsView
        if (adChoicesContainer != null) {
            // The AdOptionsView goes in at index 0 after the old children are cleared, so repeated
            // loads do not stack copies.
            adOptionsView = AdOptionsView(requireActivity(), nativeAd, nativeAdLayout)
            adChoicesContainer!!.removeAllViews()
            adChoicesContainer!!.addView(adOptionsView, 0)
        }
        // Render the Native Ad Template
        if (nativeAdLayout != null) {
            inflateAd(nativeAd!!, nativeAdLayout!!)
        }
        // Log touches on the ad components
        nativeAd!!.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val id = view.id
                    if (id == R.id.native_ad_call_to_action) {
                        Log.e("FBN", "Call to action button clicked")
                    } else if (id == R.id.native_ad_media) {
                        Log.e("FBN", "Main image clicked")
                    } else {
                        Log.e("FBN", "Other ad component clicked")
                    }
                }
            }

            false
        }
    }

    /**
     * Fills the Facebook template. The title view shows the advertiser name, and the
     * call-to-action button is hidden with INVISIBLE when the ad has none. The icon, media and
     * button are registered as the clickable views, and each text view is tagged with its
     * component type.
     */
    private fun inflateAd(nativeAd: NativeAd, adView: View) {

        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Stored in a field because the touch listener and the media listener both work with this
        // media view.
        nativeAdMedia = adView.findViewById(R.id.native_ad_media)
        nativeAdMedia!!.setListener(mediaViewListener)

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.adSocialContext)
        nativeAdCallToAction.setText(nativeAd.adCallToAction)
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.setText(nativeAd.advertiserName)
        nativeAdBody.setText(nativeAd.adBodyText)
        sponsoredLabel.setText(R.string.sponsored)

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdIcon)
        clickableViews.add(nativeAdMedia!!)
        clickableViews.add(nativeAdCallToAction)

        // Register the icon, media and call-to-action views for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews)

        // Tag each ad asset view with its component type
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT)
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION)
    }

    /**
     * A getter, so every access creates a new listener object. Each callback only logs the media
     * event.
     */
    private val mediaViewListener: MediaViewListener
        get() = object : MediaViewListener {
            override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                Log.e("FBN", "MediaViewEvent: Volume $volume")
            }

            override fun onPause(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: Paused")
            }

            override fun onPlay(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: Play")
            }

            override fun onFullscreenBackground(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: FullscreenBackground")
            }

            override fun onFullscreenForeground(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: FullscreenForeground")
            }

            override fun onExitFullscreen(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: ExitFullscreen")
            }

            override fun onEnterFullscreen(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: EnterFullscreen")
            }

            override fun onComplete(mediaView: MediaView?) {
                Log.e("FBN", "MediaViewEvent: Completed")
            }
        }

    override fun onMediaDownloaded(ad: Ad?) {
    }

    /**
     * Opens the level screen for game numbers 1 to 5. Any other number does nothing.
     */
    fun reDirectVideo(whichActivityVideo: Int) {
        when (whichActivityVideo) {
            1 -> startActivity(Intent(requireActivity(), LevelFindDiffernce::class.java))
            2 -> startActivity(Intent(requireActivity(), LevelHiddenObject::class.java))
            3 -> startActivity(Intent(requireActivity(), LevelActivity::class.java))
            4 -> startActivity(Intent(requireActivity(), LevelsColoredActivity::class.java))
            5 -> startActivity(Intent(requireActivity(), LevelsJoinPartsActivity::class.java))
        }
    }

    /**
     * The fragment is set as listener before loading, so load and close callbacks reach it.
     */
    private fun fillVideoAdgoogle() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(requireActivity())
        mRewardedVideoAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()
    }

    /**
     * Initializes Unity monetization with a fresh listener and test mode turned off. It is called
     * again after errors, after a completed Unity ad and when no ad was ready.
     */
    fun fillunityVideo() {
        val iunity = UnityMonetizationw()
        UnityMonetization.initialize(requireActivity() as Activity?, unityGameID, iunity, false)
    }

    /**
     * isAdded guards the call because the retry callbacks can fire after detach, when
     * requireActivity would throw.
     */
    private fun loadRewardedVideoAd() {
        if (isAdded && mRewardedVideoAd != null) {
            mRewardedVideoAd!!.loadAd(Utils(requireActivity()).rId(),
                    AdRequest.Builder().addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01").build())
        }
    }

    /**
     * Chooses a rewarded provider for a game. A loaded Google video comes first and a ready Unity
     * placement second. Either one sets isInsideAvyo and shows the confirmation dialog. When
     * neither is ready, the game opens right away and both providers start loading again. For
     * example, with the Google video not loaded and Unity ready, isInsideAvyo becomes 2.
     */
    fun videoAdShowWithdraw(where: Int) {
        isCameFrom = 2
        if (mRewardedVideoAd != null) {
            if (mRewardedVideoAd!!.isLoaded) {
                isInsideAvyo = 1
                showDialogWithdraw(where)
            } else if (UnityMonetization.isReady(rewardedPlacementId)) {
                isInsideAvyo = 2
                showDialogWithdraw(where)
            } else {
                reDirectVideo(where)
                fillunityVideo()
                loadRewardedVideoAd()
            }
        } else {
            if (UnityMonetization.isReady(rewardedPlacementId)) {
                isInsideAvyo = 2
                showDialogWithdraw(where)
            } else {
                reDirectVideo(where)
                fillunityVideo()
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * After a Google rewarded video closes, the next one is requested on the UI thread and
     * "videocancel" is written as true. The game in whichActivityVideo opens only when isCameFrom
     * is 2, not the number passed to videoAdShowWithdraw.
     */
    override fun onRewardedVideoAdClosed() {
        Utilities.runOnUiThread(Runnable { loadRewardedVideoAd() })
        val editor = sharedPreferences.edit()
        editor.putBoolean("videocancel", true)
        // commit writes synchronously, so the flag is stored before any navigation below.
        editor.commit()
        if (isCameFrom == 2)
            reDirectVideo(whichActivityVideo)
    }

    /**
     * The reward itself only triggers a reload. Navigation waits for onRewardedVideoAdClosed.
     */
    override fun onRewarded(rewardItem: RewardItem?) {
        Utilities.runOnUiThread(Runnable { loadRewardedVideoAd() })
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    /**
     * Each load failure immediately requests again, with no delay or count limit.
     */
    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        Utilities.runOnUiThread(Runnable { loadRewardedVideoAd() })
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoCompleted() {

    }

    /**
     * Confirmation dialog before a rewarded video. Cancel dismisses it without navigating. Okay
     * plays the provider named by isInsideAvyo. For Google, navigation later comes from
     * onRewardedVideoAdClosed. For Unity, game i opens only if the placement finishes as
     * COMPLETED, after which Unity is initialized again. A skipped or failed Unity ad opens
     * nothing.
     */
    fun showDialogWithdraw(i: Int) {
        val appNameDialog = Dialog(requireActivity())
        appNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        appNameDialog.setContentView(R.layout.dialogpic)
        appNameDialog.setCanceledOnTouchOutside(false)
        appNameDialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        val window: Window = appNameDialog.window!!
        lp.copyFrom(window.attributes)
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val title = appNameDialog.findViewById<View>(R.id.title) as AppCompatTextView
        val subTitle = appNameDialog.findViewById<View>(R.id.txt) as AppCompatTextView
        val txt_cancle = appNameDialog.findViewById<View>(R.id.txt_cancle) as AppCompatTextView
        val txt_okay = appNameDialog.findViewById<View>(R.id.txt_okay) as AppCompatTextView
        txt_okay.text = wds2
        subTitle.text = wmessage
        txt_cancle.text = wds3
        txt_cancle.visibility = View.VISIBLE
        txt_cancle.setOnClickListener {
            playSound()
            appNameDialog.dismiss()
        }
        txt_okay.setOnClickListener {
            playSound()
            appNameDialog.dismiss()
            if (isInsideAvyo == 1) {
                isInsideAvyo = 0
                mRewardedVideoAd!!.show()
            } else if (isInsideAvyo == 2) {
                isInsideAvyo = 0
                val placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId)
                // Only SHOW_AD content is cast and shown. Any other type falls through silently.
                if (placementContent.type.equals("SHOW_AD", ignoreCase = true)) {
                    (placementContent as ShowAdPlacementContent).show(requireActivity(), object : IShowAdListener {
                        override fun onAdFinished(placementId: String, finishState: UnityAds.FinishState) {
                            // Both the finish state and the placement id must match before game i
                            // opens.
                            if ((finishState === UnityAds.FinishState.COMPLETED) && placementId == rewardedPlacementId) {
                                Utilities.runOnUiThread(Runnable {
                                    reDirectVideo(i)
                                    fillunityVideo()
                                })

                            }
                        }

                        override fun onAdStarted(placementId: String) {
                        }
                    })
                }
            }
        }
        appNameDialog.show()
    }


    /**
     * Ignores placement readiness and state changes, because readiness is polled through
     * UnityMonetization.isReady. A services error starts initialization again.
     */
    private inner class UnityMonetizationw : IUnityMonetizationListener {
        override fun onPlacementContentReady(placementId: String, placementContent: PlacementContent) {}
        override fun onPlacementContentStateChange(placementId: String, placementContent: PlacementContent, previousState: UnityMonetization.PlacementContentState, newState: UnityMonetization.PlacementContentState) {}

        override fun onUnityServicesError(unityServicesError: UnityServices.UnityServicesError, s: String) {
            fillunityVideo()
        }
    }

    /**
     * Resets "videocancel" to false and releases the Google rewarded video.
     */
    override fun onDestroy() {
        val editor = sharedPreferences.edit()
        editor.putBoolean("videocancel", false)
        editor.commit()
        super.onDestroy()
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd!!.destroy(requireActivity())
        }
        stopSound()
    }

    /**
     * Also clears "videocancel" on stop, so the flag reads true only between a rewarded close and
     * the next stop.
     */
    override fun onStop() {
        super.onStop()
        val editor = sharedPreferences.edit()
        editor.putBoolean("videocancel", false)
        editor.commit()
        stopSound()
    }

    /**
     * The rewarded video is paused and resumed along with the fragment.
     */
    override fun onPause() {
        if (mRewardedVideoAd != null) mRewardedVideoAd!!.pause(requireActivity())
        super.onPause()
    }

    override fun onResume() {
        if (mRewardedVideoAd != null) mRewardedVideoAd!!.resume(requireActivity())
        super.onResume()
    }

    /**
     * A new ClickSound is created for each tap.
     */
    internal fun playSound() {
        ClickSound(requireActivity()).playSound()
    }

    internal fun stopSound() {}

    companion object {
        /**
         * The fragment takes no arguments.
         */
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * Destroys the Google native ad still on screen when the fragment detaches.
     */
    override fun onDetach() {
        currentNativeAd?.destroy()
        super.onDetach()
    }
}

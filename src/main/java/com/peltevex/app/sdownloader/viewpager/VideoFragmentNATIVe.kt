/*
 * Shows one pager page whose layout holds both a video area and a native ad area, and fills the ad
 * area when an ad can be loaded. onCreateView reads the fragment arguments and preferences,
 * inflates the layout, then calls loadNatAd. If an ad unit id is available, loadNatAd creates a
 * NativeAd with this fragment as its listener and starts an asynchronous load. Otherwise it shows
 * the video area at once. The SDK callbacks then decide the result: onAdLoaded binds the ad
 * through showNatAd and inflateAd and shows the ad area, while onError falls back to the video
 * area.
 */
package com.peltevex.app.sdownloader.viewpager

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.peltevex.app.R
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import retrofit2.Call

/**
 * The fragment is its own NativeAdListener, so every load result and click callback for the ad it
 * creates arrives in the overrides below.
 */
class VideoFragmentNATIVe : Fragment(), NativeAdListener {
    private var mAPIService: ApiInterface? = null

    private var mView: View? = null
    var idd = 0
    internal lateinit var call: Call<String>
    internal lateinit var cd: ConnectionDetector
    /**
     * Read from the "whereFrom" argument in onCreateView; it holds 1 only until that runs.
     */
    var whereFrom = 1
    var type = ""
    var typeName = ""
    /**
     * These two containers are alternatives. Each load outcome shows one of them and hides the
     * other.
     */
    lateinit var videoRelative: RelativeLayout
    lateinit var nativeRelative: RelativeLayout


    /**
     * Found in loadNatAd and hidden there; only showNatAd makes it visible again.
     */
    private var nativeAdLayout: NativeAdLayout? = null
    private var adOptionsView: AdOptionsView? = null
    /**
     * Stays null when no ad unit id is available, and showNatAd then does nothing.
     */
    private var nativeAd: NativeAd? = null
    private var adChoicesContainer: LinearLayout? = null

    /**
     * Assigned in inflateAd, which also gives it the logging media listener.
     */
    private var nativeAdMedia: MediaView? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If container is null, the !! throws and the inner catch prints it. The outer catch
        // swallows anything else, so view creation always continues past this step.
        try {
            try {
                container!!.layoutTransition.setAnimateParentHierarchy(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
        }


        // requireArguments throws if the fragment has no arguments bundle; getInt yields 0 when
        // the key is absent.
        whereFrom = requireArguments().getInt("whereFrom")
        // Assigns the lateinit preferences field, which the companion's name selects, in private
        // mode.
        sharedpreferences = requireActivity().getSharedPreferences(
            mypreference, Context.MODE_PRIVATE
        )
        mAPIService = ApiUtils.getAPIService(context)
        cd = ConnectionDetector(context)

        val view = inflater.inflate(R.layout.detail_video_full, container, false)

        // These must be assigned before loadNatAd, because its no-id branch and the load callbacks
        // toggle them.
        videoRelative = view.findViewById(R.id.videoRelative)
        nativeRelative = view.findViewById(R.id.nativeRelative)


        //Native Adding
        loadNatAd(view)


        // Defaults to true when the argument is absent.
        val should_init_fragment = requireArguments().getBoolean("should_init_fragment", true)
        if (!should_init_fragment) {
        }



        return view
    }


    /**
     * Either starts loading an ad into the layout's native_ad_container or, without an ad unit id,
     * settles on the video area immediately.
     */
    fun loadNatAd(rootView: View) {
        nativeAdLayout = rootView.findViewById(R.id.native_ad_container)
        // Kept hidden so that nothing shows until showNatAd has bound real ad content.
        nativeAdLayout!!.setVisibility(View.GONE)

        adChoicesContainer = rootView.findViewById<LinearLayout>(R.id.ad_choices_container)

        // A new Utils is built for the check and again for the constructor; both calls must return
        // the same id.
        if (Utils(requireActivity()).fbnadIdSingle() != null) {
            nativeAd = NativeAd(requireActivity(), Utils(requireActivity()).fbnadIdSingle())
            AdSettings.addTestDevice("ac5df8bd-5ec7-43b4-a4ff-532c9b5d2887")
            nativeAd!!.setAdListener(this)
            if (nativeAd != null) {
                // Skips a second request when the object already reports a loaded ad.
                if (nativeAd!!.isAdLoaded == true) {
                    return
                }
            }
            // loadAd returns at once; the outcome comes back later through onAdLoaded or onError.
            nativeAd!!.loadAd()
        } else {
            // With no ad unit id, the page shows only the video area.
            videoRelative.beVisible()
            nativeRelative.beGone()
        }
    }

    /**
     * Binds the loaded ad into nativeAdLayout. It returns without changes if the ad is null, not
     * yet loaded, or invalidated, or if the layout was never found.
     */
    fun showNatAd() {
        if (nativeAd != null) {
            if (nativeAd!!.isAdLoaded) {
                if (nativeAd!!.isAdInvalidated) {
                    return
                }
                Logger.e("SHowwwwwwwwwwwwwed")
                // Render the Native Ad Template
                val adView =
                    nativeAdLayout ?: return


                // Detaches the ad from any views registered earlier, before inflateAd registers
                // the current ones.
                nativeAd!!.unregisterView()
                adView.visibility = View.VISIBLE
                if (adChoicesContainer != null) {
                    // The views are cleared first so that repeated calls leave a single AdChoices
                    // icon, placed at index 0.
                    adOptionsView = AdOptionsView(requireActivity(), nativeAd, adView)
                    // Add the AdChoices icon
                    adChoicesContainer!!.removeAllViews()
                    adChoicesContainer!!.addView(adOptionsView, 0)
                }
                inflateAd(nativeAd!!, adView)


                // Log which ad component was touched
                nativeAd!!.setOnTouchListener(object : View.OnTouchListener {
                    // Returns false so the touch is not consumed and the SDK's own click handling
                    // still runs.
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            when (v.id) {
                                R.id.native_ad_call_to_action -> {
                                    Log.e("FBN", "Call to action button clicked")
                                }
                                R.id.native_ad_media -> {
                                    Log.e("FBN", "Main image clicked")
                                }
                                else -> {
                                    Log.e("FBN", "Other ad component clicked")
                                }
                            }
                        }
                        return false
                    }
                })
            }
        }
    }

    /**
     * This callback and onLoggingImpression are required by the listener interface but do nothing
     * here.
     */
    override fun onMediaDownloaded(ad: Ad?) {

    }

    override fun onAdClicked(ad: Ad?) {
        Logger.e("onAdClicked------onAdClicked")
    }

    /**
     * Any load failure switches the page back to the video area.
     */
    override fun onError(ad: Ad?, adError: AdError?) {
        Logger.e("errrrFBN------" + adError?.errorMessage)
        videoRelative.beVisible()
        nativeRelative.beGone()
    }

    /**
     * Binds the ad first, then hides the video area and shows the ad area.
     */
    override fun onAdLoaded(ad: Ad?) {
        Logger.e("onAdLoaded------onAdLoaded")
        showNatAd()
        videoRelative.beGone()
        nativeRelative.beVisible()
    }

    override fun onLoggingImpression(p0: Ad?) {
    }


    /**
     * Fills the ad views found inside adView from the ad's metadata, then registers them with the
     * SDK so that clicks and impressions are tracked.
     */
    private fun inflateAd(nativeAd: NativeAd, adView: View) {
        // Create native UI using the ad metadata.

        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        nativeAdMedia = adView.findViewById(R.id.native_ad_media)
        nativeAdMedia!!.setListener(mediaViewListener)

        // Set the Text.
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.text = nativeAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        sponsoredLabel.setText(R.string.sponsored)

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdIcon)
        clickableViews.add(nativeAdMedia!!)
        clickableViews.add(nativeAdCallToAction)

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
            nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews
        )


        // Tag the ad components
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(
            nativeAdSocialContext,
            NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT
        )
        NativeAdBase.NativeComponentTag.tagView(
            nativeAdCallToAction,
            NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION
        )
    }


    /**
     * The getter builds a new listener object on each access. The listener only logs media events.
     */
    private val mediaViewListener: MediaViewListener
        private get() = object : MediaViewListener {
            override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                Log.e("FBN", "MediaViewEvent: Volume " + volume)
            }

            override fun onPause(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: Paused")
            }

            override fun onPlay(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: Play")
            }

            override fun onFullscreenBackground(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: FullscreenBackground")
            }

            override fun onFullscreenForeground(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: FullscreenForeground")
            }

            override fun onExitFullscreen(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: ExitFullscreen")
            }

            override fun onEnterFullscreen(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: EnterFullscreen")
            }

            override fun onComplete(mediaView: MediaView) {
                Log.e("FBN", "MediaViewEvent: Completed")
            }

        }


    /**
     * Preference file name, taken from Common, used when opening the private preferences in
     * onCreateView.
     */
    companion object {
        val mypreference = Common.pref_name
    }

    /**
     * Accessing this before onCreateView runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var sharedpreferences: SharedPreferences
    /**
     * These lifecycle overrides only call through to Fragment and add no behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

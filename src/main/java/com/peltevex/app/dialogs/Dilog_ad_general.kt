/*
 * Shows a dialog with a title, an HTML message and cancel/ok buttons, and loads a native ad from
 * the com.facebook.ads SDK into a container that stays hidden until the ad arrives. onCreate locks
 * the activity's orientation, fills the text, wires the buttons and starts the ad load with this
 * dialog as its listener. onAdLoaded then reveals the container, adds the AdChoices view, fills
 * the ad views through inflateAd and registers them for interaction. onStart locks the orientation
 * again and onStop restores the value saved in onCreate. Button taps are forwarded to
 * OnButtonClick, which must be set with setListener before any tap because the handlers
 * dereference it with !!.
 */
package com.peltevex.app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.peltevex.app.R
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

/**
 * The host must be an Activity, not just a Context, because the dialog reads and writes its
 * requestedOrientation.
 */
class Dilog_ad_general(
    var c: Activity,

    internal var title: String?,
    internal var msg: String?
) : Dialog(c), NativeAdListener {

    /**
     * Created only when fbnadIdSingle() returns non-null. Otherwise it stays null, and onAdLoaded
     * returns at once.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Set to GONE in onCreate and made VISIBLE only by onAdLoaded, so a failed load or a missing
     * id never shows an empty ad slot.
     */
    private var nativeAdLayout: NativeAdLayout? = null
    private var adOptionsView: AdOptionsView? = null
    private var nativeAdMedia: MediaView? = null
    private var adChoicesContainer: LinearLayout? = null

    /**
     * Written in onCreate and read in onStop. It is 0 until onCreate has run.
     */
    private var originalScreenOrientationFlag: Int = 0

    private var onButtonClick: OnButtonClick? = null

    /**
     * The host supplies the behaviour of both buttons. The dialog does not dismiss itself on
     * either tap.
     */
    interface OnButtonClick {
        fun onCancelButtonClick()
        fun onOkButtonClick()
    }

    fun setListener(onButtonClick: OnButtonClick?) {
        this.onButtonClick = onButtonClick
    }

    /**
     * setContentView must come first, since every later findViewById depends on it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad_general)


        if (c != null) {
            // The activity's current orientation is saved here before being locked to NOSENSOR, so
            // it can be put back when the dialog stops.
            originalScreenOrientationFlag = c!!.requestedOrientation
            c!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }

        nativeAdLayout = findViewById(R.id.native_ad_container)
        nativeAdLayout!!.visibility = View.GONE

        adChoicesContainer = findViewById(R.id.ad_choices_container)


        // No ad is requested when fbnadIdSingle() returns null, and the container then stays GONE.
        if (Utils(c!!).fbnadIdSingle() != null) {
            nativeAd = NativeAd(c, Utils(c!!).fbnadIdSingle())
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
            // The listener is attached before loadAd, so the load result reaches onAdLoaded or
            // onError on this dialog.
            nativeAd!!.setAdListener(this)
            nativeAd!!.loadAd()
        }

        if (msg != null) {
            // API 24 and up use the overload that takes flags. Older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                }
            } else {

                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg)
                }
            }

        }

        // A null or empty title leaves the text from the layout in place.
        if (!title.isNullOrEmpty()) {

            findViewById<View>(R.id.title_dialog)!!.apply {
                (this as TextView).text = title
            }

        }





        // Cancel only forwards the tap, and it throws if no listener was set.
        findViewById<View>(R.id.cancel)!!.apply {
            (this as TextView).setOnClickListener {
                onButtonClick!!.onCancelButtonClick()
            }
        }

        // OK behaves like cancel: it forwards to the listener and does not dismiss the dialog.
        findViewById<View>(R.id.ok)!!.apply {
            (this as TextView).setOnClickListener {
                onButtonClick!!.onOkButtonClick()

            }
        }
    }


    /**
     * Runs each time the dialog becomes visible, re-locking the orientation that onStop restored.
     */
    override fun onStart() {
        super.onStart()
        c.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }

    /**
     * Puts back the orientation that onCreate saved before its first lock.
     */
    override fun onStop() {
        super.onStop()
        c.requestedOrientation = originalScreenOrientationFlag
    }

    override fun onAdClicked(ad: Ad?) {
        Log.e("onAdClicked------", "onAdClicked")

    }

    /**
     * Failures are only logged, so the ad container stays GONE.
     */
    override fun onError(ad: Ad?, adError: AdError?) {

        Log.e("errrrFBN------", adError?.errorMessage)
    }

    override fun onAdLoaded(ad: Ad?) {
        Log.e("onAdLoaded------", "onAdLoaded")
        // Compares identity, so callbacks for any ad other than the one this dialog created are
        // ignored.
        if (nativeAd == null || nativeAd !== ad) {
            return
        }

        // Check if findViewById(R.id.native_ad_container)  is available or not
        if (findViewById<View>(R.id.native_ad_container) == null) {
            return
        }


        // Unregister last ad

        nativeAd!!.unregisterView()
        // The container becomes visible only once a matching ad has loaded.
        nativeAdLayout!!.visibility = View.VISIBLE
        // Add the Ad Choices icon
        if (adChoicesContainer != null) {
            // removeAllViews before addView keeps a single AdOptionsView in the container if
            // onAdLoaded runs more than once.
            adOptionsView = AdOptionsView(c, nativeAd!!, nativeAdLayout)
            adChoicesContainer!!.removeAllViews()
            adChoicesContainer!!.addView(adOptionsView, 0)
        }

        if (nativeAdLayout != null) {
            // nativeAdLayout is passed as adView, so inflateAd looks up all the ad child views
            // inside this container.
            inflateAd(nativeAd!!, nativeAdLayout!!)
        }

        // Logs which ad view was pressed, keyed on its id.
        nativeAd!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    when {
                        view.id == R.id.native_ad_call_to_action -> Log.e("FBN", "Call to action button clicked")
                        view.id == R.id.native_ad_media -> Log.e("FBN", "Main image clicked")
                        else -> Log.e("FBN", "Other ad component clicked")
                    }
                }
                // Returning false leaves the touch unconsumed, so normal click handling still
                // runs.
                return false
            }
        })

    }

    /**
     * The impression and media-download callbacks are no-ops.
     */
    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }


    /**
     * Fills the ad views from the ad's metadata, then registers them. Registration passes the
     * nativeAdLayout field, which is the same view as adView at the only call site.
     */
    private fun inflateAd(nativeAd: NativeAd, adView: View) {


        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Setting the Text
        nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        nativeAdMedia!!.setListener(getMediaViewListener())

        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.text = nativeAd.adCallToAction
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction())
            View.VISIBLE
        else
            View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        sponsoredLabel.setText(R.string.sponsored)

        // You can use the following to specify the clickable areas.
        val clickableViews = ArrayList<View>()

        // Only the icon, the media view and the call-to-action go into the clickable list. Title,
        // body and labels are left out.
        clickableViews.add(nativeAdIcon)

        clickableViews.add(nativeAdMedia!!)

        clickableViews.add(nativeAdCallToAction)

        // Binds the ad to the layout, the media and icon views, and the clickable list.
        // unregisterView in onAdLoaded undoes an earlier binding first.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        )

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT)
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION)

    }

    /**
     * Every media event is only logged.
     */
    private fun getMediaViewListener(): MediaViewListener {
        return object : MediaViewListener {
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
    }


}

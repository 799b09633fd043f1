/*
 * Shows a help screen with one button that may first display a full-screen interstitial ad and
 * then opens another app's launcher activity. On view creation the fragment reads two integers
 * from SharedPreferences. displayad picks which SDK's interstitial is loaded first:
 * com.google.android.gms.ads or com.facebook.ads. whichAdFirst picks which loaded ad a tap tries
 * to show first. On load failure each loader hands over to the other through the shared appFailed
 * counter, and each reloads its own ad after that ad closes. A tap shows a waiting dialog, then
 * after 500 ms either shows a loaded ad, whose close callback calls replaceScreen, or calls
 * replaceScreen directly.
 */
package com.peltevex.app.sdownloader.ssaver.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.peltevex.app.R
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class HelpFragment : Fragment() {
    internal lateinit var whatsappBtn: Button
    private var interstitial: InterstitialAd? = null
    private var interstitialAdFB: com.facebook.ads.InterstitialAd? = null
    /**
     * lateinit, so setAdShowDialog must run before showAdDailog or dismisAdDialog reads it, or the
     * read throws; onViewCreated calls it before wiring the button.
     */
    lateinit var adShowDiloag: AdShowingDialog
    /**
     * Read from key displayad, default 1: 1 tries the gms loader first, 2 tries the
     * com.facebook.ads loader first, and any other value tries both in turn.
     */
    internal var displayad = 0
    /**
     * Read from key whichAdFirst, default 1: 1 makes showInterstitial try the gms ad before the
     * com.facebook.ads ad; any other value reverses that order.
     */
    internal var whichAdFirst = 0
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Shared by both SDKs' failure callbacks; each failure increments it, and a fallback to the
     * other SDK starts only while it is at most 2.
     */
    private var appFailed = 0

    /**
     * Set from getActivity() in onViewCreated and passed to the Utils calls that take activity
     * instead of requireActivity(); it is null before that.
     */
    internal var activity: FragmentActivity? = null

    companion object {
        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help, container, false)
    }
    /**
     * Tells replaceScreen what to open; the button sets it to 1, and with the initial 0
     * replaceScreen does nothing.
     */
    internal var whichActivitytoStart = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity = getActivity();


        sharedPreferences = requireActivity().getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        setAdShowDialog()
        // Load at most one interstitial; the button is set up afterwards in every case
        run adLoading@{
            // With displayad = 1 the gms loader runs and returns; only if fId() is null or
            // checkLastTimeShow() is false does control reach the com.facebook.ads check below.
            if (displayad == 1) {
                if (isAdded) {
                    if (Utils(requireActivity()).fId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadAndDisplayInterstial()
                            return@adLoading
                        }
                    }
                }
                if (Utils(requireActivity()).fbadId() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFB()
                    }
                }
            } else if (displayad == 2) {
                // Example: displayad = 2, fbadId() non-null and checkLastTimeShow() true loads
                // only the com.facebook.ads ad; otherwise the gms loader is tried.
                if (isAdded) {
                    if (Utils(requireActivity()).fbadId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadInterstitialFB()
                            return@adLoading
                        }
                    }
                }
                if (isAdded) {
                    if (Utils(requireActivity()).fId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadAndDisplayInterstial()
                        }
                    }
                }
            } else {
                // Neither block here returns, so when both ids are non-null and the check holds,
                // both interstitials start loading.
                if (isAdded) {
                    if (Utils(requireActivity()).fId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadAndDisplayInterstial()
                        }
                    }
                }
                if (isAdded) {
                    if (Utils(requireActivity()).fbadId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            loadInterstitialFB()
                        }
                    }
                }
            }
        }

        whatsappBtn = view.findViewById(R.id.whatsappbtn);
        whatsappBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Set before showInterstitial so that replaceScreen, reached either directly or
                // from an ad's close callback, opens the app.
                whichActivitytoStart = 1
                showInterstitial()
            }
        })

    }



    fun showInterstitial() {
        showAdDailog()
        // Handler() binds to the calling thread's looper, here the UI thread, so the Runnable runs
        // there after 500 ms.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The fragment can be detached during the delay; returning here keeps
                // requireActivity() from throwing IllegalStateException.
                if (!isAdded) return
                // A candidate ad is used only if it is loaded and checkLastTimeShow() is true. The
                // randomNum property is then compared with randomNum(). On a match
                // setLastTimeShow() is recorded and the ad shown; otherwise replaceScreen runs
                // without an ad. Either way the method returns, so the second SDK is tried only
                // when the first ad is missing, unloaded or gated off.
                if (whichAdFirst == 1) {
                    dismisAdDialog()
                    if (interstitial != null && interstitial!!.isLoaded()) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (Utils(requireActivity()).randomNum == Utils(requireActivity()).randomNum()) {
                                Utils(activity).setLastTimeShow()
                                interstitial!!.show()
                            } else {
                                replaceScreen()
                            }
                            return
                        }
                    }
                    if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded()) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (Utils(requireActivity()).randomNum == Utils(requireActivity()).randomNum()) {
                                Utils(activity).setLastTimeShow()
                                interstitialAdFB!!.show()
                            } else {
                                replaceScreen()
                            }
                            return
                        }
                    }
                    // Reached when neither ad qualified, so the tap still opens the app.
                    replaceScreen()
                } else {
                    if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded()) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (Utils(requireActivity()).randomNum == Utils(requireActivity()).randomNum()) {
                                Utils(activity).setLastTimeShow()
                                interstitialAdFB!!.show()
                            } else {
                                replaceScreen()
                            }
                            return
                        }
                    }
                    if (interstitial != null && interstitial!!.isLoaded()) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (Utils(requireActivity()).randomNum == Utils(requireActivity()).randomNum()) {
                                Utils(activity).setLastTimeShow()
                                interstitial!!.show()
                            } else {
                                replaceScreen()
                            }
                            return
                        }
                    }
                    replaceScreen()
                }
            }
        }, 500)
    }

    /**
     * Each call creates a fresh gms interstitial with fId() as ad unit id and replaces any earlier
     * instance.
     */
    private fun loadAndDisplayInterstial() {
        interstitial = InterstitialAd(requireActivity())
        interstitial!!.adUnitId = Utils(requireActivity()).fId()
        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()
        interstitial!!.loadAd(adRequest)
        interstitial!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            // Trace: gms fails (appFailed 1) and starts the com.facebook.ads loader; that fails
            // (2) and starts gms again; the next failure makes 3, and no fallback follows. Nothing
            // in this class resets the counter.
            override fun onAdFailedToLoad(errorCode: Int) {
                appFailed++
                super.onAdFailedToLoad(errorCode)
                if (isAdded) {
                    if (Utils(requireActivity()).fbadId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (appFailed <= 2) {
                                loadInterstitialFB()
                            }
                        }
                    }
                }
            }

            // replaceScreen runs first, then a new gms interstitial is preloaded for the next tap
            // when fId() is non-null; checkLastTimeShow() is not consulted on this path.
            override fun onAdClosed() {
                super.onAdClosed()
                replaceScreen()
                if (isAdded) {
                    if (Utils(requireActivity()).fId() != null) {
                        loadAndDisplayInterstial()
                    }
                }
            }

            override fun onAdLeftApplication() {
                // Calls Utils.setLastTime() when the user leaves the app from the gms ad.
                Utils(requireActivity()).setLastTime()
                val ad = interstitial
            }
        }
    }

    /**
     * Builds a new com.facebook.ads interstitial with fbadId() as its id, attaches the listener,
     * then starts loading; it is shown only from showInterstitial.
     */
    internal fun loadInterstitialFB() {
        interstitialAdFB =
            com.facebook.ads.InterstitialAd(requireActivity(), Utils(requireActivity()).fbadId())
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            // On dismissal the waiting dialog closes and replaceScreen opens the app. Another ad
            // is loaded if fbadId() is non-null and checkLastTimeShow() holds; activity!! throws
            // if activity was never set.
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
                replaceScreen()
                if (Utils(activity!!).fbadId() != null) {
                    if (Utils(activity).checkLastTimeShow()) {
                        loadInterstitialFB()
                    }
                }
            }

            // Mirrors the gms failure path: the dialog is closed, and the shared appFailed count
            // limits how often control passes to loadAndDisplayInterstial.
            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                appFailed++
                if (isAdded) {
                    if (Utils(requireActivity()).fId() != null) {
                        if (Utils(activity).checkLastTimeShow()) {
                            if (appFailed <= 2) {
                                loadAndDisplayInterstial()
                            }
                        }
                    }
                }
            }

            override fun onAdLoaded(ad: Ad) {}
            // A click calls Utils.setLastTimef(), a different call from the setLastTimeShow() made
            // before showing.
            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Builds the waiting dialog on each view creation: no title bar, not cancelled by outside
     * touches, and a transparent window background; window!! throws if the dialog has no window.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(requireActivity(), getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (isAdded) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * Dialog.cancel() also fires any cancel listener before dismissing; it runs only while the
     * dialog is showing and the fragment is attached.
     */
    fun dismisAdDialog() {
        if (isAdded) {
            if (adShowDiloag != null && adShowDiloag.isShowing) {
                adShowDiloag.cancel()
            }
        }
    }

    /**
     * Only whichActivitytoStart == 1 opens anything. getLaunchIntentForPackage returns null when
     * that package is not installed, and then nothing opens.
     */
    private fun replaceScreen() {

        when(whichActivitytoStart){
            1 -> {// whatsApp
                val launchIntent =
                    requireActivity().packageManager.getLaunchIntentForPackage("com.whatsapp")
                launchIntent?.let { startActivity(it) }
            }
        }
    }
}

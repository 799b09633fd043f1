package com.peltevex.app.hiddenobjects

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.activities.BaseActivity
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class HiddenobectActivity : BaseActivity(), RewardedVideoAdListener {
    lateinit var adContainer: LinearLayout
    private var mAdView: com.google.android.gms.ads.AdView? = null

    private var queston: Int = -1
    private var bannerContainer: LinearLayout? = null
    private var bannerAdView: com.facebook.ads.AdView? = null
    // Counts ad load failures; no more ads are requested after more than two.
    private var appFailed: Int = 0
    internal lateinit var activity: AppCompatActivity
    private var interstitialAdFB: InterstitialAd? = null
    private var ImageOverlayadview: ImageView? = null

    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var userCountRech: Int = 0


    /**
     * Shows only when an ad is loaded and checkLastTimeShow() allows it, and stamps the time
     * before showing. The loading dialog is dismissed on every path. The finishing/destroyed check
     * comes after the dismissal so the dialog never outlives the activity.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB!!.isAdLoaded && Utils(activity as Context).checkLastTimeShow()) {
            Utils(activity as Context).setLastTimeShow()
            dismisAdDialog()
            if (isFinishing || isDestroyed) {
                return
            }
            interstitialAdFB!!.show()
            return
        }
        dismisAdDialog()
    }

    lateinit var adShowDiloag: AdShowingDialog

    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(activity as Context, getString(R.string.showingad))
        adShowDiloag!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag!!.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAdDailog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }

    /**
     * Cancels only a dialog that is currently showing, and does nothing once the activity is
     * finishing.
     */
    fun dismisAdDialog() {
        if (!isFinishing) {
            if (adShowDiloag != null) {
                if (adShowDiloag.isShowing) {
                    adShowDiloag.cancel()
                }
            }
        }
    }

    /**
     * Puts up the "showing ad" dialog before loading. Either onAdLoaded (through showInterstitial)
     * or onError takes it down again, so both callbacks must keep dismissing it.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(activity as Context, Utils(activity as Context).fbadIdGame());
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad) {
                // A click records its own timestamp, separate from the one written when the ad is
                // shown.
                Utils(activity as Context).setLastTimef()
            }

            override fun onInterstitialDismissed(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                dismisAdDialog()
                Log.e("FBERERER", adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * Prefers the AdMob banner when bId() is set, else the Facebook banner, else hides both
     * containers. A Facebook load error calls back into this method, so failures bounce between
     * networks. With appFailed at 3 or more it does nothing, and the current visibility stays.
     */
    internal fun showHideG() {
        if (appFailed <= 2) {
            if (Utils(activity as Context).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
                checkDisplayOverlayBannerG()
            } else if (Utils(activity as Context).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                    mAdView = null
                }
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
                checkDisplayOverlayBannerFB()
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Overlay is hidden only while checkTimeB() holds. A banner click shows it again and resets
     * that time through setLastTimeB().
     */
    internal fun checkDisplayOverlayBannerG() {
        if (Utils(activity as Context).checkTimeB()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Same as checkDisplayOverlayBannerG, but uses the Facebook banner's timestamp pair
     * checkTimeBf()/setLastTimeBf().
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (Utils(activity as Context).checkTimeBf()) {
            ImageOverlayadview!!.visibility = View.GONE
        } else {
            ImageOverlayadview!!.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of showHideG with the preference reversed: the Facebook banner is tried first and the
     * AdMob banner is the fallback. The AdMob banner's load failure lands here, so the two
     * networks alternate until appFailed passes two.
     */
    internal fun showHideF() {
        if (appFailed <= 2) {
            if (Utils(activity as Context).fbbanneradId() != null) {
                if (mAdView != null) {
                    mAdView!!.destroy()
                }
                checkDisplayOverlayBannerFB()
                addBannerLodingFB()
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.VISIBLE
            } else if (Utils(activity as Context).bId() != null) {
                if (bannerAdView != null) {
                    bannerAdView!!.destroy()
                    bannerAdView = null
                }
                checkDisplayOverlayBannerG()
                addBannerLoding()
                bannerContainer!!.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
            } else {
                adContainer.visibility = View.GONE
                bannerContainer!!.visibility = View.GONE
            }
        }
    }

    /**
     * Any earlier Facebook view is destroyed and the container emptied first, so only one banner
     * is attached and loading at a time.
     */
    private fun addBannerLodingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = com.facebook.ads.AdView(activity as Context, Utils(activity as Context).fbbanneradId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        bannerContainer!!.addView(bannerAdView!!)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {
            }

            // Each failure counts toward the shared limit before switching to the AdMob banner,
            // which stops the two failure callbacks from calling each other forever.
            override fun onError(ad: Ad, error: AdError) {
                appFailed += 1
                showHideG()
            }

            override fun onAdClicked(ad: Ad) {
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity as Context).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {

            }

        })
        bannerAdView!!.loadAd()
    }

    /**
     * Replaces whatever sits in adContainer with a fresh AdMob banner on each call.
     */
    fun addBannerLoding() {
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }

        mAdView = com.google.android.gms.ads.AdView(activity as Context)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity as Context).bId()
        adContainer.addView(mAdView!!)
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("9F867B48DF4F4F7C71A1366011B99216").build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            // Counts the failure, then falls back to the Facebook banner through showHideF.
            override fun onAdFailedToLoad(error: Int) {
                super.onAdFailedToLoad(error)
                appFailed += 1
                showHideF()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity as Context).setLastTimeB()
            }

            override fun onAdClosed() {
                super.onAdClosed()

            }

            override fun onAdLoaded() {
                super.onAdLoaded()

            }
        }
    }


    private fun fillVideoAdgoogle() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()

    }

    private fun loadRewardedVideoAd() {

        // Rewarded video shares the failure counter with banners, so after three banner failures
        // no video is requested either.
        if (appFailed <= 2) {
            mRewardedVideoAd!!.loadAd(Utils(this as Context).rId(), AdRequest.Builder().build())
        }
    }

    private var aBoolean: Boolean = false

    override fun onRewardedVideoStarted() {
        aBoolean = false
    }

    /**
     * When no video is ready, the current userCountRech is taken as the question and its answer is
     * highlighted as "Free", then a loading message is shown.
     */
    fun videoAdShow() {

        if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded) {
            mRewardedVideoAd!!.show()
        } else {
            queston = userCountRech
            heighlightAns("Free")
            val adMSg = getString(R.string.video_loading)
            showDialogV(adMSg)


        }
    }

}

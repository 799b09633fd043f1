/*
 * Adapter callback that asks the GetDataCallback's fragment to load an interstitial, but only when
 * its activity is still running and Utils reports download ads on, a non-null fbadId() and the
 * last-show check passing.
 */
package com.peltevex.app.sdownloader.fragment

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

class FeedDownloadAdListener(private val callback: GetDataCallback) : NEWFilterAllVideoAdapter.KamaoListaner {
    // Loads the interstitial ad when ads at download are enabled and due again.
    override fun kmaijLo() {
        // The !! throws if the fragment has no activity, and a finishing activity skips loading.
        if (!callback.fragment.activity!!.isFinishing) {
            if (Utils(callback.fragment.activity).getShowAdAtDownload()
                && Utils(callback.fragment.activity!!).fbadId() != null
                && Utils(callback.fragment.activity).checkLastTimeShow()
            ) {
                callback.fragment.loadInterstitialFB()
            }
        }
    }
}

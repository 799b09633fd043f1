/*
 * Mirrors the download-ad listener: when the adapter fires kmaijLo, it loads the fragment's
 * interstitial only if the activity is not finishing and three Utils checks pass.
 */
package com.peltevex.app.sdownloader.fragment

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

class FeedDownloadInterstitialListener(private val callback: GetDataCallback) :
    NEWFilterAllVideoAdapter.KamaoListaner {
    // Loads the interstitial ad when ads at download are enabled and due again.
    override fun kmaijLo() {
        // The !! throws when the fragment is detached from its activity.
        if (!callback.fragment.activity!!.isFinishing) {
            // Each check builds a new Utils, and && short-circuits, so later checks run only after
            // earlier ones pass.
            if (Utils(
                    callback.fragment.activity
                ).getShowAdAtDownload()
                && Utils(
                    callback.fragment.activity!!
                ).fbadId() != null && Utils(
                    callback.fragment.activity
                ).checkLastTimeShow()
            ) {
                callback.fragment.loadInterstitialFB()
            }
        }
    }
}

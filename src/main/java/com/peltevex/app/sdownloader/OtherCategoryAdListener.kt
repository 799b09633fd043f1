/*
 * Runs the adapter's kmaijLo callback by asking the callback's activity to call
 * loadInterstitialFB, but only when a chain of nested guards all pass.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

internal class OtherCategoryAdListener(private val callback: GetCategoryCallback) :
    NEWFilterAllVideoAdapter.KamaoListaner {
    override fun kmaijLo() {
        // Nothing runs once the activity is finishing, so no ad load starts on a closing screen.
        if (!callback.activity.isFinishing) {
            if (Utils(callback.activity.activity).showAdAtDownload) {
                if (Utils(callback.activity.activity!!).fbadId() != null) {
                    // Each guard builds a fresh Utils, and checkLastTimeShow is reached only after
                    // the flag and fbadId checks pass.
                    if (Utils(callback.activity.activity).checkLastTimeShow()) {
                        callback.activity.loadInterstitialFB()
                    }
                }
            }
        }
    }
}

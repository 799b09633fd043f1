/*
 * Same guard chain as the other ad listener: kmaijLo calls loadInterstitialFB on the callback's
 * activity only when every condition holds.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

internal class OtherCategoryAdListener2(private val callback: GetCategoryCallback) :
    NEWFilterAllVideoAdapter.KamaoListaner {
    override fun kmaijLo() {
        // A finishing activity ends the call at once, before any Utils is built.
        if (!callback.activity.isFinishing) {
            if (Utils(callback.activity.activity).showAdAtDownload) {
                if (Utils(callback.activity.activity!!).fbadId() != null) {
                    // Reached only when showAdAtDownload is true and fbadId() is non-null; this
                    // last check alone decides whether loadInterstitialFB runs.
                    if (Utils(callback.activity.activity).checkLastTimeShow()) {
                        callback.activity.loadInterstitialFB()
                    }
                }
            }
        }
    }
}

/*
 * Adapter callback that asks the owning activity to load an interstitial when the conditions below
 * allow it.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

class DownloadAdListener(private val owner: GetCategoryCallback) : NEWFilterAllVideoAdapter.KamaoListaner {

    override fun kmaijLo() {
        if (!owner.activity.isFinishing) {
            // All three checks must pass: showAdAtDownload is set, fbadId() is non-null and
            // checkLastTimeShow() returns true.
            if (Utils(owner.activity.activity).showAdAtDownload && Utils(owner.activity.activity!!).fbadId() != null && Utils(owner.activity.activity).checkLastTimeShow()) {
                owner.activity.loadInterstitialFB()
            }
        }
    }
}

/*
 * Runs the same four checks as the alt listener before loadInterstitialFB: the activity is not
 * finishing, showAdAtDownload is set, fbadId is non-null, and checkLastTimeShow returns true.
 * MyUploadCategoryCallback attaches this listener when fbnadId is non-null and the list sits
 * behind FBNativeAdAdapter.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter
import com.peltevex.app.utils.Utils

class MyUploadBeforeShareListener(private val callback: MyUploadCategoryCallback) : MyUploadRedirectAdapter.KamaoListaner {
    override fun kmaijLo() {
        if (!callback.uploadActivity.isFinishing) {
            if (Utils(callback.uploadActivity.activity).showAdAtDownload) {
                if (Utils(callback.uploadActivity.activity!!).fbadId() != null) {
                    if (Utils(callback.uploadActivity.activity).checkLastTimeShow()) {
                        callback.uploadActivity.loadInterstitialFB()
                    }
                }
            }
        }
    }
}

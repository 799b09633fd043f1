/*
 * Calls loadInterstitialFB on the upload activity when the adapter fires its KamaoListaner
 * callback. Four checks must all pass first: the activity is not finishing, Utils reports
 * showAdAtDownload, fbadId is non-null, and checkLastTimeShow returns true.
 * MyUploadCategoryCallback attaches this listener when fbnadId is null.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter
import com.peltevex.app.utils.Utils

class MyUploadAltBeforeShareListener(private val callback: MyUploadCategoryCallback) : MyUploadRedirectAdapter.KamaoListaner {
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

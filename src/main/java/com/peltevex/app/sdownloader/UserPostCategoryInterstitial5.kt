/*
 * Acts as the listener the redirect adapter calls through kmaijLo. It calls loadInterstitialFB
 * only when all four checks pass: the activity is not finishing, showAdAtDownload is true, fbadId
 * is non-null and checkLastTimeShow passes.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter
import com.peltevex.app.utils.Utils

internal class UserPostCategoryInterstitial5(private val postActivity: UserPostActivity) : UserPostRedirectAdapter.KamaoListaner {

    override fun kmaijLo() {
        if (!postActivity.isFinishing) {
            if (Utils(postActivity.activity).showAdAtDownload) {
                // A null activity throws NullPointerException here instead of being passed to
                // Utils.
                if (Utils(postActivity.activity ?: throw NullPointerException()).fbadId() != null) {
                    if (Utils(postActivity.activity).checkLastTimeShow()) {
                        postActivity.loadInterstitialFB()
                    }
                }
            }
        }
    }
}

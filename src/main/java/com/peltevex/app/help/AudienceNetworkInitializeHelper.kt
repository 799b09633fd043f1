/*
 * Starts the Audience Network SDK from a static helper and registers a new instance of this class
 * as the init listener.
 */
package com.peltevex.app.help

import android.content.Context

import com.facebook.ads.AudienceNetworkAds

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
    }

    companion object {
        fun initialize(context: Context) {
            // Repeated calls do nothing once the SDK reports that it is already initialized.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(AudienceNetworkInitializeHelper())
                        .initialize()
            }
        }
    }
}

/*
 * Application subclass that sets up process-wide state. It installs MultiDex before anything else,
 * then builds the Dagger component and injects itself. It also creates Preferences, silences the
 * Logger, creates one shared SimpleCache and starts the Audience Network SDK. The companion object
 * holds these results, so component and preferences can only be read after onCreate has run.
 */
package com.peltevex.app.help

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.peltevex.app.glideRules.AppComponent
import com.peltevex.app.glideRules.AppModule
import com.peltevex.app.glideRules.DaggerAppComponent
import com.peltevex.app.hiddenobjects.Preferences
import com.facebook.ads.AudienceNetworkAds
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class AppController : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // component is lateinit, so it has to be assigned before inject reads it.
        createComponent()
        component.inject(this)
        preferences = Preferences(applicationContext)



        // isLoggable always returns false, so this adapter prints nothing.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        // Caps the cache at 90 * 1024 * 1024 = 94,371,840 bytes and evicts the least recently used
        // content first.
        val evictor = LeastRecentlyUsedCacheEvictor((90 * 1024 * 1024).toLong())
        val databaseProvider = ExoDatabaseProvider(this)
        // SimpleCache allows only one instance per directory, so an existing instance is kept
        // rather than replaced.
        if (simpleCache == null) {
            simpleCache = SimpleCache(cacheDir, evictor, databaseProvider)
        }



        // Initialize the Audience Network SDK
        AudienceNetworkInitializeHelper.initialize(this)

        if (AudienceNetworkAds.isInAdsProcess(this))
            return

    }

    private fun createComponent() {
        component = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
    }

    companion object {
        val TAG: String = AppController::class.java.simpleName
        var simpleCache: SimpleCache? = null

        lateinit var component: AppComponent

        lateinit var preferences: Preferences

        /**
         * Reads are synchronized, and the private setter means only this class assigns instance.
         */
        @get:Synchronized
        var instance: AppController? = null
            private set


    }

}

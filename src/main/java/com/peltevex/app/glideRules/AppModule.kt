/*
 * Supplies application-wide objects to the Dagger graph, each scoped as a singleton: the
 * Application as Context, the ActivityManager taken from it, and an OkHttp client whose disk cache
 * lives in cacheDir/okhttp.
 */
package com.peltevex.app.glideRules

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import javax.inject.Singleton

/**
 * The application-wide bindings of AppComponent: the context, its ActivityManager, and the
 * OkHttp client (with its disk cache) that Glide loads MyImageModel pictures through.
 */
@Module
class AppModule(private val application: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideActivityManager(context: Context): ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * 20L keeps the arithmetic in Long: 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    @Provides
    @Singleton
    fun providesOkHttpCache(context: Context): Cache =
        Cache(File(context.cacheDir, "okhttp"), 20L * 1024 * 1024)

    @Provides
    @Singleton
    fun providesOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder().cache(providesOkHttpCache(application)).build()
}

/*
 * Dagger singleton component built from AppModule that injects the Application and exposes a
 * shared OkHttpClient and PerformanceChecker.
 */
package com.peltevex.app.glideRules

import android.app.Application

import dagger.Component

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun inject(app: Application)

    val okHttpClient: OkHttpClient

    val performanceChecker: PerformanceChecker

}

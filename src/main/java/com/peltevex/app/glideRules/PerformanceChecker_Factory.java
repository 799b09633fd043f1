/*
 * Builds PerformanceChecker objects, taking an ActivityManager from its provider on each get()
 * call and passing it to the constructor. DaggerAppComponent wraps this factory in DoubleCheck, so
 * in that component it runs only once.
 */
package com.peltevex.app.glideRules;

import android.app.ActivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PerformanceChecker_Factory implements Factory<PerformanceChecker> {
  private final Provider<ActivityManager> activityManagerProvider;

  public PerformanceChecker_Factory(Provider<ActivityManager> activityManagerProvider) {
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public PerformanceChecker get() {
    return newInstance(activityManagerProvider.get());
  }

  public static PerformanceChecker_Factory create(
      Provider<ActivityManager> activityManagerProvider) {
    return new PerformanceChecker_Factory(activityManagerProvider);
  }

  /**
   * Lets a caller that already holds an ActivityManager construct a PerformanceChecker without
   * going through a provider.
   */
  public static PerformanceChecker newInstance(ActivityManager activityManager) {
    return new PerformanceChecker(activityManager);
  }
}

/*
 * Classifies the device once, at construction. It counts as high performing only if it is not a
 * low-RAM device, has at least 4 cores and has a per-app memory class of at least 124 MB.
 */
package com.peltevex.app.glideRules

import android.app.ActivityManager
import android.os.Build

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PerformanceChecker @Inject constructor(
    activityManager: ActivityManager
) {
    var isHighPerformingDevice = false

    init {
        // isLowRamDevice exists only from API 19, so older releases are never classed as high
        // performing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            isHighPerformingDevice = false
        } else {
            // For example, 8 cores and a memoryClass of 256 give true, while 8 cores and 96 give
            // false.
            isHighPerformingDevice =
                (!activityManager.isLowRamDevice
                        && Runtime.getRuntime().availableProcessors() >= OPTIMUM_CORE
                        && activityManager.memoryClass >= OPTIMUM_MEMORY_MB)
        }
    }

    companion object {
        private const val OPTIMUM_CORE = 4
        private const val OPTIMUM_MEMORY_MB = 124
    }
}

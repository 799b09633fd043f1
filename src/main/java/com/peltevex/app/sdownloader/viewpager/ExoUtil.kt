/*
 * Shared integer buffer settings in two sets, a small one and a larger _ADVANCE one, each with
 * equal minimum and maximum values.
 */
package com.peltevex.app.sdownloader.viewpager

val MIN_BUFFER_DURATION = 1000
val MAX_BUFFER_DURATION = 1000
val BUFFER_FOR_PLAYBACK = 200
val DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 1000

val MIN_BUFFER_DURATION_ADVANCE = 1000*30
val MAX_BUFFER_DURATION_ADVANCE = 1000*30
val BUFFER_FOR_PLAYBACK_ADVANCE = 5000
val DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS_ADVANCE = 1000*30

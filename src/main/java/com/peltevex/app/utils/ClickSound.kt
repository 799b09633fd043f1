/*
 * Looks the AudioManager up on every call, so a null context or an absent service leaves playSound
 * silent and does not throw.
 */
package com.peltevex.app.utils

import android.content.Context
import android.media.AudioManager

/**
 * The short click the game screens play on each tap: the system's key-click sound effect.
 */
class ClickSound(private val context: Context?) {

    fun playSound() {
        (context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
            ?.playSoundEffect(AudioManager.FX_KEY_CLICK, -1f)
    }
}

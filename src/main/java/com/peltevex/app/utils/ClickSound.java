/*
 * Gets the AudioManager once, in the constructor, and plays the key-click effect on every
 * playSound call, so the context passed in must not be null.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system's key click, the sound of the game screens' buttons.
 */
public class ClickSound {

    private final AudioManager audioManager;

    public ClickSound(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playSound() {
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}

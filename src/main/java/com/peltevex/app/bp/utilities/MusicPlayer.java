/*
 * Plays short sound effects through one static SoundPool. initSounds must run first: it loads each
 * raw resource id and maps it to its pool sound id, which play and soundList then look up.
 */
package com.peltevex.app.bp.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class MusicPlayer
{

    static SoundPool soundPool;
    static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
    static float volume = 1;
    public static boolean enable = true;

    public static void initSounds(Context context, int... tones)
    {
        soundPoolMap.remove(0);
        int size = tones.length;
        // The pool plays at most 4 streams at once. Each call replaces the pool, so earlier sound
        // ids refer to the old one.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < size; i++)
        {
            soundPoolMap.put(tones[i], soundPool.load(context, tones[i], 1));
        }
    }

    public static void play(int id)
    {
        if (enable)
        {
            try
            {
                // An id that was never loaded maps to null, and unboxing it throws; that exception
                // is caught and printed.
                soundPool.play(soundPoolMap.get(id), volume, volume, 1, 0, 1f);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static Boolean soundList(int id)
    {
        if (soundPoolMap.get(id) == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}

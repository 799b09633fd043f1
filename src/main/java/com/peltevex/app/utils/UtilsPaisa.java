/*
 * Stores one int in the pref_name_mkgt file, apart from the file Utils uses; getRegIdMkgt gives 0
 * until setRegIdMkgt runs, and apply writes the value to disk in the background.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The earnings section's member id, kept in the mkgt prefs under the key SignUp also writes.
 */
public class UtilsPaisa {

    private final SharedPreferences pref;

    public UtilsPaisa(Context context) {
        pref = context.getSharedPreferences(Common.pref_name_mkgt, Context.MODE_PRIVATE);
    }

    public int getRegIdMkgt() {
        return pref.getInt("regIDMkgt", 0);
    }

    public void setRegIdMkgt(int regId) {
        pref.edit().putInt("regIDMkgt", regId).apply();
    }
}

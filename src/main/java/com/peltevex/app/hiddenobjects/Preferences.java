/*
 * Reads and writes hint counters in a private shared-preferences file named by PREF_NAME. The
 * constructor opens the file and keeps one editor that the setter reuses, and both getters return
 * 0 for a key that has never been stored.
 */
package com.peltevex.app.hiddenobjects;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private static final String PREF_NAME = "FindHiddenObject";
	public static final String hidden_object_hint = "hidden_object_hint";
	public static final String tempHiddenObjectHint = "tempHiddenObjectHint";

	/**
	 * 0 equals Context.MODE_PRIVATE, so only this app can read the file.
	 */
	int PRIVATE_MODE = 0;

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public Preferences(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();

	}

	public int gethidden_object_hint() {
		return pref.getInt(hidden_object_hint, 0);
	}


	public void settempHiddenObjectHint(int n) {
		editor.putInt(tempHiddenObjectHint, n);
		// commit writes synchronously on the calling thread, so a later gettempHiddenObjectHint
		// sees the new value.
		editor.commit();
	}

	public int gettempHiddenObjectHint() {
		return pref.getInt(tempHiddenObjectHint, 0);
	}

}

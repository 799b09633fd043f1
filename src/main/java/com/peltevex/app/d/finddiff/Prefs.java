/*
 * Keeps the game's progress in the private "finddiff" preferences file, through static helpers
 * that each open it again from the given context. Writes use apply, so they land on disk
 * asynchronously, while later reads in the same process already see them. Found points are stored
 * as one comma-joined string, and lives default to the errorsAllowed resource.
 */
package com.peltevex.app.d.finddiff;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltevex.app.R;

import java.util.ArrayList;

/**
 * The state of the find-the-difference game in progress: the points found, the lives left, the
 * picture scale, the stage, and the sound setting (which clearPref keeps).
 */
public class Prefs {

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("finddiff", Context.MODE_PRIVATE);
    }

    public static void clearPref(Context context) {
        // Read before the clear, because the clear would otherwise reset it to its default of on.
        boolean sound = getSoundPref(context);
        pref(context).edit().clear().putBoolean("sound", sound).apply();
    }

    public static ArrayList<Integer> getPointsPref(Context context) {
        ArrayList<Integer> points = new ArrayList<>();
        // An unset key splits into one empty piece, which is skipped, giving an empty list; Java's
        // split already drops the trailing empty piece of "3,8,". A piece that is not a number
        // throws NumberFormatException.
        for (String id : pref(context).getString("points", "").split(",")) {
            if (!id.isEmpty()) points.add(Integer.parseInt(id));
        }
        return points;
    }

    public static void setPointsPref(Context context, ArrayList<Integer> points) {
        StringBuilder ids = new StringBuilder();
        // Every id gets a trailing comma, so [3, 8] is stored as "3,8,"; null stores an empty
        // string, which reads back as an empty list.
        if (points != null) for (Integer id : points) ids.append(id).append(',');
        pref(context).edit().putString("points", ids.toString()).apply();
    }

    public static boolean getSoundPref(Context context) {
        return pref(context).getBoolean("sound", true);
    }

    public static void setSoundPref(Context context, boolean sound) {
        pref(context).edit().putBoolean("sound", sound).apply();
    }

    public static int getErrorsPref(Context context) {
        return pref(context).getInt("errors", context.getResources().getInteger(R.integer.errorsAllowed));
    }

    public static void setErrorsPref(Context context, int errors) {
        pref(context).edit().putInt("errors", errors).apply();
    }

    public static int getScaleHPref(Context context) {
        return pref(context).getInt("scaleH", 0);
    }

    public static void setScaleHPref(Context context, int scale) {
        pref(context).edit().putInt("scaleH", scale).apply();
    }

    public static int getScaleWPref(Context context) {
        return pref(context).getInt("scaleW", 0);
    }

    public static void setScaleWPref(Context context, int scale) {
        pref(context).edit().putInt("scaleW", scale).apply();
    }

    public static void setStagePref(Context context, int stage) {
        pref(context).edit().putInt("stage", stage).apply();
    }
}

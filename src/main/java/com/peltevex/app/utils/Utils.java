/*
 * Wraps one SharedPreferences file in typed getters and setters, each reading its own key with a
 * fixed default. string turns missing and empty strings into null, and every write goes through
 * apply. Ad pacing compares the stored interval with millisecond stamps, so a stamp setter and its
 * check must use the same key. Most list positions default to -1 when nothing is stored.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltevex.app.model.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Reads and writes the app's settings in the Common.pref_name preferences: the ad ids and the
 * other values that SplashActivity stores from the server's settings, the login, the language
 * and the small flags and list positions the screens keep between runs.
 */
public class Utils {

    /** The key of the chosen locale, which LanguageChange reads too. */
    public static final String LANGUAGE_LOCALE = "languageLocale";

    private final SharedPreferences pref;

    public Utils(Context context) {
        // getSharedPreferences returns the same object for a name within a process, so every Utils
        // instance sees values written through any other.
        pref = context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key and an empty string both come back as null, so callers test only one case.
     */
    private String string(String key) {
        String value = pref.getString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }

    private void put(String key, int value) {
        // apply updates memory at once and the disk in the background, so a read right after the
        // write already sees the new value.
        pref.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the wall-clock time in milliseconds, which passed measures from.
     */
    private void now(String key) {
        pref.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    // The interval the settings give between two full-screen ads, in seconds.
    private boolean passed(String key) {
        // A missing interval reads 0, and a key never stamped reads 0, so either case passes at
        // once. With interval 30 the wait is 30000 ms: a stamp 10000 ms old fails, and one 30000
        // ms old passes.
        long interval = pref.getLong("interval", 0) * 1000;
        return System.currentTimeMillis() - pref.getLong(key, 0) >= interval;
    }

    // Ad ids as SplashActivity stores them; null when the server sent none, which turns the ad off.
    public String bId() { return string("banner"); }
    public String bIdPlayer() { return string("googleBannerMitron_player"); }
    public String fId() { return string("key"); }
    public String fIdTAgActivity() { return string("googleInterstitialMitron_tagdetails"); }
    public String fIdUserActivity() { return string("googleInterstitialMitron_userdetails"); }
    public String rId() { return string("rid"); }
    public String uvId() { return string("uvid"); }
    public String nadId() { return string("nadId"); }
    public String nadIdPlayer() { return string("googleNativeMitron_player"); }
    public String fbadId() { return string("fbadId"); }
    public String fbadIdGame() { return string("fbadIdGame"); }
    public String fbadIdLoadMore() { return string("fbadIdLoadMore"); }
    public String fbbanneradId() { return string("fbbanneradId"); }
    public String fbnadId() { return string("fbnadId"); }
    public String fbnadIdStatusW() { return string("fbnadIdStatusW"); }
    public String fbnadIdSingle() { return string("fbnadIdSingle"); }

    // Ad pacing
    public boolean checkLastTimeShow() { return passed("lastTimeShow"); }
    /**
     * setLastTimeShow, setLastTime and setLastTimef all stamp lastTimeShow, so each of them
     * restarts the wait that checkLastTimeShow measures; the B and Bf pairs each keep their own
     * stamp.
     */
    public void setLastTimeShow() { now("lastTimeShow"); }
    public void setLastTime() { now("lastTimeShow"); }
    public void setLastTimef() { now("lastTimeShow"); }
    public void setLastTimeB() { now("lastTimeB"); }
    public void setLastTimeBf() { now("lastTimeBf"); }
    public boolean checkTimeB() { return passed("lastTimeB"); }
    public boolean checkTimeBf() { return passed("lastTimeBf"); }

    public int interstitialAdShowUpCount() {
        // Counts every call, returning 1 the first time, and stores the new count; nothing here
        // resets it.
        int count = pref.getInt("interstitialAdShowUpCount", 0) + 1;
        put("interstitialAdShowUpCount", count);
        return count;
    }

    public boolean getShowAdAtDownload() { return pref.getBoolean("ShowAdAtDownload", false); }

    // Login: 0 means not logged in.
    public Integer getRegIdVdo() { return pref.getInt("regIdVdo", 0); }
    public void setRegIdVdo(int regId) { put("regIdVdo", regId); }
    public void setLoginLikeBug(boolean value) { put("loginLikeBug", value); }
    public int getLoginFrom() { return pref.getInt("loginFrom", 0); }
    public void setLoginFrom(int from) { put("loginFrom", from); }

    // Language
    public void setLanguageLocale(String locale) { pref.edit().putString(LANGUAGE_LOCALE, locale).apply(); }
    public void setLocalLanguageString(String language) { pref.edit().putString("localLanguageString", language).apply(); }
    public void setLocalLanguageCode(int code) { put("localLanguageCode", code); }
    public int getlocalLanguageCode() { return pref.getInt("localLanguageCode", 0); }
    /**
     * Same value as getlocalLanguageCode; both read localLanguageCode.
     */
    public int getLocalLanguageCode() { return getlocalLanguageCode(); }
    public boolean isLanguageSelectable() { return pref.getBoolean("isLanguageSelectable", false); }
    public void setLanguageSelectionDone() { put("languageSelectionDone", true); }

    public String baseDomain() {
        // An unset domain gives "/", and "api" becomes "api/", so paths can be appended without
        // adding a slash.
        String domain = pref.getString("baseDomain", "");
        return domain.endsWith("/") ? domain : domain + "/";
    }

    public ArrayList<Settings.CommonVideoTag> getCommonVideotag() {
        // Gson reads a stored "null" as null, which is returned as an empty list, so callers never
        // get null; malformed JSON makes Gson throw.
        ArrayList<Settings.CommonVideoTag> tags = new Gson().fromJson(pref.getString("commonVideoTag", "[]"),
                new TypeToken<ArrayList<Settings.CommonVideoTag>>() { }.getType());
        return tags == null ? new ArrayList<>() : tags;
    }

    public void setCommonVideotag(List<Settings.CommonVideoTag> tags) {
        // Stored as one JSON array string, which getCommonVideotag reads back with the same
        // element type.
        pref.edit().putString("commonVideoTag", new Gson().toJson(tags)).apply();
    }

    // First-run flags
    public boolean getTutor() { return pref.getBoolean("tutor", false); }
    public void setTutor(boolean value) { put("tutor", value); }
    public boolean getFirstTimeFindDifference() { return pref.getBoolean("firstTimeFindDifference", false); }
    public void setFirstTimeFindDifference() { put("firstTimeFindDifference", true); }
    public boolean getFirstTimeFindObject() { return pref.getBoolean("firstTimeFindObject", false); }
    public void setFirstTimeFindObject() { put("firstTimeFindObject", true); }
    public boolean getFirstTimeGuessWord() { return pref.getBoolean("firstTimeGuessWord", false); }
    public void setFirstTimeGuessWord() { put("firstTimeGuessWord", true); }
    public boolean getFirstTimeJoinParts() { return pref.getBoolean("firstTimeJoinParts", false); }
    public void setFirstTimeJoinParts() { put("firstTimeJoinParts", true); }
    public boolean getFirstTimejoinPoint() { return pref.getBoolean("firstTimejoinPoint", false); }
    public void setFirstTimejoinPoint() { put("firstTimejoinPoint", true); }
    public boolean isUserFirstTimeEnter() { return pref.getBoolean("isUserFirstTimeEnter", false); }
    public void setIsUserFirstTimeEnter(boolean value) { put("isUserFirstTimeEnter", value); }

    // List positions kept while a screen opens another and comes back
    public int getLastLikePositionFragment() { return pref.getInt("lastLikePositionFragment", 0); }
    public void setLastLikePositionFragment(int position) { put("lastLikePositionFragment", position); }
    /**
     * -1 means no position is stored; only the fragment's position defaults to 0 instead.
     */
    public int getLastLikePositionOtherCategoryActivity() { return pref.getInt("lastLikePositionOtherCategoryActivity", -1); }
    public void setLastLikePositionOtherCategoryActivity(int position) { put("lastLikePositionOtherCategoryActivity", position); }
    public int getLastLikePositionTagCategoryActivity() { return pref.getInt("lastLikePositionTagCategoryActivity", -1); }
    public void setLastLikePositionTagCategoryActivity(int position) { put("lastLikePositionTagCategoryActivity", position); }
    public int getLastLikePositionUserPostActivity() { return pref.getInt("lastLikePositionUserPostActivity", -1); }
    public void setLastLikePositionUserPostActivity(int position) { put("lastLikePositionUserPostActivity", position); }
    public int getLastLikePositionMyUploadActivity() { return pref.getInt("lastLikePositionMyUploadActivity", -1); }
    public void setLastLikePositionMyUploadActivity(int position) { put("lastLikePositionMyUploadActivity", position); }
    public int getActionTypeCode() { return pref.getInt("actionTypeCode", 0); }
    public void setActionTypeCode(int code) { put("actionTypeCode", code); }
    public boolean getisDeletPressed() { return pref.getBoolean("isDeletPressed", false); }
    public void setisDeletPressed(boolean value) { put("isDeletPressed", value); }
    public int lastDeletePosition() { return pref.getInt("lastDeletePosition", -1); }
    public void setLastDeletePosition(int position) { put("lastDeletePosition", position); }

    // An ad is shown when the stored number and a fresh one are equal.
    public int getRandomNum() { return pref.getInt("randomNum", 1); }
    /**
     * Makes a new Random on every call and returns 0, 1 or 2, so it matches the default stored 1
     * about one time in three.
     */
    public int randomNum() { return new Random().nextInt(3); }
}

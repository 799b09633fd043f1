/*
 * Drives the app's first start against the local test server and checks which screen the splash
 * opens and what it writes to preferences. Each test starts SplashActivity through AppRun, then
 * reads the next started screen from nextStarted or a dialog from nextDialog. splashWith edits the
 * server's settings document for one run and restores it afterwards. This lets tests force the
 * update, maintenance, moved, fixed-language and missing-field cases without leaking into each
 * other.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.activities.AppUpdateActivity;
import com.peltevex.app.activities.MaintenanceActivity;
import com.peltevex.app.activities.WeMovedActivity;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    private SharedPreferences prefs() {
        // Opens the same preferences file the app writes through Common.pref_name, so assertions
        // see exactly what the splash saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunStoresSettingsThenLanguageChoiceOpensMainScreen() throws Exception {
        AppRun.start(SplashActivity.class);
        // The long wait covers the splash fetching its settings from the test server before it
        // starts anything.
        Intent next = AppRun.nextStarted(15000);
        assertNotNull("the splash opened no screen", next);
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // These checks show the settings reached preferences before the language screen opened:
        // the language list holds the server's languages and the base API points at the test
        // server.
        assertTrue(prefs().getString("languageArray", "").contains("Hindi"));
        assertEquals(TestServer.get().baseUrl(), prefs().getString("baseAPI", null));

        Activity languages = AppRun.follow(next);
        RecyclerView grid = languages.findViewById(R.id.recycler_viewD);
        // No frames are drawn on this host, so the grid is measured and laid out by hand; without
        // it findViewHolderForAdapterPosition returns null and the click throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Taps the second language; the assertions expect position 1 to be stored as language code
        // 2 and the choice to be marked done.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent main = AppRun.nextStarted(2000);
        assertEquals(MainActivitys.class.getName(), main.getComponent().getClassName());
        assertEquals(2, prefs().getInt("localLanguageCode", 0));
        assertTrue(prefs().getBoolean("languageSelectionDone", false));
        AppRun.follow(main);
    }

    @Test
    public void serverDownShowsTheNoInternetDialog() {
        TestServer.down();
        try {
            AppRun.start(SplashActivity.class);
            Dialog dialog = AppRun.nextDialog(15000);
            assertNotNull("no dialog", dialog);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nointernet),
                    ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so later tests never start with the server down.
            TestServer.up();
        }
    }

    /** Runs the splash against settings changed by edit; returns the screen it opens. */
    private Intent splashWith(java.util.function.Consumer<JsonObject> edit) {
        // The edits are made on the object taken from the server's store, so the splash started
        // below reads the edited settings.
        JsonObject settings = TestServer.get().store.get("settings.json").getAsJsonObject();
        JsonObject saved = settings.deepCopy();
        edit.accept(settings);
        try {
            AppRun.start(SplashActivity.class);
            return AppRun.nextStarted(15000);
        } finally {
            // Puts back every saved key, undoing changed and removed properties; the key set is
            // copied to an array so the loop never iterates a set it is changing.
            for (String key : saved.keySet().toArray(new String[0])) {
                settings.add(key, saved.get(key));
            }
            // Then drops keys that edit added and the saved copy lacks, e.g. movedURL, leaving the
            // document as it was before the call.
            for (String key : settings.keySet().toArray(new String[0])) {
                if (!saved.has(key)) {
                    settings.remove(key);
                }
            }
        }
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theSplashPicksUpdateThenMaintenanceThenMovedThenTheLanguageStep() {
        // Maintenance is switched on as well, so the update screen winning shows the update check
        // comes first; the maintenance case below pairs maintenance with isMoved in the same way.
        Intent update = splashWith(s -> { s.addProperty("version", 2); s.addProperty("versionMessage", "v2 is out"); s.addProperty("isMaintaince", true); });
        assertEquals(AppUpdateActivity.class.getName(), screen(update));
        assertEquals("v2 is out", update.getStringExtra("versionMessage"));
        Intent maintenance = splashWith(s -> { s.addProperty("isMaintaince", true); s.addProperty("maintainceMessage", "back soon"); s.addProperty("isMoved", true); });
        assertEquals(MaintenanceActivity.class.getName(), screen(maintenance));
        assertEquals("back soon", maintenance.getStringExtra("maintainceMessage"));
        Intent moved = splashWith(s -> { s.addProperty("isMoved", true); s.addProperty("movedURL", "http://127.0.0.1/new"); s.addProperty("movedDescription", "we moved"); });
        assertEquals(WeMovedActivity.class.getName(), screen(moved));
        assertEquals("http://127.0.0.1/new", moved.getStringExtra("movedURL"));

        // With language selection off, the splash goes straight to the main screen and stores
        // language code 1.
        Intent fixedLanguage = splashWith(s -> s.addProperty("isLanguageSelectable", false));
        assertEquals(MainActivitys.class.getName(), screen(fixedLanguage));
        assertEquals(1, prefs().getInt("localLanguageCode", 0));
        // commit writes synchronously, so the next splash already sees the choice as done and
        // skips the language screen.
        prefs().edit().putBoolean("languageSelectionDone", true).commit();
        assertEquals(MainActivitys.class.getName(), screen(splashWith(s -> { })));
    }

    @Test
    public void adIdsAreStoredAndMissingOrNullOnesCleared() {
        prefs().edit().putString("rid", "old").putString("key", "old").commit();
        // One id is the literal string "null"; the assertions expect the real ids stored, the
        // native id under two keys, and the seeded rid and key removed.
        splashWith(s -> { s.addProperty("googleBannerMitron", "banner-1"); s.addProperty("fbNativeMitron", "native-1"); s.addProperty("googleInterstitialMitron", "null"); });
        assertEquals("banner-1", prefs().getString("banner", null));
        assertEquals("native-1", prefs().getString("fbnadIdStatusW", null));
        assertEquals("native-1", prefs().getString("fbnadIdSingle", null));
        assertNull(prefs().getString("rid", null));
        assertNull(prefs().getString("key", null));
    }

    @Test
    public void aRequiredSettingMissingStoresNothingAndStays() {
        Intent next = splashWith(s -> s.remove("showModule"));
        assertNull(next);
        assertFalse(prefs().contains("languageArray"));
        // The unreadable settings end in the try-again dialog, which then starts the app.
        Dialog dialog = AppRun.nextDialog(1000);
        assertNotNull("no try-again dialog", dialog);
        dialog.findViewById(R.id.negative_button).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(), screen(AppRun.nextStarted(15000)));
    }
}

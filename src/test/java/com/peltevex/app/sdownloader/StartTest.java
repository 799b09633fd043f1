package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunStoresSettingsThenLanguageChoiceOpensMainScreen() throws Exception {
        AppRun.start(SplashActivity.class);
        Intent next = AppRun.nextStarted(15000);
        assertNotNull("the splash opened no screen", next);
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getString("languageArray", "").contains("Hindi"));
        assertEquals(TestServer.get().baseUrl(), prefs().getString("baseAPI", null));

        Activity languages = AppRun.follow(next);
        RecyclerView grid = languages.findViewById(R.id.recycler_viewD);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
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
            TestServer.up();
        }
    }
}

/*
 * Robolectric tests of the news tab, which lists articles from RSS feeds served by the test server
 * and opens a tapped article in FinestWebViewActivity. mainScreen() presets the language
 * preferences so the splash leads straight to MainActivitys. rowsShown() searches the window's
 * views for a shown RecyclerView with rows, then lays the window out so its view holders exist.
 * The second test makes a missing feed answer with a working one partway through, and restarts the
 * test server in a finally block whether or not its asserts pass.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.newstemp.fragment.AllCommonNewsFragment;
import com.peltevex.app.utils.Common;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    /** The splash as on a later run (language already chosen), then the main screen it opens. */
    public static Activity mainScreen() throws Exception {
        // Written with commit(), which completes before the splash starts, so the splash finds a
        // language already chosen and does not show the language choice.
        RuntimeEnvironment.getApplication().getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE)
                .edit().putBoolean("languageSelectionDone", true).putInt("localLanguageCode", 1).commit();
        AppRun.start(SplashActivity.class);
        Intent main = AppRun.nextStarted(15000);
        // Fails if the splash opened anything else, such as the language choice.
        assertEquals(MainActivitys.class.getName(), main.getComponent().getClassName());
        return AppRun.follow(main);
    }

    public static void layout(View v) {
        // Exact 1080x1920 specs, the same size as the layout call, give the views real bounds so
        // RecyclerView creates view holders for its first rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static RecyclerView rowsShown(Activity a, int id, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Used here only for its 50 ms wait between looks; the dialog it returns is ignored.
            AppRun.nextDialog(50);
            // The whole view tree is searched, and only a shown view with the id is taken, so a
            // list that is hidden is passed over.
            RecyclerView list = findShown(a.getWindow().getDecorView(), id);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // The whole window is laid out once rows exist, so
                // findViewHolderForAdapterPosition works on the returned list.
                layout(a.getWindow().getDecorView());
                return list;
            }
        }
        // Null once ms milliseconds pass with no shown list that has rows; callers turn that into
        // an assertion failure.
        return null;
    }

    private static RecyclerView findShown(View v, int id) {
        // Depth-first, returning the first match; the cast assumes any shown view with this id is
        // a RecyclerView.
        if (v.getId() == id && v.isShown()) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findShown(((android.view.ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void newsTabShowsTheServersFeedsAndATapOpensTheArticle() throws Exception {
        Activity main = mainScreen();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The news tab is found by its title text from tab_news, not by its position.
            if (main.getString(R.string.tab_news).equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        }
        RecyclerView rows = rowsShown(main, R.id.recycler_view, 15000);
        assertNotNull("no news rows", rows);
        TabLayout newsTabs = main.findViewById(R.id.tablayout);
        // The server's feeds give two sub-tabs, the first titled "India", and that first feed
        // lists two articles.
        assertEquals(2, newsTabs.getTabCount());
        assertEquals("India", String.valueOf(newsTabs.getTabAt(0).getText()));
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Monsoon reaches the coast early", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("14 December 2026", ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
        first.performClick();
        Intent web = AppRun.nextStarted(2000);
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tap must hand the web view the server's base URL plus the article's path.
        assertEquals(TestServer.get().baseUrl() + "news/article/india/0.html", web.getStringExtra("url"));
    }

    @Test
    public void aFeedThatCannotBeFetchedShowsTheTryLaterPanel() throws Exception {
        Activity main = mainScreen();
        // The fragment is built by hand, pointed through newsapiurl at a feed path the server does
        // not serve, and placed into the main container; commitNow() runs the transaction at once,
        // so getView() is not null below.
        AllCommonNewsFragment page = new AllCommonNewsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("newsapiurl", TestServer.get().baseUrl() + "news/rss/missing.xml");
        page.setArguments(args);
        ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, page).commitNow();
        long end = System.currentTimeMillis() + 10000;
        // The panel is waited for in 50 ms steps for up to 10000 ms.
        View panel = page.getView().findViewById(R.id.ll_nodata);
        while (panel.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) AppRun.nextDialog(50);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(main.getString(R.string.check_internet_try_later),
                ((TextView) page.getView().findViewById(R.id.nodata)).getText().toString());

        // Once the feed can be fetched, try again swaps the panel back for the list.
        byte[] feed;
        // The working India feed is read through the server itself, so the missing path can answer
        // with exactly the same bytes.
        try (java.io.InputStream in = new java.net.URL(TestServer.get().baseUrl() + "news/rss/india.xml").openStream()) {
            feed = in.readAllBytes();
        }
        // From here on the missing path answers 200 with that feed's content.
        TestServer.get().register("news/rss/missing.xml", r -> com.peltevex.server.ReplacementServer.Response.bytes(200, "application/rss+xml", feed));
        try {
            page.getView().findViewById(R.id.btn_tryagain).performClick();
            // After try again the list must become visible and the panel go back to GONE, within
            // another 10000 ms.
            View list = page.getView().findViewById(R.id.recycler_view);
            end = System.currentTimeMillis() + 10000;
            while (list.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) AppRun.nextDialog(50);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, panel.getVisibility());
        } finally {
            // Restarting the server runs even if an assert above fails.
            TestServer.down();
            TestServer.up();
        }
    }
}

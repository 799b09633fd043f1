/*
 * Drives the status saver tab of the main screen under Robolectric. setUp seeds a fresh external
 * storage with two status files and a third one backdated 25 hours. Each test starts the app from
 * its splash screen through the language grid and selects the tab whose text matches
 * R.string.status_saver. It then moves that tab's inner ViewPager to a page and works with the
 * page's RecyclerView. The public static helpers are shared with other test classes:
 * freshProviderRoots, write, settle, startApp and tap.
 */
package com.peltevex.app.sdownloader.ssaver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.sdownloader.MainActivitys;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.sdownloader.fragment.StatusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status saver tab: statuses found, viewed, saved, listed, deleted; the video player; help. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Robolectric builds a new application for each test, so permissions granted on its shadow
     * hold for every activity the test starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the recent image and video pages list. saved is the folder the save button copies
     * into and the saved page lists.
     */
    private File statuses;
    private File saved;

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        // Runs before anything is shared, so content URIs are built from this test's storage root
        // and not from one cached by an earlier test.
        freshProviderRoots();
        // Granted so the image page shows its list. The permission test denies both again before
        // it starts the app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadowed MimeTypeMap has no entries until some are added, so extension lookups for
        // the seeded .jpg and .mp4 files would otherwise find no type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(Environment.getExternalStorageDirectory(), "Acme Status saver");
        write(new File(statuses, "a1.jpg"));
        write(new File(statuses, "v1.mp4"));
        // Backdated 25 hours so it falls outside the last day. The images page is then expected to
        // count 1 (a1.jpg), not 2.
        write(new File(statuses, "old.jpg")).setLastModified(System.currentTimeMillis() - Duration.ofHours(25).toMillis());
    }

    /**
     * Each test has its own storage folder, while FileProvider keeps the roots it read first for
     * the whole run (on a device storage never moves): they are read again for this test.
     */
    public static void freshProviderRoots() throws ReflectiveOperationException {
        // Reflection on FileProvider's private static cache. NoSuchFieldException propagates if
        // the field is not found.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static File write(File file) throws IOException {
        // Parents are made first because neither the status folder nor the saved folder exists in
        // a fresh storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only existence matters. Three bytes make a non-empty file.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Lays the screen out and lets the main looper run, as a device's frames would. */
    public static void settle(Activity activity) {
        // A second pass measures and lays out views that the first idle added, such as fragments
        // attached by posted transactions.
        for (int i = 0; i < 2; i++) {
            View root = activity.getWindow().getDecorView();
            // Exact 1080 by 1920 specs give every view a size, so RecyclerViews bind the rows that
            // fit and findViewHolderForAdapterPosition can return them.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent start(Class<? extends Activity> type) {
        AppRun.start(type);
        // The intent the app starts next. 15000 is the wait handed to AppRun.
        return AppRun.nextStarted(15000);
    }

    /** Runs the app from its start: the splash, the language choice, the main screen. */
    public static MainActivitys startApp() throws Exception {
        // follow turns the splash's next intent into the running language screen.
        Activity languages = AppRun.follow(start(SplashActivity.class));
        RecyclerView grid = languages.findViewById(R.id.recycler_viewD);
        // Measured and laid out by hand so position 0 has a bound view holder. Without this,
        // findViewHolderForAdapterPosition returns null and the click throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first language leads to the main screen, whose intent is followed here.
        MainActivitys main = (MainActivitys) AppRun.follow(AppRun.nextStarted(2000));
        settle(main);
        return main;
    }

    /**
     * Set by statusTab. page and the help test look up views through this main activity.
     */
    private MainActivitys main;

    private StatusFragment statusTab() throws Exception {
        main = startApp();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Tabs are matched by their text, not by index. If none matches, nothing is selected and
        // the cast below gets whatever fragment the container holds.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.status_saver).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        settle(main);
        // A ClassCastException here means the selected tab did not put a StatusFragment into
        // main_container.
        return (StatusFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Finds the page's fragment by class among the tab's child fragments. The tests use positions
     * 0 recent images, 1 videos, 2 saved and 3 help.
     */
    private RecyclerView page(StatusFragment tab, int position, Class<? extends Fragment> type, int list) {
        ((ViewPager) tab.requireView().findViewById(R.id.view_pager_saved_stories)).setCurrentItem(position);
        // Settling lets the ViewPager attach the fragment for the new position before the search.
        settle(main);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView().findViewById(list);
            }
        }
        // Reached when no child fragment of that class is attached after settling.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the row at position (or its view with the id view, if not 0); returns the screen it opens. */
    public static Activity tap(RecyclerView grid, int position, int view) throws Exception {
        // The grid's context must be the activity itself, or this cast fails.
        settle((Activity) grid.getContext());
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        (view == 0 ? row : row.findViewById(view)).performClick();
        Intent next = AppRun.nextStarted(2000);
        // Fails at once if the click started nothing, rather than passing null to follow.
        assertNotNull(next);
        Activity activity = AppRun.follow(next);
        settle(activity);
        return activity;
    }

    @Test
    public void recentStatusesOfTheLastDayListByKindAndATapOpensTheViewer() throws Exception {
        // With old.jpg outside the last day, each kind holds one file: a1.jpg on the images page
        // and v1.mp4 on the videos page.
        StatusFragment tab = statusTab();
        RecyclerView images = page(tab, 0, com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment.class, R.id.liveStatusRecyclerView);
        assertEquals(1, images.getAdapter().getItemCount());
        RecyclerView videos = page(tab, 1, com.peltevex.app.sdownloader.ssaver.fragment.VideoFragmentS.class, R.id.liveStatusRecyclerView);
        assertEquals(1, videos.getAdapter().getItemCount());

        // Fetched again after moving back, because the lookup reads the fragment's view as it is
        // now.
        images = page(tab, 0, com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment.class, R.id.liveStatusRecyclerView);
        Activity viewer = tap(images, 0, 0);
        assertTrue(viewer instanceof StatusViewPagerActivity);
        // A status not yet saved shows save and hides delete.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fab_save).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.fab_delete).getVisibility());
    }

    @Test
    public void aSavedStatusIsListedInSavedAndDeletedFromTheListOrTheViewer() throws Exception {
        StatusFragment tab = statusTab();
        Activity viewer = tap(page(tab, 0, com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment.class, R.id.liveStatusRecyclerView), 0, 0);
        // Saving asks for confirmation. After ok, the file is in the saved folder under the same
        // name and delete appears.
        viewer.findViewById(R.id.fab_save).performClick();
        AppRun.nextDialog(1000).findViewById(R.id.ok).performClick();
        assertTrue(new File(saved, "a1.jpg").isFile());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fab_delete).getVisibility());
        viewer.findViewById(R.id.fab_share).performClick();
        // The started intent is a chooser. The share itself is its EXTRA_INTENT, whose stream must
        // be a content URI built by FileProvider from this test's roots.
        Intent share = AppRun.nextStarted(500).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Written directly, so the saved page lists two files: a1.jpg and b2.jpg.
        write(new File(saved, "b2.jpg"));

        RecyclerView list = page(tab, 2, com.peltevex.app.sdownloader.ssaver.fragment.SavedFragment.class, R.id.savedStatusRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Deleting from the list needs a confirmation. Afterwards both the adapter and the folder
        // drop from 2 to 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_delete).performClick();
        AppRun.nextDialog(1000).findViewById(R.id.positive_button).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, saved.list().length);

        // Opens the only saved file left. Deleting it from the viewer empties the folder and
        // finishes the viewer.
        Activity savedViewer = tap(list, 0, 0);
        savedViewer.findViewById(R.id.fab_delete).performClick();
        AppRun.nextDialog(1000).findViewById(R.id.positive_button).performClick();
        assertEquals(0, saved.list().length);
        assertTrue("the viewer of the last saved status closes", savedViewer.isFinishing());
    }

    @Test
    public void aVideoStatusPlaysInTheVideoViewer() throws Exception {
        // Every media source reports a 5000 ms duration with no preparation delay. The player's
        // seek bar max is expected to equal that duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        StatusFragment tab = statusTab();
        Activity viewer = tap(page(tab, 1, com.peltevex.app.sdownloader.ssaver.fragment.VideoFragmentS.class, R.id.liveStatusRecyclerView), 0, 0);
        // The viewer's pager holds its pages in a RecyclerView as its first child, so a page can
        // be tapped like a list row.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) viewer.findViewById(R.id.recent_view_pager)).getChildAt(0);
        Activity player = tap(pages, 0, R.id.play_center);
        assertTrue(player instanceof VideoViewerActivity);
        // The player receives the status file's absolute path in the media_path extra.
        assertEquals(new File(statuses, "v1.mp4").getPath(), player.getIntent().getStringExtra("media_path"));
        assertEquals(5000, ((SeekBar) player.findViewById(R.id.seekbar)).getMax());
    }

    @Test
    public void helpOpensWhatsAppOnlyWhenItIsInstalled() throws Exception {
        StatusFragment tab = statusTab();
        ((ViewPager) tab.requireView().findViewById(R.id.view_pager_saved_stories)).setCurrentItem(3);
        settle(main);
        View button = main.findViewById(R.id.whatsappbtn);
        button.performClick();
        // Advances the main looper's clock 600 ms so delayed posts run. No activity starts,
        // because no launcher activity exists yet for the package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers a main activity with a MAIN and LAUNCHER filter, so the second click finds
        // something to launch in that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.whatsapp", next.getComponent().getPackageName());
    }

    @Test
    public void withoutStoragePermissionTheImageTabAsksForIt() throws Exception {
        // Denied before the app starts, so the image page shows permissionlayer and keeps its list
        // hidden.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatusFragment tab = statusTab();
        page(tab, 0, com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment.class, R.id.liveStatusRecyclerView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.permissionlayer).getVisibility());
        assertFalse(main.findViewById(R.id.liveStatusRecyclerView).isShown());
    }
}

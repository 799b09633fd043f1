/*
 * Drives the app's video screens against TestServer. These are the browser that the main screen's
 * videos button opens, with a tab per tag and a paged grid, sharing and downloading from that
 * grid, the main screen's all-videos and trending tabs, and the portrait detail screen's JZ
 * player. setUp clears FileProvider's root cache, installs the app and walks from the splash
 * through the language grid to the main screen, kept in main. browser, grid and tab wait until a
 * list has rows; ids and field read private adapter state by reflection. field is also used by
 * VideoPagerTest.
 */
package com.peltevex.app.sdownloader.videoonly;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.sdownloader.model.ActionHelp;
import com.peltevex.app.sdownloader.model.VideoOnly;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.peltevex.app.AppRun.click;
import static com.peltevex.app.AppRun.row;
import static com.peltevex.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos: the browser the status wall opens, its grid, pagers and players. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * The main screen reached in setUp. Both the videos button and the main tabs are found through
     * it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Cleared before AppRun.install, so no roots from an earlier test remain.
        forgetProviderRoots();
        AppRun.install();
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        main = AppRun.follow(AppRun.nextStarted(2000));
    }

    /** FileProvider keeps the storage roots of the first test that used it; each test has its own. */
    @org.junit.After
    public void forgetProviderRoots() throws Exception {
        // VideoPagerTest also calls this method through a throwaway instance.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private VideoOnlyActivity browser() throws Exception {
        // The videos button on the main screen starts the browser, followed here.
        click(main.findViewById(R.id.videos));
        return (VideoOnlyActivity) AppRun.follow(AppRun.nextStarted(1000));
    }

    /** The grid of the tab on screen, once its first page is in. */
    private RecyclerView grid(VideoOnlyActivity browser, int tagId) {
        // Stays null if no tab of that tag is attached, and then requireView throws
        // NullPointerException.
        TabVideoOnlyFaragment tab = null;
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabVideoOnlyFaragment && ((TabVideoOnlyFaragment) f).getTagId() == tagId) tab = (TabVideoOnlyFaragment) f;
        }
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view_videoonly);
        // Waits only for the first page of rows. Later pages arrive as the grid is scrolled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void videoBrowserShowsATabPerCommonTagAndPagesItsGridToTheEnd() throws Exception {
        VideoOnlyActivity browser = browser();
        ViewPager pager = browser.findViewById(R.id.viewPager);
        // The browser has 3 tabs and opens on the middle one, titled "Funny".
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Funny", pager.getAdapter().getPageTitle(1));
        RecyclerView list = grid(browser, 2);
        // Brings row 2, the last of the first page, into view. The wait below holds until the
        // adapter's isMoreDataAvailable turns false.
        row(list, 2);
        VideoOnlyAdapter adapter = (VideoOnlyAdapter) list.getAdapter();
        waitFor(() -> !(Boolean) field(adapter, "isMoreDataAvailable"));
        List<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getArrayList()) ids.add(((VideoOnly.Video) o).getId());
        // Tag 2 pages through to 201, 203 and 205, in that order.
        assertEquals(List.of(201, 203, 205), ids);
    }

    @Test
    public void aFreshInstallSwitchesTabsAndComesBackFromThePagerWithoutACrash() throws Exception {
        click(main.findViewById(R.id.videos));
        // Built through a controller rather than followed, so the test can pause, stop, restart
        // and resume the browser itself.
        org.robolectric.android.controller.ActivityController<VideoOnlyActivity> run =
                org.robolectric.Robolectric.buildActivity(VideoOnlyActivity.class, AppRun.nextStarted(1000)).setup();
        VideoOnlyActivity browser = run.get();
        RecyclerView list = grid(browser, 2);
        ViewPager pager = browser.findViewById(R.id.viewPager);
        // Switches to tab 0 and back to 1, idling after each so the fragment changes run.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(row(list, 0).findViewById(R.id.mainimg));
        Activity full = AppRun.follow(AppRun.nextStarted(1000));
        // The browser goes to the background while the pager is in front, and returns once the
        // pager finishes. Its grid still holds 3 videos.
        run.pause().stop();
        full.finish();
        run.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void gridShareDownloadsTheVideoFirstThenSharesItAndDownloadMarksDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = grid(browser(), 2);
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + main.getString(R.string.app_name));
        click(row(list, 0).findViewById(R.id.linear_share));
        Intent share = AppRun.nextStarted(5000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // An empty path leaves only scheme and authority, so this compares the FileProvider
        // authority and not the file's path.
        assertEquals(Uri.parse("content://com.peltevex.app.provider"), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).buildUpon().path("").build());
        assertEquals(25, new File(dir, Common.video + "201.mp4").length());

        View second = row(list, 1);
        click(second.findViewById(R.id.linear_downlaod));
        // Downloading row 1 (203) shows the done mark and makes the button unclickable.
        waitFor(() -> second.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        assertEquals(25, new File(dir, Common.video + "203.mp4").length());
        assertFalse(second.findViewById(R.id.linear_downlaod).isClickable());
    }

    /** The list of the main screen's tab at this position, once its first page is in. */
    private RecyclerView tab(int position) {
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.main_tabs);
        // The position picks a main-screen tab: the tests use 2 for all videos and 3 for trending.
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = f.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads the adapter's private arrayList, whose elements are ActionHelp.
            ids.add(((ActionHelp) ((java.util.List<?>) field(list.getAdapter(), "arrayList")).get(i)).getId());
        }
        return ids;
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones. A missing name
     * or a refused access becomes IllegalStateException.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void allAndTrendingVideoTabsListTheirVideosAndATapOpensTheDetailScreenByOrientation() throws Exception {
        RecyclerView all = tab(2);
        // All videos lists 201 to 205. Row 0 (201) is portrait and row 1 (202) landscape, so they
        // open different detail screens.
        assertEquals(List.of(201, 202, 203, 204, 205), ids(all));
        click(row(all, 0).findViewById(R.id.img_linear_layout));
        Intent portrait = AppRun.nextStarted(1000);
        assertEquals("com.peltevex.app.sdownloader.VideoDetailPOActivity", portrait.getComponent().getClassName());
        assertEquals(201, portrait.getIntExtra("videoId", 0));
        assertTrue(portrait.getStringExtra("url").endsWith("/media/video.mp4"));
        // offline defaults to true here, so the check proves the row passed false.
        assertFalse(portrait.getBooleanExtra("offline", true));
        click(row(all, 1).findViewById(R.id.img_linear_layout));
        Intent landscape = AppRun.nextStarted(1000);
        assertEquals("com.peltevex.app.sdownloader.VideoDetailLAActicity", landscape.getComponent().getClassName());
        assertTrue(landscape.getBooleanExtra("isLandscape", false));

        // Trending lists 201, 203 and 204.
        assertEquals(List.of(201, 203, 204), ids(tab(3)));
    }

    @Test
    public void allVideosShareDownloadsTheVideoUnderItsOrientationNameThenShares() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView all = tab(2);
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + main.getString(R.string.app_name));
        click(row(all, 1).findViewById(R.id.rl_share));
        Intent share = AppRun.nextStarted(5000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // Row 1 is 202, a landscape video, saved as Video_LA202.mp4. Its row label then reads
        // R.string.offline.
        assertEquals(25, new File(dir, "Video_LA202.mp4").length());
        assertEquals(main.getString(R.string.offline), ((android.widget.TextView) row(all, 1).findViewById(R.id.tv_dwn)).getText().toString());
    }

    @Test
    public void portraitDetailScreenPlaysThroughJzOnExoPlayerWhichPreparesTheServedFile() throws Exception {
        click(row(tab(2), 0).findViewById(R.id.img_linear_layout));
        Activity detail = AppRun.follow(AppRun.nextStarted(1000));
        // The portrait detail screen plays through a Jzvd view, whose data source is the served
        // video's URL.
        cn.jzvd.Jzvd player = detail.findViewById(R.id.jz_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/media/video.mp4"));
        player.startVideo();
        assertTrue(player.mediaInterface instanceof com.peltevex.app.CustomMedia.JZMediaExo);
        // Robolectric draws nothing, so the surface callback a shown texture view would get is
        // made by hand, with a 1 by 1 surface.
        player.mediaInterface.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1, 1);
        // The served placeholder is no real MP4: ExoPlayer reads it and reports the error to JZ.
        waitFor(() -> {
            // Moves the main looper 100 ms per check so the player's posted callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return player.state == cn.jzvd.Jzvd.STATE_ERROR;
        });
    }
}

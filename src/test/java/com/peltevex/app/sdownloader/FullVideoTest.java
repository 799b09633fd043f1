/*
 * These tests open the full-screen video pager by tapping the video card in the popular feed of
 * the main screen, then check playback, sharing, downloading, and paging as the server returns
 * more videos. setUp clears FileProvider's cached roots and goes from the splash screen through
 * the language list to the main screen. Each test may append copies of a fixture video to the
 * server's shared posts, and the added counter lets the @After step pop exactly those from the
 * end. The helpers lay out the pager at a fixed 1080 by 1920 size, because a page's fragment
 * exists only once the pager has been measured and laid out.
 */
package com.peltevex.app.sdownloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.fragment.StatusWallFragment;
import com.peltevex.app.sdownloader.model.ActionHelp;
import com.peltevex.app.sdownloader.viewpager.VideoFragment;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import static com.peltevex.app.AppRun.click;
import static com.peltevex.app.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's full-screen video pager, opened by a video card of the popular feed. */
@RunWith(RobolectricTestRunner.class)
public class FullVideoTest {
    /**
     * The main screen reached by setUp; openFromFeed finds the feed inside it.
     */
    private Activity main;
    /**
     * The test server's live post list, shared with the server, so any post added here is served
     * at once.
     */
    private JsonArray posts;
    /**
     * How many posts this test appended; removeAddedVideos uses it to take them off the end again.
     */
    private int added;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection is the only way to clear it; this happens
        // before install so the first provider call in this test builds new roots.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppRun.install();
        posts = TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        main = AppRun.follow(AppRun.nextStarted(2000));
    }

    @After
    public void removeAddedVideos() {
        // Removes from the end one post per increment of added, which assumes nothing else was
        // appended after them.
        for (; added > 0; added--) posts.remove(posts.size() - 1);
    }

    /** Adds videos with ids from..from+count-1 to the server's posts. */
    private void addVideos(int from, int count) {
        JsonObject video = posts.get(2).getAsJsonObject();
        for (int i = 0; i < count; i++, added++) {
            JsonObject more = video.deepCopy();
            more.addProperty("id", from + i);
            posts.add(more);
        }
    }

    /**
     * This version polls every 50 ms of main-looper time for up to 10 seconds of real time, with
     * an AppRun.sleep between rounds; the deadline is checked only while the condition is still
     * false.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            AppRun.sleep();
        }
    }

    /** Taps the feed's video card (post 3, the first video) and opens the pager it asks for. */
    private FullVideoActivity openFromFeed(Runnable beforeTap) throws Exception {
        StatusWallFragment wall = (StatusWallFragment) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The popular feed is the first child fragment of the wall fragment in the main container.
        Fragment popular = wall.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = popular.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        beforeTap.run();
        // Row 3 is the card for post 3, and its content area is what opens the pager.
        click(row(list, 3).findViewById(R.id.relativeContent));
        return (FullVideoActivity) AppRun.follow(AppRun.nextStarted(1000));
    }

    private static ViewPager2 pager(FullVideoActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static ActionHelp item(FullVideoActivity activity, int position) {
        // Reads the pager adapter's media list directly, so the test can check which posts it
        // holds without laying out each page.
        return ((com.peltevex.app.sdownloader.viewpager.MyPagerAdapter) pager(activity).getAdapter()).getMedia().get(position);
    }

    private static VideoFragment page(FullVideoActivity activity) {
        ViewPager2 pager = pager(activity);
        // Nothing draws frames here, so the pager is measured and laid out by hand before the main
        // looper is run, which commits the page fragment.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each page's fragment "f" plus its item id, and this lookup
        // uses the current position as that id.
        return (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    @Test
    public void videoCardOpensThePagerAtTheTappedVideoThatPlaysSharesAfterDownloadingSwipesOnAndDownloads() throws Exception {
        // One more video, 3001, gives the pager a second page, and the storage permission lets
        // share and download write their files.
        addVideos(3001, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullVideoActivity activity = openFromFeed(() -> { });
        // The tapped video is item 0 and has the id of the tapped card, 3.
        assertEquals(0, pager(activity).getCurrentItem());
        VideoFragment first = page(activity);
        assertEquals(3, first.medium.getId());
        // Autoplay: ExoPlayer gets the served file and prepares it; the placeholder is no real
        // video, so nothing decodes and the player reports an error, showing the thumbnail again.
        waitFor(() -> first.getPlayer$main() != null && first.getPlayer$main().getPlayerError() != null);
        // The player is given the server's media URL rather than a local file.
        assertEquals(TestServer.get().baseUrl() + "media/video.mp4",
                first.getPlayer$main().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(View.VISIBLE, first.requireView().findViewById(R.id.imgMainImage).getVisibility());
        // The directory where share and download save their files: the app's name under external
        // storage.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name));

        // Share downloads the video first, then sends the file through the app's provider.
        click(first.requireView().findViewById(R.id.linearAllShare));
        Intent share = AppRun.nextStarted(5000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("com.peltevex.app.provider", share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        // The shared file is named from Common.video and the post id, and it has the 25 bytes the
        // server sends.
        assertEquals(25, new File(dir, Common.video + "3.mp4").length());

        // The next videos load after the pager opens; a count of 2 means post 3 and 3001.
        waitFor(() -> pager(activity).getAdapter().getItemCount() == 2);
        pager(activity).setCurrentItem(1, false);
        VideoFragment second = page(activity);
        assertEquals(3001, second.medium.getId());
        // After the swipe, the first page's player is released and the second page gets one, so
        // only one player exists at a time.
        waitFor(() -> first.getPlayer$main() == null && second.getPlayer$main() != null);

        click(second.requireView().findViewById(R.id.linearDownload));
        File file = new File(dir, Common.video + "3001.mp4");
        // The finished download shows the done mark, writes 3001's file, and makes the download
        // button unclickable so it cannot be started again.
        waitFor(() -> second.requireView().findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        assertEquals(25, file.length());
        assertTrue(!second.requireView().findViewById(R.id.linearDownload).isClickable());
    }

    @Test
    public void moreVideosLoadOnePageAtATimeAtTheEndWithoutRepeatingTheTappedOne() throws Exception {
        // The 41 videos are added before the tap, so the feed is unchanged but the pager's
        // requests see them.
        FullVideoActivity activity = openFromFeed(() -> addVideos(4000, 41));
        // Page 1 of the videos (40: post 3 and 4000-4038) follows the tapped video, which it holds once.
        waitFor(() -> pager(activity).getAdapter().getItemCount() == 40);
        assertEquals(3, item(activity, 0).getId());
        assertEquals(4000, item(activity, 1).getId());
        // Showing item 39, the last of page 1, asks for page 2: 4039 and 4040, making 42 items,
        // all with action 3.
        pager(activity).setCurrentItem(39, false);
        page(activity);
        waitFor(() -> pager(activity).getAdapter().getItemCount() == 42);
        assertEquals(4040, item(activity, 41).getId());
        for (int i = 0; i < 42; i++) assertEquals(3, item(activity, i).getAction());
        // Past the last page the server answers with no videos: nothing more is added.
        pager(activity).setCurrentItem(41, false);
        page(activity);
        // A second of looper time gives any request from this last page time to finish before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(42, pager(activity).getAdapter().getItemCount());
    }

    @Test
    public void aSecondPagerOnTopLeavesTheFirstPagingItsOwnVideos() throws Exception {
        // The first pager loads its first page of 40 before a second pager is opened on top of it
        // from the same feed card.
        FullVideoActivity first = openFromFeed(() -> addVideos(4000, 41));
        waitFor(() -> pager(first).getAdapter().getItemCount() == 40);
        FullVideoActivity second = openFromFeed(() -> { });
        waitFor(() -> pager(second).getAdapter().getItemCount() >= 40);
        // The second pager is given a second to finish its own loading before the first one pages.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager(first).setCurrentItem(39, false);
        // Paging the first pager must still add its own page 2, reaching 42 items, even with the
        // second pager's loads in between.
        page(first);
        waitFor(() -> pager(first).getAdapter().getItemCount() == 42);
    }
}

/*
 * Drives FullVideoActivityVideoOnly, the full-screen ViewPager2 of videos, against the TestServer
 * data. The first test runs the app from the splash into the video browser and opens the pager
 * from a grid thumbnail, then checks the page's player, download and share. The second adds 41
 * videos under tag 99 to the served videos.json and checks how the pager loads further pages at
 * its end, whether started with no list or with a list from the grid. Pages are looked up by
 * fragment tag. Private fields are read through VideosTest.field, and FileProvider's root cache is
 * cleared through VideosTest.
 */
package com.peltevex.app.sdownloader.videoonly;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.sdownloader.model.VideoOnly;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.peltevex.app.AppRun.click;
import static com.peltevex.app.sdownloader.videoonly.VideosTest.field;
import static com.peltevex.app.AppRun.row;
import static com.peltevex.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser's full-screen pager: FullVideoActivityVideoOnly and its pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {

    /**
     * Cleared after each test too, so the next test's shares build URIs from its own storage.
     */
    @After
    public void forgetProviderRoots() throws Exception {
        new VideosTest().forgetProviderRoots();
    }

    private static Fragment page(Activity pager, int position) {
        // FragmentStateAdapter tags each page's fragment "f" plus its item id, here equal to the
        // position. The loop waits until that page exists.
        waitFor(() -> ((androidx.fragment.app.FragmentActivity) pager).getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return ((androidx.fragment.app.FragmentActivity) pager).getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void thumbnailOpensThePagerAtItWhichAutoplaysDownloadsAndSharesAfterDownloading() throws Exception {
        // This class has no @Before, so the cache is cleared here before the app starts.
        forgetProviderRoots();
        AppRun.install();
        // Set as VideosTest.setUp sets it before the splash.
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        Activity main = AppRun.follow(AppRun.nextStarted(2000));
        click(main.findViewById(R.id.videos));
        VideoOnlyActivity browser = (VideoOnlyActivity) AppRun.follow(AppRun.nextStarted(1000));
        RecyclerView[] grid = new RecyclerView[1];
        // The browser's tabs fill in asynchronously. The loop waits for tag 2's fragment to have a
        // view, and for its grid to have rows.
        waitFor(() -> {
            for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabVideoOnlyFaragment && ((TabVideoOnlyFaragment) f).getTagId() == 2 && f.getView() != null) {
                    grid[0] = f.requireView().findViewById(R.id.recycler_view_videoonly);
                }
            }
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0;
        });
        // The thumbnail of grid row 1. The pager is expected to open at item 1.
        click(row(grid[0], 1).findViewById(R.id.mainimg));
        Activity pager = AppRun.follow(AppRun.nextStarted(1000));
        assertTrue(pager instanceof FullVideoActivityVideoOnly);
        ViewPager2 viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        Fragment second = page(pager, 1);
        // Waits until the page has created its player, then checks that its media item is the
        // served video.
        waitFor(() -> field(second, "player") != null);
        ExoPlayer player = (ExoPlayer) field(second, "player");
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/media/video.mp4"));

        // Granted only now. The download goes into the app_name folder on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + pager.getString(R.string.app_name));
        click(second.requireView().findViewById(R.id.rl_down));
        waitFor(() -> second.requireView().findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        // The served file is 25 bytes. It is saved as Common.video plus the id, 203 being the
        // video at position 1.
        assertEquals(25, new File(dir, Common.video + "203.mp4").length());

        // No smooth scroll, so page 2 is created at once.
        viewPager.setCurrentItem(2, false);
        Fragment third = page(pager, 2);
        // Page 2 was never downloaded, yet sharing leaves video 205 in the folder: share downloads
        // first.
        click(third.requireView().findViewById(R.id.rl_share));
        Intent share = AppRun.nextStarted(5000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(25, new File(dir, Common.video + "205.mp4").length());
    }

    private static List<Integer> ids(Activity pager) {
        List<Integer> ids = new ArrayList<>();
        // Each media entry is cast to VideoOnly.Video to read its id.
        for (Object v : ((MyPagerAdapterVideoOnly) ((ViewPager2) pager.findViewById(R.id.view_pager)).getAdapter()).getMedia()) ids.add(((VideoOnly.Video) v).getId());
        return ids;
    }

    /** Moves to the last page: the pager asks for page `page` once; an empty one ends the paging. */
    private static void toEnd(Activity pager, int page, boolean empty) {
        ViewPager2 viewPager = pager.findViewById(R.id.view_pager);
        // Jumping to the last item without animation is what makes the pager ask for its next
        // page.
        viewPager.setCurrentItem(viewPager.getAdapter().getItemCount() - 1, false);
        // Waits until the pager's index field equals page and its loading field equals empty.
        // After the empty third page, loading stays true.
        waitFor(() -> (int) field(pager, "index") == page && (Boolean) field(pager, "loading") == empty);
    }

    @Test
    public void pagerLoadsTheNextPageAtTheEndOnceEachAndGoesOnAfterTheListItWasGiven() throws Exception {
        AppRun.install();
        JsonArray videos = TestServer.get().store.get("videos.json").getAsJsonObject().getAsJsonArray("videos");
        // Kept so finally can drop the added videos. The store is shared with later tests.
        int before = videos.size();
        try {
            // 41 videos, ids 9001 to 9041, under tag 99 alone: page 1 brings 40 and page 2 brings
            // 1. Page 3 is then empty.
            for (int id = 9001; id <= 9041; id++) {
                videos.add(JsonParser.parseString("{\"id\": " + id + ", \"tagIds\": [99], \"uploadedBy\": 101, \"caption\": \"c\", \"likes\": 0, \"comments\": 0,"
                        + " \"width\": 360, \"height\": 640, \"isLandscape\": false, \"isTrending\": false}"));
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullVideoActivityVideoOnly.class).putExtra("tagId", 99);
            Activity pager = AppRun.start(FullVideoActivityVideoOnly.class, intent);
            // The first page fills the pager with 40.
            waitFor(() -> ids(pager).size() == 40);
            toEnd(pager, 2, false);
            // The end of page 1 brought page 2, making 41 distinct ids with no repeats.
            assertEquals(41, new HashSet<>(ids(pager)).size());
            toEnd(pager, 3, true);
            ((ViewPager2) pager.findViewById(R.id.view_pager)).setCurrentItem(39, false);
            // Leaving the end and coming back does not ask again: index stays 3 and the list stays
            // at 41.
            toEnd(pager, 3, true);
            assertEquals(41, ids(pager).size());

            // Imitates a launch from the grid: the 40 items it holds plus a Video("load") entry at
            // the end, starting at item 10.
            ArrayList<VideoOnly.Video> first = new ArrayList<>(((MyPagerAdapterVideoOnly) ((ViewPager2) pager.findViewById(R.id.view_pager)).getAdapter()).getMedia().subList(0, 40));
            first.add(new VideoOnly.Video("load"));
            Activity fromGrid = AppRun.start(FullVideoActivityVideoOnly.class, new Intent(intent).putExtra("list", first).putExtra("posVideo", 10));
            // The "load" entry is not among the pager's media, so 40 ids remain.
            assertEquals(40, ids(fromGrid).size());
            toEnd(fromGrid, 2, false);
            // Paging continues after the given list at page 2, so 9041 lands at position 40.
            assertEquals(9041, (int) ids(fromGrid).get(40));
        } finally {
            while (videos.size() > before) videos.remove(before);
        }
    }
}

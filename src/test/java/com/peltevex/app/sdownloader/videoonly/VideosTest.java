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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos: the browser the status wall opens, its grid, pagers and players. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        main = AppRun.follow(AppRun.nextStarted(2000));
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private VideoOnlyActivity browser() throws Exception {
        click(main.findViewById(R.id.videos));
        return (VideoOnlyActivity) AppRun.follow(AppRun.nextStarted(1000));
    }

    /** The grid of the tab on screen, once its first page is in. */
    private RecyclerView grid(VideoOnlyActivity browser, int tagId) {
        TabVideoOnlyFaragment tab = null;
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabVideoOnlyFaragment && ((TabVideoOnlyFaragment) f).getTagId() == tagId) tab = (TabVideoOnlyFaragment) f;
        }
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view_videoonly);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static boolean more(Object adapter) {
        try {
            java.lang.reflect.Field f = adapter.getClass().getDeclaredField("isMoreDataAvailable");
            f.setAccessible(true);
            return f.getBoolean(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void videoBrowserShowsATabPerCommonTagAndPagesItsGridToTheEnd() throws Exception {
        VideoOnlyActivity browser = browser();
        ViewPager pager = browser.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Funny", pager.getAdapter().getPageTitle(1));
        RecyclerView list = grid(browser, 2);
        row(list, 2);
        VideoOnlyAdapter adapter = (VideoOnlyAdapter) list.getAdapter();
        waitFor(() -> !more(adapter));
        List<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getArrayList()) ids.add(((VideoOnly.Video) o).getId());
        assertEquals(List.of(201, 203, 205), ids);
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
        assertEquals(Uri.parse("content://com.peltevex.app.provider"), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).buildUpon().path("").build());
        assertEquals(25, new File(dir, Common.video + "201.mp4").length());

        View second = row(list, 1);
        click(second.findViewById(R.id.linear_downlaod));
        waitFor(() -> second.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        assertEquals(25, new File(dir, Common.video + "203.mp4").length());
        assertFalse(second.findViewById(R.id.linear_downlaod).isClickable());
    }
}

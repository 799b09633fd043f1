/*
 * Tests of downloaded files read from the app-named folder on external storage. setUp clears
 * FileProvider's roots, grants storage permissions and writes five files: an image, a gif and a
 * video with the Common prefixes, plus two files named Video_. The at helper lays the grid out
 * tall enough that every row has a bound holder, and open clicks rows until the started intent
 * names the wanted file. The tests check the viewer each file kind opens, sharing through the
 * provider, and deletion from the grid and from the viewer, with the list shrinking to the empty
 * view.
 */
package com.peltevex.app.sdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.sdownloader.fragment.TabDownVideoFragment;
import com.peltevex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import cn.jzvd.JzvdStd;

import static com.peltevex.app.sdownloader.ssaver.StatusSaverTest.freshProviderRoots;
import static com.peltevex.app.sdownloader.ssaver.StatusSaverTest.settle;
import static com.peltevex.app.sdownloader.ssaver.StatusSaverTest.startApp;
import static com.peltevex.app.sdownloader.ssaver.StatusSaverTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads: the My downloads tab and screen, the viewer each kind opens, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The application the Robolectric runner sets up for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the download screens list, filled anew in setUp for each test.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        freshProviderRoots();
        // Without these grants the screens could not list or delete the folder's files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // Five files in all, so every list below starts with five rows.
        for (String name : new String[]{Common.image + "1.jpg", Common.gif + "2.gif", Common.video + "3.mp4", "Video_PO4.mp4", "Video_LA5.mp4"}) {
            write(new File(folder, name));
        }
    }

    /** The row at position, the grid laid out tall enough for every row. */
    private static View at(RecyclerView grid, int position) {
        // At 8000 pixels every row here is bound. findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, which would throw on the next line.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 8000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the file named name from the grid; returns the intent sent. */
    private static Intent open(RecyclerView grid, String name) {
        // Each click starts one intent, and that intent is consumed before the next row is tried.
        // Rows are matched by the url suffix, because the test does not assume the grid's order.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            at(grid, i).findViewById(R.id.Image_Thumbnail).performClick();
            Intent opened = AppRun.nextStarted(500);
            if (opened.getStringExtra("url").endsWith(name)) {
                return opened;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void myDownloadsTabOpensEachKindInItsViewerAndEmptiesAsFilesAreDeleted() throws Exception {
        MainActivitys main = startApp();
        TabDownVideoFragment tab = new TabDownVideoFragment();
        // commitNow attaches the fragment at once so its views exist. It is then marked visible
        // and settled before the grid is read.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tab).commitNow();
        tab.setUserVisibleHint(true);
        settle(main);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());

        // The file name is taken from the url extra, so the check does not depend on row order.
        for (int i = 0; i < 5; i++) {
            at(grid, i).findViewById(R.id.Image_Thumbnail).performClick();
            Intent opened = AppRun.nextStarted(500);
            String name = new File(opened.getStringExtra("url")).getName();
            String screen = opened.getComponent().getClassName();
            if (name.startsWith("Video_")) {
                assertEquals(name, VideoDetailPOActivity.class.getName(), screen);
                assertTrue(opened.getBooleanExtra("offline", false));
            } else {
                assertEquals(name, AllDownloadActivity.class.getName(), screen);
                // For example, "2.gif" starts with Common.gif and expects action 4. An image
                // expects 2, and the remaining video expects 3.
                int action = name.startsWith(Common.image) ? 2 : name.startsWith(Common.gif) ? 4 : 3;
                assertEquals(name, action, opened.getIntExtra("action", 0));
            }
        }

        // Always deletes row 0 and confirms the dialog. The folder count goes from 5 down to 0,
        // after which the empty view must be visible.
        for (int left = 5; left > 0; left--) {
            at(grid, 0).findViewById(R.id.linear_delete).performClick();
            AppRun.nextDialog(1000).findViewById(R.id.positive_button).performClick();
            settle(main);
            assertEquals(left - 1, folder.list().length);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptycontent).getVisibility());
    }

    @Test
    public void myDownloadScreenSharesAFileAndDropsOneDeletedInTheViewer() throws Exception {
        startApp();
        // Built through a controller so the test can later pause and resume the screen.
        ActivityController<MyDownloadActivity> controller = Robolectric.buildActivity(MyDownloadActivity.class).setup();
        MyDownloadActivity downloads = controller.get();
        settle(downloads);
        RecyclerView grid = downloads.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());

        at(grid, 0).findViewById(R.id.linear_share).performClick();
        Intent share = AppRun.nextStarted(500);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.peltevex.app.provider", stream.getAuthority());

        // Opening 1.jpg shows the image viewer. Deleting there finishes the viewer and removes the
        // file from disk.
        Activity viewer = AppRun.follow(open(grid, Common.image + "1.jpg"));
        settle(viewer);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgMainImage).getVisibility());
        viewer.findViewById(R.id.linearDelete).performClick();
        AppRun.nextDialog(1000).findViewById(R.id.positive_button).performClick();
        assertTrue(viewer.isFinishing());
        assertFalse(new File(folder, Common.image + "1.jpg").exists());

        // The grid only drops the file after a pause and resume, going from 5 rows to 4.
        controller.pause().resume();
        settle(downloads);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void viewersShowAVideoInThePlayerAndImageBytesZoomable() throws Exception {
        startApp();
        String video = new File(folder, Common.video + "3.mp4").getPath();
        // With action 3, the viewer shows the video layout, hides the image, and gives the player
        // the file path as its url.
        Activity viewer = AppRun.start(AllDownloadActivity.class, new Intent(app, AllDownloadActivity.class)
                .putExtra("url", video).putExtra("thumb", Uri.fromFile(new File(video)).toString())
                .putExtra("name", "VIDEO").putExtra("action", 3));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.vdolayout).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.imgMainImage).getVisibility());
        assertEquals(video, ((JzvdStd) viewer.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl());

        // A 4 by 3 bitmap is turned into bytes by Common.getBytArray and passed as bitmapbytes.
        // The zoom screen must turn it back into a drawable.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Activity zoom = AppRun.start(ViewImageActivity.class, new Intent(app, ViewImageActivity.class)
                .putExtra("bitmapbytes", Common.getBytArray(picture)));
        assertNotNull(((ImageView) zoom.findViewById(R.id.image)).getDrawable());
        zoom.findViewById(R.id.close_activity).performClick();
        assertTrue(zoom.isFinishing());
    }
}

/*
 * Tests the main screen's status wall and its popular feed end to end. Each test starts from the
 * splash and language screens against the test server, and setUp leaves main on MainActivitys.
 * wall finds the status wall fragment, feed waits for the wall's first child fragment to fill its
 * list, and post reads the model behind a row. Several tests change the server's feed document or
 * register replacement handlers and undo that in finally blocks, since one server serves every
 * test. Screens opened by clicks are checked by short class name through target, and downloaded
 * files by their size.
 */
package com.peltevex.app.sdownloader.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.MainActivitys;
import com.peltevex.app.sdownloader.LoginTest;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.sdownloader.VideoLogin;
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter;
import com.peltevex.app.sdownloader.model.ActionHelp;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;
import com.peltevex.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.peltevex.app.AppRun.click;
import static com.peltevex.app.AppRun.row;
import static com.peltevex.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status wall and the popular feed with its post cards, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private MainActivitys main;

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        // The first-run tutorial's overlay is not what these tests look at.
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        // Picks the first language so the app leaves the language screen for the main screen.
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        main = (MainActivitys) AppRun.follow(AppRun.nextStarted(2000));
    }

    private StatusWallFragment wall() {
        // The status wall is whatever fragment sits in main_container; the cast fails if another
        // fragment is there.
        return (StatusWallFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private RecyclerView feed() {
        // The popular feed is the wall's first child fragment, matching the pager's first page
        // title checked below.
        Fragment popular = wall().getChildFragmentManager().getFragments().get(0);
        RecyclerView list = popular.requireView().findViewById(R.id.recycler_view);
        // Waits until the feed adapter is set and holds more than one row, so callers never see
        // the list before posts arrive.
        waitFor(() -> list.getAdapter() instanceof NEWFilterAllVideoAdapter && list.getAdapter().getItemCount() > 1);
        return list;
    }

    private static ActionHelp post(RecyclerView list, int position) {
        // The model comes from the adapter's own list, so later changes made on that object, such
        // as like counts, show up in the test.
        return (ActionHelp) ((NEWFilterAllVideoAdapter) list.getAdapter()).getArrayList().get(position);
    }

    /** The next screen, after the storage permission screen if Dexter opens one (granted). */
    private static Intent afterPermission() throws Exception {
        Intent next = AppRun.nextStarted(1000);
        // The component check skips intents without one, such as implicit share intents; null is
        // returned when nothing starts within a second.
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("Dexter")) {
            AppRun.follow(next);
            next = AppRun.nextStarted(1000);
        }
        return next;
    }

    private static String target(Intent intent) {
        // Strips the app's screen package so asserts can use short names like "CommentActivity";
        // classes from other packages keep their full name.
        return intent.getComponent().getClassName().replace("com.peltevex.app.sdownloader.", "");
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text still matches its
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void firstRunTutorialShowsUntilItsCloseMarkIsTapped() {
        // Turns the tutorial back on after setUp switched it off, so a freshly started main screen
        // shows it.
        new Utils(main).setTutor(false);
        MainActivitys first = AppRun.start(MainActivitys.class);
        // The tutorial appears after a delay, so the main looper is advanced three seconds of
        // virtual time before looking for its bubble.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        TextView bubble = textView(first.getWindow().getDecorView(), first.getString(R.string.tutor_wall));
        // The bubble's second sibling is the close mark; tapping it must record the tutorial as
        // seen, so the second start below finds no bubble.
        click(((ViewGroup) bubble.getParent()).getChildAt(1));
        assertTrue(new Utils(main).getTutor());

        MainActivitys again = AppRun.start(MainActivitys.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(null, textView(again.getWindow().getDecorView(), again.getString(R.string.tutor_wall)));
    }

    @Test
    public void statusWallPagerOptionsSheetAndLanguageGrid() {
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(main.getString(R.string.popular_feed), pager.getAdapter().getPageTitle(0));
        feed();

        click(main.findViewById(R.id.optionMenu));
        // The options sheet is the latest dialog shown, and its about-us item opens
        // AboutUsActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.option_aboutus));
        assertEquals("AboutUsActivity", target(AppRun.nextStarted(1000)));

        click(main.findViewById(R.id.languageMenu));
        Dialog languages = ShadowDialog.getLatestDialog();
        // Choosing the second language restarts MainActivitys, stores language code 2 and finishes
        // the current instance.
        click(row(languages.findViewById(R.id.recycler_viewD), 1));
        assertEquals("MainActivitys", target(AppRun.nextStarted(1000)));
        assertEquals(2, new Utils(main).getlocalLanguageCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void popularFeedShowsPostsOfEachKindUnderTrendingTagsAndRefreshes() {
        RecyclerView list = feed();
        NEWFilterAllVideoAdapter adapter = (NEWFilterAllVideoAdapter) list.getAdapter();
        // The first model has action 6 and its row holds the trending tag strip; with six posts on
        // the server the adapter reports seven rows.
        assertEquals(6, post(list, 0).getAction());
        assertEquals(7, adapter.getItemCount());
        assertEquals("Good morning! Have a great day.", ((TextView) row(list, 1).findViewById(R.id.txtText)).getText().toString());
        // Media paths are expected to come back prefixed with the server's base URL.
        assertEquals(TestServer.get().baseUrl() + "media/anim.gif", post(list, 4).getData());
        RecyclerView trending = row(list, 0).findViewById(R.id.recycleviewTrending);
        assertEquals("Love", ((TextView) row(trending, 0).findViewById(R.id.txtTagName)).getText().toString());
        click(row(trending, 0));
        assertEquals("TagCategoryActivity", target(AppRun.nextStarted(1000)));

        ((TabPopularFeedFaragment) wall().getChildFragmentManager().getFragments().get(0)).onRefresh();
        // The count is seven before and after, so the wait watches for a new adapter instance to
        // know the refresh has finished.
        waitFor(() -> list.getAdapter() != adapter && list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void loadMoreAppendsTheNextPageAndStopsAtAnEmptyOne() {
        // Kept to trim the post array back to its first six entries in finally, so other tests see
        // the usual feed.
        JsonArray posts = TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        morePosts();
        try {
            ((TabPopularFeedFaragment) wall().getChildFragmentManager().getFragments().get(0)).onRefresh();
            RecyclerView list = feed();
            // With 46 posts on the server the first load shows 41 rows; the next page brings the
            // total to 47.
            waitFor(() -> list.getAdapter().getItemCount() == 41);
            assertEquals(41, list.getAdapter().getItemCount());
            // Reaching row 40, the last of the first page, asks for the next page; its last post
            // is the copy with id 1039, that is 1000 plus 39.
            row(list, 40);
            waitFor(() -> list.getAdapter().getItemCount() == 47);
            assertEquals(1039, post(list, 46).getId());
            row(list, 46);
            // Reaching the end again fetches a page with no posts, which turns load-more off.
            waitFor(() -> !((NEWFilterAllVideoAdapter) list.getAdapter()).isMoreDataAvailable$main());
            assertEquals(47, list.getAdapter().getItemCount());
            // With load-more off, reaching the last row again and draining the looper must leave
            // the count at 47.
            row(list, 46);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(47, list.getAdapter().getItemCount());
        } finally {
            while (posts.size() > 6) posts.remove(6);
        }
    }

    private static void morePosts() {
        JsonArray posts = TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        // Each copy is a deep copy of the first post, so setting its id leaves that post
        // untouched; ids run from 1000 to 1039.
        for (int i = 0; i < 40; i++) {
            JsonObject more = posts.get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 1000 + i);
            posts.add(more);
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnUnreadableOneIsSkipped() {
        morePosts();
        try {
            TabPopularFeedFaragment popular = (TabPopularFeedFaragment) wall().getChildFragmentManager().getFragments().get(0);
            popular.onRefresh();
            RecyclerView list = feed();
            waitFor(() -> list.getAdapter().getItemCount() == 41);
            // The server is down while row 40 asks for the next page; 25 waits of 20 ms give the
            // failed request time to finish.
            TestServer.down();
            try {
                row(list, 40);
                for (int i = 0; i < 25; i++) AppRun.nextDialog(20);
                // A failed page leaves the page index at 1 and the count at 41, so the same page
                // can be asked for again.
                assertEquals(1, popular.getIndex$main());
                assertEquals(41, list.getAdapter().getItemCount());
            } finally {
                TestServer.up();
            }
            morePosts();
            // Rebinding row 40 lets load-more fire again now that the server is back up.
            list.getAdapter().notifyItemChanged(40);
            row(list, 40);
            waitFor(() -> list.getAdapter().getItemCount() == 47);
            assertEquals(1039, post(list, 46).getId());

            // The handler is read from the test thread through waitFor, so an AtomicBoolean
            // carries the flag safely between threads.
            java.util.concurrent.atomic.AtomicBoolean served = new java.util.concurrent.atomic.AtomicBoolean();
            TestServer.get().register("v4/generalInfo/home", r -> {
                served.set(true);
                return ReplacementServer.Response.plain(200, "not encrypted");
            });
            row(list, 46);
            waitFor(served::get);
            // After the unreadable reply has been served, the list is expected to hold 48 rows.
            for (int i = 0; i < 10; i++) AppRun.nextDialog(20);
            assertEquals(48, list.getAdapter().getItemCount());
        } finally {
            // Cycles the server down and up at the end, also when an assertion fails.
            TestServer.down();
            TestServer.up();
        }
    }

    @Test
    public void cardActionsLikeCommentShareCopyPreviewAndReport() throws Exception {
        // With a registration id set, card actions here go to the server, unlike the logged-out
        // like test below, which is sent to login.
        new Utils(main).setRegIdVdo(7);
        RecyclerView list = feed();
        ActionHelp text = post(list, 1);
        click(row(list, 1).findViewById(R.id.linearLike));
        // The like count goes from 4 to 5, and unliking brings it back to 4, read from the same
        // model object.
        waitFor(() -> text.isLike());
        assertEquals(5, text.getLike());
        click(row(list, 1).findViewById(R.id.linearLike));
        waitFor(() -> !text.isLike());
        assertEquals(4, text.getLike());

        click(row(list, 1).findViewById(R.id.linearComment));
        Intent comment = AppRun.nextStarted(1000);
        assertEquals("CommentActivity", target(comment));
        assertEquals(1, comment.getIntExtra("generalInfoId", 0));

        click(row(list, 1).findViewById(R.id.linearWhatsApp));
        Intent share = AppRun.nextStarted(1000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text.getData()));

        // On this text post the download action copies the post text to the clipboard.
        click(row(list, 1).findViewById(R.id.linearDownload));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getData(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(row(list, 2).findViewById(R.id.relativeContent));
        Intent preview = AppRun.nextStarted(1000);
        assertEquals("AllPreviewActivity", target(preview));
        assertEquals(2, preview.getIntExtra("actionType", 0));

        click(row(list, 1).findViewById(R.id.imgMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first item of the more menu opens the report screen.
        click(((ViewGroup) popup.getContentView()).getChildAt(0));
        Intent spam = AppRun.nextStarted(1000);
        assertEquals("ReportActivity", target(spam));
        Activity report = AppRun.follow(spam);
        ((android.widget.Spinner) report.findViewById(R.id.SpamSpinner)).setSelection(2);
        ((TextView) report.findViewById(R.id.edtSpamFeedback)).setText("copied from elsewhere");
        click(report.findViewById(R.id.textsubmit));
        // Waits until the dialog shown carries the feedback-submitted message, since another
        // dialog may be the latest while the report is being sent.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && report.getString(R.string.feedbacksubmited).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        Dialog done = ShadowDialog.getLatestDialog();
        click(done.findViewById(R.id.positive_button));
        assertFalse(done.isShowing());
    }

    @Test
    public void commentScreenListsAndAddsCommentsAndTheCardCountFollows() throws Exception {
        new Utils(main).setRegIdVdo(7);
        RecyclerView list = feed();
        click(row(list, 1).findViewById(R.id.linearComment));
        Activity comments = AppRun.follow(AppRun.nextStarted(1000));
        RecyclerView rows = comments.findViewById(R.id.recyclerView);
        // The post starts with one comment, which must be listed before a new one is sent.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Lovely!", ((TextView) row(rows, 0).findViewById(R.id.txtMessage)).getText().toString());

        ((TextView) comments.findViewById(R.id.edtComment)).setText("Great start");
        click(comments.findViewById(R.id.imgCommentSend));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The new comment is listed first, and the card's comment count on the feed model rises to
        // 2.
        assertEquals("Great start", ((TextView) row(rows, 0).findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(2, post(list, 1).getComment());
    }

    @Test
    public void gifDownloadSavesToTheAppFolderAndShareSendsTheFileThroughTheProvider() throws Exception {
        // Granting storage permission up front lets afterPermission pass straight through a
        // permission screen if one opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = feed();
        click(row(list, 4).findViewById(R.id.linearDownload));
        afterPermission();
        File gif = new File(Environment.getExternalStorageDirectory() + "/" + main.getString(R.string.app_name), Common.gif + "4.gif");
        // Waits for the saved file to reach the 44 bytes the test expects.
        waitFor(() -> gif.length() == 44);

        // FileProvider keeps the roots it resolved in a static cache; each test has its own storage.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The share button must send the saved file with an image type through the app's
        // FileProvider authority.
        click(row(list, 4).findViewById(R.id.linearAllShare));
        Intent share = afterPermission();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.peltevex.app.provider", stream.getAuthority());
    }

    @Test
    public void cardPreviewShowsTheGifDownloadsItToTheAppFolderAndSharesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = feed();
        click(row(list, 4).findViewById(R.id.relativeContent));
        Activity preview = AppRun.follow(AppRun.nextStarted(1000));
        // The preview has to show the GIF before downloading, and afterwards its done mark as well
        // as the saved file.
        assertTrue(preview.findViewById(R.id.imgMainImage).isShown());
        click(preview.findViewById(R.id.linearDownload));
        afterPermission();
        File gif = new File(Environment.getExternalStorageDirectory() + "/" + main.getString(R.string.app_name), Common.gif + "4.gif");
        waitFor(() -> gif.length() == 44 && preview.findViewById(R.id.img_done).isShown());

        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        click(preview.findViewById(R.id.linearAllShare));
        Intent share = afterPermission();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared URI ends with the same file name the download wrote.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Common.gif + "4.gif"));
    }

    @Test
    public void likeLoggedOutAsksForLoginThenReplaysTheLike() throws Exception {
        RecyclerView list = feed();
        ActionHelp image = post(list, 2);
        // Logged out, liking opens the login screen and leaves the post unliked.
        click(row(list, 2).findViewById(R.id.linearLike));
        Intent login = AppRun.nextStarted(1000);
        assertEquals("VideoLogin", target(login));
        assertFalse(image.isLike());

        VideoLogin loggedIn = LoginTest.signUp((VideoLogin) AppRun.follow(login), "liker@example.com");
        // The login result is handed to the wall by hand with request code 302 and the login
        // screen's result code; the test expects the like to be replayed, raising the count to 10.
        wall().onActivityResult(302, shadowOf(loggedIn).getResultCode(), null);
        waitFor(() -> image.isLike());
        assertEquals(10, image.getLike());
    }

    @Test
    public void undecryptableFeedShowsTheRetryMessageAndRetryLoads() throws Exception {
        ReplacementServer server = TestServer.get();
        // Replaces the home handler with a plain-text reply the app cannot decrypt.
        server.register("v4/generalInfo/home", r -> ReplacementServer.Response.plain(200, "not encrypted"));
        TabPopularFeedFaragment popular = (TabPopularFeedFaragment) wall().getChildFragmentManager().getFragments().get(0);
        popular.onRefresh();
        TextView message = popular.requireView().findViewById(R.id.nodata);
        try {
            waitFor(() -> message.isShown());
            assertEquals(main.getString(R.string.check_internet_try_later), message.getText().toString());
        } finally {
            // Rebuilds the normal feed endpoints on the server, also when the checks fail, so the
            // retry below and later tests get a readable feed.
            new com.peltevex.server.FeedEndpoints(server);
        }
        click(popular.requireView().findViewById(R.id.btn_tryagain));
        // Try again hides the message, and feed then waits for posts to load from the restored
        // endpoints.
        waitFor(() -> !message.isShown());
        assertNotNull(feed());
    }
}

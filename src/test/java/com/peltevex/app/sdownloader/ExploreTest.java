/*
 * These tests start the app at its splash screen and pass through the language list to the main
 * screen, which is kept in main. From there they exercise the Explore tab's categories and tags,
 * the category and tag post lists with their filters and paging, and the search screen, all
 * against the test server's fixture feed. Tests that add posts to the server's shared feed store
 * remove them in a finally block, so later tests see the original posts. Most checks wait on a
 * list's adapter type and exact row count, because the screens fill their lists asynchronously.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter;
import com.peltevex.app.sdownloader.adapter.TabOtherAdapter;
import com.peltevex.app.sdownloader.model.ActionHelp;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.peltevex.app.AppRun.click;
import static com.peltevex.app.AppRun.row;
import static com.peltevex.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore: tag categories, category and tag posts, and search, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * The main screen reached by setUp; each test starts from it or uses it as the context for the
     * intents it builds.
     */
    private MainActivitys main;

    @Before
    public void setUp() throws Exception {
        // Installs the test app environment before the settings write and the splash start below.
        AppRun.install();
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        // The splash gets up to 15 seconds to start its next screen, the language list; tapping
        // its first row must lead to the main screen within 2 seconds.
        Activity languages = AppRun.follow(AppRun.nextStarted(15000));
        click(row(languages.findViewById(R.id.recycler_viewD), 0));
        main = (MainActivitys) AppRun.follow(AppRun.nextStarted(2000));
    }

    /**
     * Strips this package's prefix, so a started screen compares as a bare class name such as
     * "OtherCategoryActivity"; classes from other packages keep their full name. An intent with no
     * component makes this throw.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName().replace("com.peltevex.app.sdownloader.", "");
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The post ids a category/tag screen shows once its list is loaded. */
    private static List<Integer> posts(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() instanceof NEWFilterAllVideoAdapter && list.getAdapter().getItemCount() == count);
        List<Integer> ids = new ArrayList<>();
        for (Object o : ((NEWFilterAllVideoAdapter) list.getAdapter()).getArrayList()) ids.add(((ActionHelp) o).getId());
        return ids;
    }

    /**
     * Opens search from the main screen's menu button and submits value at once, returning the
     * search screen.
     */
    private Activity search(String value) throws Exception {
        click(main.findViewById(R.id.searchMenu));
        Activity search = AppRun.follow(AppRun.nextStarted(1000));
        find(search, value);
        return search;
    }

    /**
     * Sets the text and then fires the IME search action, as the keyboard's search key would.
     */
    private static void find(Activity search, String value) {
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText(value);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void exploreTabExpandsCategoriesAndATagOpensItsPosts() throws Exception {
        // The Explore tab is page 1 of the main pager.
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(main.getString(R.string.Explore), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // Running the main looper lets the pager create the fragment for the page just selected.
        shadowOf(Looper.getMainLooper()).idle();
        // For a position that already has a fragment, instantiateItem returns that fragment, so
        // this reads the live Explore list.
        RecyclerView list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() instanceof TabOtherAdapter && list.getAdapter().getItemCount() == 3);
        View feelings = row(list, 0);
        assertEquals("Feelings", text(feelings, R.id.category));
        // A category's tags stay hidden until its expansion control is tapped.
        View tags = feelings.findViewById(R.id.expansionLayout);
        assertFalse(tags.isShown());
        click(feelings.findViewById(R.id.expansion));
        assertTrue(tags.isShown());
        RecyclerView tagList = feelings.findViewById(R.id.recycleviewTagList);
        // The tags load into the expanded row's own list; the test waits for both of them.
        waitFor(() -> tagList.getAdapter().getItemCount() == 2);
        assertEquals("Friendship", text(row(tagList, 1), R.id.categoryName));
        click(row(tagList, 0));
        // The tapped tag must open the category screen with its tag id and its name as the title.
        Intent open = AppRun.nextStarted(1000);
        assertEquals("OtherCategoryActivity", target(open));
        assertEquals(2, open.getIntExtra("tagId", 0));
        assertEquals("Love", open.getStringExtra("categoryName"));
    }

    @Test
    public void categoryPostsOfATagFilterByTypeAndLikeAsksForLogin() throws Exception {
        // The same extras the tag tap sends, so the category screen is started without going
        // through Explore.
        Intent open = new Intent(main, OtherCategoryActivity.class).putExtra("tagId", 2).putExtra("categoryName", "Love");
        Activity screen = AppRun.start(OtherCategoryActivity.class, open);
        assertEquals("Love", text(screen.getWindow().getDecorView(), R.id.toolbar_title));
        // Unfiltered, the tag lists posts 1, 3 and 5; checking the video chip leaves only post 3.
        assertEquals(List.of(1, 3, 5), posts(screen, 3));
        click(screen.findViewById(R.id.vdo));
        assertTrue(((Chip) screen.findViewById(R.id.vdo)).isChecked());
        assertEquals(List.of(3), posts(screen, 1));
        // setUp makes no login, so liking a post must start the login screen.
        click(row(screen.findViewById(R.id.recycler_view), 0).findViewById(R.id.linearLike));
        assertEquals("VideoLogin", target(AppRun.nextStarted(1000)));
    }

    @Test
    public void categoryScreenSendsTheCategoryIdTheCardChipGives() {
        // As NEWFilterAllVideoAdapter.categoryRedirect sends it: the category, no tag.
        Intent open = new Intent(main, OtherCategoryActivity.class).putExtra("categoryId", 2)
                .putExtra("categoryName", "Every day").putExtra("uploadedBy", 0).putExtra("whereFrom", 0);
        assertEquals(List.of(1, 2, 6), posts(AppRun.start(OtherCategoryActivity.class, open), 3));
    }

    @Test
    public void tagPostsPageToTheEndAndBackFromAPushReturnsHome() {
        // The server's feed is shared by every test; 40 copies of the post at index 4, with ids
        // 2000 to 2039, make enough matching posts for more than one page.
        JsonArray all = TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        for (int i = 0; i < 40; i++) {
            JsonObject more = all.get(4).getAsJsonObject().deepCopy();
            more.addProperty("id", 2000 + i);
            all.add(more);
        }
        try {
            // The backRedirect action and whereFrom 4 give the intent a push notification would
            // bring.
            Intent push = new Intent(main, TagCategoryActivity.class).putExtra("tagId", 2).putExtra("tagName", "Love")
                    .putExtra("uploadedBy", 0).putExtra("whereFrom", 4).setAction("backRedirect");
            TagCategoryActivity screen = AppRun.start(TagCategoryActivity.class, push);
            assertEquals("Love", text(screen.getWindow().getDecorView(), R.id.toolbar_title));
            // The first page holds 40 posts out of the 43 that now match the tag.
            posts(screen, 40);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            NEWFilterAllVideoAdapter adapter = (NEWFilterAllVideoAdapter) list.getAdapter();
            // Bringing row 39, the last loaded, into view asks for the next page, which adds the
            // remaining 3; the order 1, 3, 5, 2000…2039 puts 2039 at index 42.
            row(list, 39);
            waitFor(() -> adapter.getItemCount() == 43);
            assertEquals(2039, ((ActionHelp) adapter.getArrayList().get(42)).getId());
            // Showing the new last row asks again; that page is empty, so the adapter marks no
            // more data and the count stays 43.
            row(list, 42);
            waitFor(() -> !adapter.isMoreDataAvailable$main());
            assertEquals(43, adapter.getItemCount());

            // Back from a push-opened screen starts the main screen and finishes this one.
            screen.onBackPressed();
            assertEquals("MainActivitys", target(AppRun.nextStarted(1000)));
            assertTrue(screen.isFinishing());
        } finally {
            while (all.size() > 6) all.remove(6);
        }
    }

    @Test
    public void aTagScreenBackFromAnotherOnTopRefreshesItsOwnList() {
        // Two tag screens are stacked: tag 2 first, then tag 1 on top.
        TagCategoryActivity love = AppRun.start(TagCategoryActivity.class, new Intent(main, TagCategoryActivity.class).putExtra("tagId", 2));
        posts(love, 3);
        posts(AppRun.start(TagCategoryActivity.class, new Intent(main, TagCategoryActivity.class).putExtra("tagId", 1)), 2);
        JsonArray all = TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        // A new post with id 3000 is added only after both lists have loaded, so only a reload can
        // show it.
        JsonObject more = all.get(4).getAsJsonObject().deepCopy();
        more.addProperty("id", 3000);
        all.add(more);
        try {
            // Resuming the lower screen imitates returning to it; its refresh must reload tag 2's
            // list, ending with the new post, and not that of the tag 1 screen above it.
            new android.app.Instrumentation().callActivityOnResume(love);
            love.onRefresh();
            assertEquals(List.of(1, 3, 5, 3000), posts(love, 4));
        } finally {
            // Removes this exact object, leaving the fixture feed as it was.
            all.remove(more);
        }
    }

    @Test
    public void searchFindsTagsAndUsersAndOpensThem() throws Exception {
        // The query "v" matches one tag and one user, and both lists must show their result before
        // the rows are read.
        Activity search = search("v");
        RecyclerView tags = search.findViewById(R.id.recycleviewTagList);
        RecyclerView users = search.findViewById(R.id.recyclerview);
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 1 && users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        assertEquals("Love", text(row(tags, 0), R.id.categoryName));
        assertEquals("Ravi", text(row(users, 0), R.id.txtFollowerName));

        // A tag result opens the same category screen as an Explore tag, with the tag's id.
        click(row(tags, 0));
        Intent tag = AppRun.nextStarted(1000);
        assertEquals("OtherCategoryActivity", target(tag));
        assertEquals(2, tag.getIntExtra("tagId", 0));
        // A user result opens that user's posts, with the user's id as uploadedBy and the name in
        // categoryName.
        click(row(users, 0));
        Intent user = AppRun.nextStarted(1000);
        assertEquals("UserPostActivity", target(user));
        assertEquals(102, user.getIntExtra("uploadedBy", 0));
        assertEquals("Ravi", user.getStringExtra("categoryName"));
    }

    @Test
    public void emptySearchKeepsTheResultsAndNoMatchShowsNoData() throws Exception {
        // "a" must match at least two users; that count is kept to compare against after the blank
        // search.
        Activity search = search("a");
        RecyclerView users = search.findViewById(R.id.recyclerview);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 2);
        int found = users.getAdapter().getItemCount();
        // A search of only a space must leave the earlier results in place; idling the main looper
        // first lets any work the action posted run.
        find(search, " ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(found, users.getAdapter().getItemCount());

        // A query with no match shows both no-data views, hides the tag list and names the query
        // in the user message.
        find(search, "zz");
        View noTags = search.findViewById(R.id.ll_nodata), noUsers = search.findViewById(R.id.llNodata);
        waitFor(() -> noTags.getVisibility() == View.VISIBLE && noUsers.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.recycleviewTagList).getVisibility());
        assertEquals("No user found for \"zz\"", text(noUsers, R.id.nodata));
    }
}

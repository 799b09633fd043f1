/*
 * These tests cover a user's posts screen: opening it from a feed card's user area, refreshing one
 * of two stacked copies, following and notification switching through the test server, following
 * while logged out, and the followers and followings lists. Most tests begin at LoginTest.home(),
 * and those that follow first sign up a new account through LoginTest.signUp. Waits poll a
 * condition while AppRun.nextDialog(30) paces the loop. list lays out the window and searches the
 * view tree for a list whose adapter has a given type and at least one row, and returns null until
 * such a list exists.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPostTest {

    @Before
    public void setUp() {
        // Each test starts with a fresh install of the test app environment.
        AppRun.install();
    }

    /**
     * Polls done for up to 15 seconds, failing with what in the message; the dialog nextDialog
     * returns is ignored, since the call only paces the loop.
     */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            AppRun.nextDialog(30);
        }
    }

    /** Lays out the screen (the host draws no frames) and returns the first list showing rows of the given adapter. */
    static RecyclerView list(Activity activity, Class<?> adapter) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // A null result means no matching list has rows yet, and the waitFor loops treat that as
        // not ready.
        return find(root, adapter);
    }

    /**
     * A depth-first search in child order that returns the first match; lists with no rows are
     * skipped, so an empty list does not end a wait.
     */
    private static RecyclerView find(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && adapter.isInstance(((RecyclerView) v).getAdapter()) && ((RecyclerView) v).getAdapter().getItemCount() > 0) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i), adapter);
                if (r != null) return r;
            }
        }
        return null;
    }

    static UserPostActivity open(int uploadedBy) throws Exception {
        // Builds an explicit intent by class name with categoryId 0 and whereFrom 0, the extras a
        // posts screen opened for one uploader gets, and follows it.
        return (UserPostActivity) AppRun.follow(new Intent().setClassName("com.peltevex.app", UserPostActivity.class.getName())
                .putExtra("categoryId", 0).putExtra("uploadedBy", uploadedBy).putExtra("whereFrom", 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardUserAreaOpensThatUsersProfileAndPosts() throws Exception {
        MainActivitys main = LoginTest.home();
        RecyclerView[] feed = new RecyclerView[1];
        waitFor("the feed", () -> (feed[0] = list(main, com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter.class)) != null);
        // Laying the feed out 100000 pixels tall binds many rows at once, so their view holders
        // can be looked up by position.
        feed[0].layout(0, 0, 1080, 100000);
        View card = null;
        // Scans positions from 0 until a bound card has a user area.
        for (int i = 0; card == null; i++) card = feed[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.user_layout);
        card.performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(UserPostActivity.class.getName(), next.getComponent().getClassName());

        UserPostActivity user = (UserPostActivity) AppRun.follow(next);
        // The profile loads asynchronously, so the name is awaited before the post count is read;
        // that count, 3, matches the rows the posts list shows.
        waitFor("the profile", () -> text(user, R.id.username).equals("Asha"));
        assertEquals("3", text(user, R.id.posts));
        RecyclerView[] posts = new RecyclerView[1];
        waitFor("the posts", () -> (posts[0] = list(user, UserPostRedirectAdapter.class)) != null);
        assertEquals(3, posts[0].getAdapter().getItemCount());
    }

    @Test
    public void aPostsScreenBackFromAnotherOnTopRefreshesItsOwnList() throws Exception {
        LoginTest.home();
        // Two posts screens are stacked: user 101 first, then user 102 on top.
        UserPostActivity asha = open(101);
        waitFor("Asha's posts", () -> list(asha, UserPostRedirectAdapter.class) != null);
        UserPostActivity ravi = open(102);
        waitFor("Ravi's posts", () -> list(ravi, UserPostRedirectAdapter.class) != null);
        com.google.gson.JsonArray feed = com.peltevex.app.TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
        // A copy of feed post 0 with id 5000 is added after both lists have loaded, so only a
        // reload of user 101's list reaches 4 rows.
        com.google.gson.JsonObject more = feed.get(0).getAsJsonObject().deepCopy();
        more.addProperty("id", 5000);
        feed.add(more);
        try {
            // Resuming the lower screen and refreshing it must reload user 101's posts, not those
            // of the screen on top.
            new android.app.Instrumentation().callActivityOnResume(asha);
            asha.onRefresh();
            RecyclerView[] posts = new RecyclerView[1];
            waitFor("Asha's new post", () -> (posts[0] = list(asha, UserPostRedirectAdapter.class)) != null && posts[0].getAdapter().getItemCount() == 4);
        } finally {
            // Removes this exact copy, even if the wait failed.
            feed.remove(more);
        }
    }

    @Test
    public void followTogglesWithConfirmAndNotificationsToggleOnTheServer() throws Exception {
        LoginTest.home();
        // Following needs a logged-in user, so a new account is signed up first.
        LoginTest.signUp(AppRun.start(VideoLogin.class), "follower@example.com");
        UserPostActivity user = open(102);
        waitFor("the profile", () -> text(user, R.id.username).equals("Ravi"));
        assertEquals(getString(R.string.Follow), text(user, R.id.btn_follow));

        user.findViewById(R.id.btn_follow).performClick();
        // Following turns the notification switch on and shows its layout.
        waitFor("following", () -> text(user, R.id.btn_follow).equals(getString(R.string.following)));
        CompoundButton notify = user.findViewById(R.id.switch_notify);
        waitFor("notifications on", notify::isChecked);
        assertEquals(View.VISIBLE, user.findViewById(R.id.notification_layout).getVisibility());

        notify.performClick();
        // Each toggle waits for both the new switch state and the progress view to hide, so the
        // next tap does not overlap the pending request.
        waitFor("notifications off", () -> !notify.isChecked() && user.findViewById(R.id.progressNotify).getVisibility() == View.GONE);
        notify.performClick();
        waitFor("notifications on again", () -> notify.isChecked() && user.findViewById(R.id.progressNotify).getVisibility() == View.GONE);

        // Resetting the dialog shadow clears dialogs shown earlier, so the next dialog awaited is
        // the unfollow confirmation.
        ShadowDialog.reset();
        user.findViewById(R.id.btn_follow).performClick();
        Dialog confirm = AppRun.nextDialog(1000);
        assertNotNull("unfollow is not confirmed", confirm);
        confirm.findViewById(R.id.positive_button).performClick();
        // Confirming the unfollow resets the button to Follow and hides the notification controls.
        waitFor("unfollowed", () -> text(user, R.id.btn_follow).equals(getString(R.string.Follow)));
        assertEquals(View.GONE, user.findViewById(R.id.notification_layout).getVisibility());
    }

    @Test
    public void followWhileLoggedOutAsksForLoginWithCode97() throws Exception {
        // With no sign-up in this test, following must start the login screen and leave 97 in
        // DataHolder.
        LoginTest.home();
        UserPostActivity user = open(101);
        waitFor("the profile", () -> text(user, R.id.username).equals("Asha"));
        user.findViewById(R.id.btn_follow).performClick();
        Intent login = AppRun.nextStarted(2000);
        assertEquals(VideoLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(97, com.peltevex.app.utils.DataHolder.getData());
    }

    @Test
    public void followersAndFollowingsListTheFollowAndARowOpensThatUsersPosts() throws Exception {
        LoginTest.home();
        // The context signUp returns gives this account's registration id, which the followers row
        // must pass on as uploadedBy.
        int me = new Utils(LoginTest.signUp(AppRun.start(VideoLogin.class), "fan@example.com")).getRegIdVdo();
        UserPostActivity user = open(101);
        waitFor("the profile", () -> text(user, R.id.username).equals("Asha"));
        user.findViewById(R.id.btn_follow).performClick();
        waitFor("following", () -> text(user, R.id.btn_follow).equals(getString(R.string.following)));

        // After the follow, the followers list opened from the profile holds the new account.
        user.findViewById(R.id.followers_number_layout).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(FollowersActivity.class.getName(), next.getComponent().getClassName());
        Activity followers = AppRun.follow(next);
        RecyclerView[] rows = new RecyclerView[1];
        waitFor("the followers", () -> (rows[0] = list(followers, com.peltevex.app.sdownloader.adapter.FollowersAdapter.class)) != null);
        View row = rows[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("fan", ((TextView) row.findViewById(R.id.txtFollowerName)).getText().toString());
        // Tapping a follower's user area opens that follower's own posts screen.
        row.findViewById(R.id.user_layout).performClick();
        Intent posts = AppRun.nextStarted(2000);
        assertEquals(UserPostActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(me, posts.getIntExtra("uploadedBy", 0));

        UserPostActivity mine = (UserPostActivity) AppRun.follow(posts);
        waitFor("my profile", () -> text(mine, R.id.username).equals("fan"));
        mine.findViewById(R.id.following_number_layout).performClick();
        // Opened offline, the followings load once the connection is back and try again is tapped.
        ConnectivityManager net = (ConnectivityManager) mine.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The online network info is saved before being cleared, so it can be put back for the
        // retry.
        shadowOf(net).setActiveNetworkInfo(null);
        Activity followings = AppRun.follow(AppRun.nextStarted(2000));
        assertEquals(View.VISIBLE, followings.findViewById(R.id.llNodata).getVisibility());
        shadowOf(net).setActiveNetworkInfo(online);
        // With the connection back, try again must load the followings, which show the user just
        // followed.
        followings.findViewById(R.id.btn_tryagain).performClick();
        waitFor("the followings", () -> (rows[0] = list(followings, com.peltevex.app.sdownloader.adapter.FollowingsAdapter.class)) != null);
        assertEquals("Asha", ((TextView) rows[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtFollowerName)).getText().toString());
    }

    /**
     * Reads a string resource from the test application, so the button texts compare with the
     * app's own strings.
     */
    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}

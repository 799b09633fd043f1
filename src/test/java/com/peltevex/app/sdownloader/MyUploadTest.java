/*
 * Robolectric tests of MyUploadActivity, the screen listing the signed-up user's own posts.
 * myUploads() signs a new user up through LoginTest, writes that user's posts straight into the
 * test server's feed.json store with post(), and opens the screen from the main screen's profile
 * button. rows() waits for the list's adapter to hold an exact count, and deleteRow() opens a
 * row's delete confirmation and accepts it. Every change to the store's posts is done while
 * holding the store's lock.
 */
package com.peltevex.app.sdownloader;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.dialogs.CommonDialog;
import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.peltevex.app.sdownloader.UserPostTest.list;
import static com.peltevex.app.sdownloader.UserPostTest.text;
import static com.peltevex.app.sdownloader.UserPostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyUploadTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    /**
     * The posts array of the store's feed.json entry; post() and the delete test add to it and
     * remove from it.
     */
    private static JsonArray posts() {
        return TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("posts");
    }

    /** A post of this user on the server, as the feed keeps them (type 1 text, 2 image, 3 video, 4 GIF). */
    private static void post(int me, int type, String data) {
        JsonObject p = new JsonObject();
        synchronized (TestServer.get().store) {
            // The new id is one more than the largest id already in the feed, and at least 1: with
            // ids 1, 2 and 5 present the post gets 6, and in an empty feed it gets 1.
            int id = 1;
            for (JsonElement e : posts()) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            p.addProperty("id", id);
            p.addProperty("actionType", type);
            p.addProperty("uploadedBy", me);
            p.addProperty("data", data);
            // Only video posts, type 3, get a thumbnail path.
            if (type == 3) p.addProperty("thumb", "media/thumb.png");
            p.addProperty("caption", "");
            p.addProperty("tags", "1,Morning;");
            // Every post starts with no likes, shares or comments, which is why the like count
            // below starts at "0".
            p.addProperty("like", 0);
            p.addProperty("share", 0);
            p.add("comments", new JsonArray());
            posts().add(p);
        }
    }

    /** Logs in as a new user with the given posts (type, data) and opens my uploads from the status wall's profile button. */
    private static MyUploadActivity myUploads(String email, Object... posts) throws Exception {
        // home() must come first; the sign-up then stores the id that the posts are written under.
        MainActivitys main = LoginTest.home();
        int me = new Utils(LoginTest.signUp(AppRun.start(VideoLogin.class), email)).getRegIdVdo();
        // The varargs alternate type and data, so (1, "My first status") is one text post; an odd
        // count throws ArrayIndexOutOfBoundsException on the missing data.
        for (int i = 0; i < posts.length; i += 2) post(me, (Integer) posts[i], (String) posts[i + 1]);
        main.findViewById(R.id.menuRight).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(MyUploadActivity.class.getName(), next.getComponent().getClassName());
        MyUploadActivity mine = (MyUploadActivity) AppRun.follow(next);
        waitFor("my profile", () -> text(mine, R.id.username).equals(email.substring(0, email.indexOf('@'))));
        return mine;
    }

    private static RecyclerView rows(MyUploadActivity mine, int count) {
        // A one-element array lets the lambda hand back the list it found, since a local variable
        // captured by a lambda must be effectively final.
        RecyclerView[] rows = new RecyclerView[1];
        // The list is found by its adapter class, and the wait ends only at exactly count rows, so
        // it also waits out a delete that is still being applied.
        waitFor(count + " rows", () -> (rows[0] = list(mine, MyUploadRedirectAdapter.class)) != null && rows[0].getAdapter().getItemCount() == count);
        return rows[0];
    }

    private static Dialog deleteRow(RecyclerView rows, int position) {
        ShadowDialog.reset();
        // The row's more button opens the delete confirmation, which must appear within 1000 ms.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgMore).performClick();
        Dialog confirm = AppRun.nextDialog(1000);
        assertNotNull("delete is not confirmed", confirm);
        confirm.findViewById(R.id.positive_button).performClick();
        // The confirmation is returned so callers can tell a later alert apart from it.
        return confirm;
    }

    private static String likes(MyUploadActivity mine) {
        // The row is looked up afresh on every call, so a waitFor that repeats this call sees the
        // current text.
        return ((TextView) rows(mine, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLike)).getText().toString();
    }

    @Test
    public void profileButtonOpensMyUploadsWhereMyPostCountsALikeAndOpensItsPreview() throws Exception {
        MyUploadActivity mine = myUploads("uploader@example.com", 1, "My first status");
        assertEquals("1", text(mine, R.id.posts));
        waitFor("edit profile button", () -> mine.findViewById(R.id.profile_update_layout).getVisibility() == View.VISIBLE);
        View row = rows(mine, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("My first status", ((TextView) row.findViewById(R.id.txtText)).getText().toString());
        assertEquals("0", likes(mine));
        // The like should take the count from "0" to "1".
        row.findViewById(R.id.linearLike).performClick();
        waitFor("the like", () -> likes(mine).equals("1"));

        rows(mine, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativeContent).performClick();
        Intent preview = AppRun.nextStarted(2000);
        assertEquals(MyUploadPreviewActivity.class.getName(), preview.getComponent().getClassName());
        MyUploadPreviewActivity shown = (MyUploadPreviewActivity) AppRun.follow(preview);
        assertEquals("My first status", text(shown, R.id.txtData));
        assertEquals("uploader", text(shown, R.id.txtUserFullName));
    }

    @Test
    public void aRefusedDeleteKeepsTheRowAndDeletingTheLastPostShowsTheEmptyList() throws Exception {
        // The rows are the image, video and GIF posts in that order, so the video is at position
        // 1.
        MyUploadActivity mine = myUploads("deleter@example.com", 2, "media/image.png", 3, "media/video.mp4", 4, "media/anim.gif");
        RecyclerView rows = rows(mine, 3);
        JsonObject video = null;
        synchronized (TestServer.get().store) {
            // The video post is removed from the server while its row is still shown, so deleting
            // that row must end in the server's refusal.
            for (JsonElement e : posts()) if (e.getAsJsonObject().get("data").getAsString().equals("media/video.mp4")) video = e.getAsJsonObject();
            posts().remove(video);
        }
        Dialog confirm = deleteRow(rows, 1);
        Dialog[] alert = new Dialog[1];
        // The refusal is the first CommonDialog shown that is not the confirmation itself.
        waitFor("the refusal", () -> (alert[0] = ShadowDialog.getLatestDialog()) instanceof CommonDialog && alert[0] != confirm);
        assertEquals("No such post", ((TextView) alert[0].findViewById(R.id.message)).getText().toString());
        alert[0].dismiss();
        // After the refused delete all three rows are still there.
        rows = rows(mine, 3);

        // With the video back on the server each delete at position 0 succeeds, taking the list
        // from 3 rows to 2 and then to 1.
        posts().add(video);
        deleteRow(rows, 0);
        deleteRow(rows(mine, 2), 0);
        rows = rows(mine, 1);
        // With one row left the empty panel stays hidden; only the last delete shows it and hides
        // the list.
        assertEquals(View.GONE, mine.findViewById(R.id.llNodata).getVisibility());
        deleteRow(rows, 0);
        waitFor("the empty list", () -> mine.findViewById(R.id.llNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.recycler_view).getVisibility());
        int me = new Utils(mine).getRegIdVdo();
        // None of this user's posts may remain on the server, not only on the screen.
        for (JsonElement e : posts()) assertFalse(e.getAsJsonObject().get("uploadedBy").getAsInt() == me);
    }
}

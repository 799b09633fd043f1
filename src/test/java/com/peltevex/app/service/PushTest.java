/*
 * Drives MyFirebaseMessagingService under Robolectric by handing onMessageReceived a data-message
 * map and reading what the shadow NotificationManager then holds. deliver() posts one push, and
 * tapTarget() takes the Intent saved in a notification's content PendingIntent, so each test
 * checks where a tap leads. The picture and download tests add a post to the TestServer's
 * posts.json store and open AllPreviewNotificationActivity through AppRun.follow. Every wait polls
 * AppRun.nextDialog in 50 ms steps up to a deadline, because notifications and loaded views appear
 * only later.
 */
package com.peltevex.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.AllPreviewNotificationActivity;
import com.peltevex.app.sdownloader.NewsTest;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        AppRun.install();
        // A fresh service for each test, created only after AppRun.install() has run.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a data message as the platform does; returns the notifications posted within the wait. */
    private List<Notification> deliver(String isType, String message, String id, long waitMs) {
        // In these tests isType picks the tap target: 1 the splash, 2 the post preview, 3 the tag
        // screen. The id value becomes the post or tag id, and categoryName becomes the tag name.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Peltevex", "message", message, "isType", isType,
                "imageUrl", TestServer.get().baseUrl() + "media/none.png", "id", id, "categoryName", "Love")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stops at the first posted notification or at the deadline; with waitMs 1000, a push that
        // posts nothing costs one second and yields an empty list.
        long end = System.currentTimeMillis() + waitMs;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) AppRun.nextDialog(50);
        // Returns every notification, not just this push's, so a second deliver() in the same test
        // would return early if the first one had posted.
        return shadowOf(nm).getAllNotifications();
    }

    private static Intent tapTarget(Notification n) {
        // The Intent this PendingIntent would fire, that is, the screen a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aNewTokenIsStoredAndTheTopicsSubscribed() {
        service.onNewToken("token-1");
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences(Common.pref_name, 0).getString("fcm_token", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("easymoney", "dpstatus")));
    }

    @Test
    public void aGeneralPushOpensTheSplash() {
        List<Notification> posted = deliver("1", "New statuses today", "0", 5000);
        assertEquals(1, posted.size());
        assertEquals(SplashActivity.class.getName(), tapTarget(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void aPicturePushOpensThePostsPreview() throws Exception {
        NewsTest.mainScreen();
        // Post 9001 must be in the server's store before the push so the preview can load it by
        // id; its data is text that the preview shows in txtData.
        TestServer.get().store.get("posts.json").getAsJsonArray().add(JsonParser.parseString(
                "{\"id\":9001,\"actionType\":1,\"uploadedBy\":3,\"caption\":\"Morning\",\"data\":\"Have a good day\",\"isPrivate\":false}"));
        Intent target = tapTarget(deliver("2", "A new post", "9001", 10000).get(0));
        assertEquals(AllPreviewNotificationActivity.class.getName(), target.getComponent().getClassName());
        // The push's id string "9001" arrives as an int extra; the default 0 would reveal a
        // missing extra.
        assertEquals(9001, target.getIntExtra("id", 0));
        AllPreviewNotificationActivity preview = (AllPreviewNotificationActivity) AppRun.follow(target);
        TextView data = preview.findViewById(R.id.txtData);
        long end = System.currentTimeMillis() + 10000;
        while (data.getText().length() == 0 && System.currentTimeMillis() < end) AppRun.nextDialog(50);
        assertEquals("Have a good day", data.getText().toString());
        assertEquals("Morning", ((TextView) preview.findViewById(R.id.txtCaption)).getText().toString());
    }

    @Test
    public void thePreviewDownloadsThePostToTheAppFolderAndSharesItThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsTest.mainScreen();
        // actionType 4 with data as a media URL on the test server; the download is expected to
        // save it as anim.gif.
        TestServer.get().store.get("posts.json").getAsJsonArray().add(JsonParser.parseString("{\"id\":9002,\"actionType\":4,\"uploadedBy\":3,"
                + "\"caption\":\"Wave\",\"data\":\"" + TestServer.get().baseUrl() + "media/anim.gif\",\"isPrivate\":false}"));
        AllPreviewNotificationActivity preview = (AllPreviewNotificationActivity) AppRun.follow(
                new Intent(RuntimeEnvironment.getApplication(), AllPreviewNotificationActivity.class).putExtra("id", 9002));
        until(() -> preview.findViewById(R.id.shareRow).isShown());
        preview.findViewById(R.id.linearDownload).performClick();
        afterPermission();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/" + preview.getString(R.string.app_name), "anim.gif");
        until(() -> preview.findViewById(R.id.img_done).isShown());
        // 44 is the byte size of media/anim.gif as the test server holds it, so a partial file
        // fails here.
        assertEquals(44, saved.length());

        // FileProvider keeps path strategies per authority in the static sCache. Clearing it makes
        // the share build its roots again from this test's storage directory instead of reusing
        // one cached earlier.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        preview.findViewById(R.id.linearAllShare).performClick();
        Intent share = afterPermission();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("com.peltevex.app.provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Wave"));
    }

    /**
     * Waits up to 10 s and does not fail on timeout; the assertion after each call reports the
     * failure.
     */
    private static void until(java.util.function.BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) AppRun.nextDialog(50);
    }

    /** The next screen, after Dexter's permission screen if it opens one (granted). */
    private static Intent afterPermission() throws Exception {
        Intent next = AppRun.nextStarted(1000);
        // A start whose class name contains Dexter is the permission screen; following it, with
        // the permission already granted, lets the real next start be read.
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("Dexter")) {
            AppRun.follow(next);
            next = AppRun.nextStarted(1000);
        }
        return next;
    }

    @Test
    public void aTagPushOpensTheTagsPosts() {
        Intent target = tapTarget(deliver("3", "Love statuses", "12", 10000).get(0));
        assertEquals("com.peltevex.app.sdownloader.TagCategoryActivity", target.getComponent().getClassName());
        assertEquals(12, target.getIntExtra("tagId", 0));
        assertEquals("Love", target.getStringExtra("tagName"));
        // The default is -1 so that an extra set to 0 is told apart from a missing one.
        assertEquals(0, target.getIntExtra("uploadedBy", -1));
        assertEquals(4, target.getIntExtra("whereFrom", 0));
        assertEquals("backRedirect", target.getAction());
    }

    @Test
    public void aPushWithAnEmptyMessageOrAnUnknownTypePostsNothing() {
        // First an empty message with a known type, then the unknown type 5; each waits 1000 ms
        // and must post nothing.
        assertTrue(deliver("1", "", "0", 1000).isEmpty());
        assertTrue(deliver("5", "Hello", "0", 1000).isEmpty());
    }
}

package com.peltevex.app.sdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.isseiaoki.simplecropview.CropImageView;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter;
import com.peltevex.app.sdownloader.view.CircleProgressBar;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.peltevex.app.sdownloader.UserPostTest.text;
import static com.peltevex.app.sdownloader.UserPostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    @Test
    public void userPostVideoDownloadSavesTheFileInTheAppFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginTest.home();
        UserPostActivity user = UserPostTest.open(101);
        RecyclerView[] posts = new RecyclerView[1];
        waitFor("the posts", () -> (posts[0] = UserPostTest.list(user, UserPostRedirectAdapter.class)) != null);
        posts[0].layout(0, 0, 1080, 100000);
        UserPostRedirectAdapter.VideoTypeViewHolder video = null;
        for (int i = 0; video == null; i++) {
            RecyclerView.ViewHolder h = posts[0].findViewHolderForAdapterPosition(i);
            if (h instanceof UserPostRedirectAdapter.VideoTypeViewHolder) video = (UserPostRedirectAdapter.VideoTypeViewHolder) h;
        }
        video.itemView.findViewById(R.id.linearDownload).performClick();
        Intent next = AppRun.nextStarted(1000);
        if (next != null && next.getComponent().getClassName().contains("Dexter")) AppRun.follow(next);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + user.getString(R.string.app_name), Common.video + "3.mp4");
        waitFor("the download", file::exists);
        CircleProgressBar ring = video.itemView.findViewById(R.id.video_prog);
        waitFor("the progress ring's last step", () -> "100".equals(ring.getText()));
    }

    /** Logs in as a new user, opens my uploads from the status wall's profile button, then its edit button. */
    private static UpdateProfileActivity editProfile(String email) throws Exception {
        MainActivitys main = LoginTest.home();
        LoginTest.signUp(AppRun.start(VideoLogin.class), email);
        main.findViewById(R.id.menuRight).performClick();
        MyUploadActivity mine = (MyUploadActivity) AppRun.follow(AppRun.nextStarted(2000));
        waitFor("my profile", () -> text(mine, R.id.username).equals(email.substring(0, email.indexOf('@'))));
        mine.findViewById(R.id.profile_update_layout).performClick();
        return (UpdateProfileActivity) AppRun.follow(AppRun.nextStarted(2000));
    }

    private static JsonObject user(Activity a) {
        int id = new Utils(a).getRegIdVdo();
        for (JsonElement u : TestServer.get().store.get("feed.json").getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    private static Dialog dialogSaying(String message) {
        Dialog[] d = new Dialog[1];
        waitFor(message, () -> (d[0] = AppRun.nextDialog(30)) != null && d[0].findViewById(R.id.message) != null
                && message.equals(((TextView) d[0].findViewById(R.id.message)).getText().toString()));
        return d[0];
    }

    @Test
    public void editProfileSavesNameAndAboutOnTheServerButNotABlankAbout() throws Exception {
        UpdateProfileActivity edit = editProfile("editor@example.com");
        assertEquals("editor", text(edit, R.id.profile_name_edittext));
        ((TextView) edit.findViewById(R.id.profile_name_edittext)).setText("Edna");
        ((TextView) edit.findViewById(R.id.profile_aboutme_edittext)).setText("  ");
        edit.findViewById(R.id.profile_save_update_text).performClick();
        dialogSaying(edit.getString(R.string.common_empty_not)).dismiss();
        assertEquals("editor", user(edit).get("name").getAsString());

        ((TextView) edit.findViewById(R.id.profile_aboutme_edittext)).setText("Loves statuses");
        edit.findViewById(R.id.profile_save_update_text).performClick();
        dialogSaying(edit.getString(R.string.profile_updated)).findViewById(R.id.positive_button).performClick();
        assertEquals("Edna", user(edit).get("name").getAsString());
        assertEquals("Loves statuses", user(edit).get("status").getAsString());
        assertEquals("Edna", MyUploadActivity.Companion.getProfileUsernameText());
    }

    /** Picks a 400x300 photo, drags the crop frame's bottom-right corner to (x, y) of the photo, uploads; returns the stored picture. */
    private static Bitmap pickCropUpload(UpdateProfileActivity edit, int button, String stored, float x, float y) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(button).performClick();
        ImageViewActivity viewer = (ImageViewActivity) AppRun.follow(AppRun.nextStarted(2000));
        viewer.findViewById(R.id.gallery).performClick();
        Intent pick = AppRun.nextStarted(1000);
        if (pick.getComponent() != null && pick.getComponent().getClassName().contains("Dexter")) {
            AppRun.follow(pick);
            pick = AppRun.nextStarted(1000);
        }
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The host's MediaStore gives a picture of the size hinted for the picked uri.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 400, 300);
        shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Intent cropIntent = AppRun.nextStarted(1000);
        CropActivityProfile crop = (CropActivityProfile) AppRun.follow(cropIntent);
        View root = crop.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        float[] p = {400, view.getCropMode() == CropImageView.CropMode.RATIO_16_9 ? 262.5f : 300, x, y};
        view.getImageMatrix().mapPoints(p);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, p[2], p[3], 0));
        crop.findViewById(R.id.buttonDone).performClick();
        shadowOf(viewer).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());

        ShadowDialog.reset();
        viewer.findViewById(R.id.upload).performClick();
        waitFor("the upload", () -> AppRun.nextDialog(30) != null);
        try (InputStream in = new URL(TestServer.get().baseUrl() + user(edit).get(stored).getAsString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void profilePhotoIsPickedCroppedFreelyAndTheCroppedPartUploaded() throws Exception {
        UpdateProfileActivity edit = editProfile("photo@example.com");
        Bitmap stored = pickCropUpload(edit, R.id.change_profile_icon, "image", 250, 120);
        assertEquals(250, stored.getWidth());
        assertEquals(120, stored.getHeight());
    }

    @Test
    public void coverCropKeeps16To9AndUploadsAsTheCover() throws Exception {
        UpdateProfileActivity edit = editProfile("cover@example.com");
        Bitmap stored = pickCropUpload(edit, R.id.profile_cover_update_text, "cover", 200, 250);
        assertEquals(200, stored.getWidth());
        assertEquals(113, stored.getHeight());
    }
}

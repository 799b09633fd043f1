/*
 * Drives the post upload screen, KUploadPostActivtiy, against the local TestServer, once for each
 * post_type_id the tests use: 1 text, 2 image, 3 video, 4 GIF. setUp grants storage, runs the app
 * to its main screen through NewsTest and stores 41 as the user id, which a post then carries in
 * uploadedBy. open starts the screen and waits for its trending tags, row lays out and returns a
 * list row, submit clicks submit and returns the outcome message, and lastPost reads what the
 * server stored. Gallery answers media queries with one file path, for the video and GIF picks.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.CropActivity;
import com.peltevex.app.sdownloader.NewsTest;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadPostTest {

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        // storage allowed, as on a device where the user granted it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs the app up to its main screen before any upload screen is started directly.
        NewsTest.mainScreen();
        // 41 is asserted later as the stored post's uploadedBy.
        new Utils(RuntimeEnvironment.getApplication()).setRegIdVdo(41);
    }

    /** The upload screen as the about sheet opens it, once its tags have come. */
    private static KUploadPostActivtiy open(int type) {
        // The screen reads the kind of post from post_type_id and is started directly with it.
        KUploadPostActivtiy upload = AppRun.start(KUploadPostActivtiy.class, new Intent().putExtra("post_type_id", type));
        // Rows clicked before the trending tags arrive would not exist. 10000 is the wait handed
        // to NewsTest.
        NewsTest.rowsShown(upload, R.id.recycleviewForTredingData, 10000);
        return upload;
    }

    private static View row(Activity a, int listId, int position) {
        // Laid out first so the RecyclerView has bound the holder. Otherwise
        // findViewHolderForAdapterPosition returns null.
        NewsTest.layout(a.getWindow().getDecorView());
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String submit(Activity a) {
        // Clears dialogs from an earlier submit, so an old message is not returned.
        ShadowDialog.reset();
        a.findViewById(R.id.btnSubmit).performClick();
        // Polls in 50-step waits for up to 10 seconds, skipping any dialog that is not an
        // AlertDialog, until the outcome dialog shows.
        long end = System.currentTimeMillis() + 10000;
        Dialog d;
        do {
            d = AppRun.nextDialog(50);
        } while ((d == null || !(d instanceof androidx.appcompat.app.AlertDialog)) && System.currentTimeMillis() < end);
        // The outcome is the AlertDialog's message: either the success text or the reason for
        // refusal.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static JsonObject lastPost() {
        // The server keeps posts.json as an array and uploads append to it, so the last element is
        // this test's post.
        JsonArray posts = TestServer.get().store.get("posts.json").getAsJsonArray();
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    @Test
    public void aPrivateTextPostWithTwoTagsIsStoredWithItsFields() {
        KUploadPostActivtiy upload = open(1);
        row(upload, R.id.recycleviewForTredingData, 0).performClick();
        row(upload, R.id.recycleviewForTredingData, 1).performClick();
        ((EditText) upload.findViewById(R.id.edtWriteSomething)).setText("Morning");
        ((EditText) upload.findViewById(R.id.edText)).setText("Have a good day");
        ((CheckBox) upload.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(upload.getString(R.string.status_update_suc_admin), submit(upload));
        JsonObject post = lastPost();
        assertEquals(41, post.get("uploadedBy").getAsInt());
        assertEquals(1, post.get("actionType").getAsInt());
        assertEquals(1, post.get("languageId").getAsInt());
        assertEquals("Morning", post.get("caption").getAsString());
        assertEquals("Have a good day", post.get("data").getAsString());
        // Tags are stored as "id,name;" in the order clicked: rows 0 and 1 give
        // "2,Love;1,Morning;".
        assertEquals("2,Love;1,Morning;", post.get("tags").getAsString());
        assertTrue(post.get("isPrivate").getAsBoolean());
        assertEquals(2, post.get("source").getAsInt());
    }

    @Test
    public void aPickedImageIsCroppedThenUploadedAndServed() throws Exception {
        // A 40 by 30 single-colour bitmap as PNG bytes is the picked image.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1B7D9A);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // The resolver returns the PNG bytes for this URI, as the gallery's provider would.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        KUploadPostActivtiy upload = open(2);
        upload.findViewById(R.id.linearAddGallery).performClick();
        Intent pick = AppRun.nextStarted(2000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the URI as data answers the pick. The screen then starts the cropper,
        // whose intent comes next.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = AppRun.nextStarted(2000);
        CropActivity cropper = (CropActivity) AppRun.follow(crop);
        cropper.findViewById(R.id.buttonDone).performClick();
        // The cropper's own result code, set by Done, is passed back with an empty intent. The
        // main image view then shows.
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), new Intent());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imgMainImage).getVisibility());

        // Row 2 is the tag stored as "4,Dance;".
        row(upload, R.id.recycleviewForTredingData, 2).performClick();
        assertEquals(upload.getString(R.string.status_update_suc_admin), submit(upload));
        JsonObject post = lastPost();
        assertEquals(2, post.get("actionType").getAsInt());
        assertEquals("4,Dance;", post.get("tags").getAsString());
        // data holds the URL of the uploaded crop. Reading from it shows the server serves the
        // file.
        assertTrue(post.get("data").getAsString().endsWith("CUSTOM.jpg"));
        try (InputStream served = new URL(post.get("data").getAsString()).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    /** The device's gallery: a picked video's or GIF's row gives its file path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider. Every query
         * answers with this value.
         */
        static String path;

        public boolean onCreate() { return true; }
        /**
         * Reports video/mp4 for every URI, GIF picks included.
         */
        public String getType(Uri uri) { return "video/mp4"; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One row whose first column holds path, whatever the URI, selection or order asked
            // for.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            rows.addRow(new Object[]{path});
            return rows;
        }
    }

    @Test
    public void aPickedVideoIsUploadedWithItsThumbnail() throws Exception {
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        // 2048 zero bytes. The video only needs to exist with a size.
        java.nio.file.Files.write(video.toPath(), new byte[2048]);
        Gallery.path = video.getPath();
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        KUploadPostActivtiy upload = open(3);
        upload.findViewById(R.id.linearAddVideo).performClick();
        Intent pick = AppRun.nextStarted(2000);
        // The picked URI resolves through Gallery to clip.mp4, and the screen then shows a video
        // thumbnail.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/9")));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.videothumb).getVisibility());
        row(upload, R.id.recycleviewForTredingData, 0).performClick();
        assertEquals(upload.getString(R.string.status_update_suc_admin), submit(upload));
        JsonObject post = lastPost();
        assertEquals(3, post.get("actionType").getAsInt());
        assertTrue(post.get("data").getAsString().endsWith("clip.mp4"));
        // The thumbnail is uploaded separately under a name ending in ssCUSTOM.jpg, while data
        // keeps the video's own file name.
        assertTrue(post.get("thumb").getAsString().endsWith("ssCUSTOM.jpg"));
    }

    @Test
    public void aPickedGifIsShownThenUploadedAsAGifPost() throws Exception {
        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wave.gif");
        // The same bytes go to the file Gallery reports and to the picked URI's stream, so
        // whichever one the screen reads gives the same data.
        byte[] frames = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
        java.nio.file.Files.write(gif.toPath(), frames);
        Gallery.path = gif.getPath();
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(frames));
        KUploadPostActivtiy upload = open(4);
        upload.findViewById(R.id.linearAddGif).performClick();
        Intent pick = AppRun.nextStarted(2000);
        // The GIF picker asks for image/gif content only.
        assertEquals("image/gif", pick.getType());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(((android.widget.ImageView) upload.findViewById(R.id.imgMainGif)).getDrawable() != null);
        row(upload, R.id.recycleviewForTredingData, 0).performClick();
        assertEquals(upload.getString(R.string.status_update_suc_admin), submit(upload));
        JsonObject post = lastPost();
        assertEquals(4, post.get("actionType").getAsInt());
        try (InputStream served = new URL(post.get("data").getAsString()).openStream()) {
            // The served bytes equal the picked ones, so the GIF is uploaded unchanged.
            assertTrue(java.util.Arrays.equals(frames, served.readAllBytes()));
        }
    }

    @Test
    public void atMostThreeTagsAndRemovingOneFreesAPlace() {
        KUploadPostActivtiy upload = open(1);
        // Three trending tags fill the selection, which holds ids 2, 1 and 4.
        for (int i = 0; i < 3; i++) row(upload, R.id.recycleviewForTredingData, i).performClick();
        row(upload, R.id.recycleviewForTredingCategory, 0).performClick();
        // The category row opens a bottom sheet listing more tags.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView tags = sheet.findViewById(R.id.advertisingTagList);
        // The sheet is its own window, so its root is laid out separately for the tag list to bind
        // rows.
        NewsTest.layout(tags.getRootView());
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A fourth tag is refused with a toast, and the selection keeps 3.
        assertEquals(upload.getString(R.string.maximum_tags_allowed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, KUploadPostActivtiy.selectedIDS.size());

        // Removing the first chip also deselects trending row 0 (id 2), leaving 1 and 4.
        row(upload, R.id.recycleviewForTagData, 0).findViewById(R.id.imgRemoveTag).performClick();
        assertEquals(2, KUploadPostActivtiy.selectedIDS.size());
        assertTrue(!KUploadPostActivtiy.trendingTags.get(0).isSelect());
        // The freed place takes sheet row 1, id 5, giving "[1, 4, 5]".
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[1, 4, 5]", KUploadPostActivtiy.selectedIDS.toString());
    }

    @Test
    public void uploadIsRefusedWithoutTextTagsOrAPickedFile() {
        KUploadPostActivtiy text = open(1);
        // Checks run in order: text first, then tags. An image post with no picked file is refused
        // with pls_select_s filled with "image".
        assertEquals(text.getString(R.string.pls_add_text), submit(text));
        ((EditText) text.findViewById(R.id.edText)).setText("Hello");
        assertEquals(text.getString(R.string.selectTag), submit(text));
        KUploadPostActivtiy image = open(2);
        assertEquals(image.getString(R.string.pls_select_s, "image"), submit(image));
    }
}

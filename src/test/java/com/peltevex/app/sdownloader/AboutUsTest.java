/*
 * Robolectric tests of the About screen, checking the intent each row starts. setUp installs the
 * app and reaches the main screen through NewsTest.mainScreen. It then starts AboutUsActivity and
 * clears FileProvider's cached roots before any share runs. The first test walks through the
 * contact, downloads, terms, privacy, share and rate rows. The second test taps the post row,
 * stores registration id 41, and delivers the login result; the bottom sheet that then shows opens
 * the upload screen for the chosen post type.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.uploaddata.KUploadPostActivtiy;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /**
     * The started screen that both tests and tap click through.
     */
    private AboutUsActivity about;

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        NewsTest.mainScreen();
        about = AppRun.start(AboutUsActivity.class);
        // FileProvider keeps the roots it resolved for an earlier test's storage.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Works only for rows that start an activity. The rate row opens a dialog instead, so it is
     * clicked directly further down.
     */
    private Intent tap(int id) {
        about.findViewById(id).performClick();
        return AppRun.nextStarted(2000);
    }

    @Test
    public void aboutOpensContactDownloadsRatingSharingTermsAndPrivacy() throws Exception {
        String base = TestServer.get().baseUrl();
        assertEquals(ContactusFeedbackVdoAcvtivity.class.getName(), tap(R.id.contectUsLayout).getComponent().getClassName());
        // Compared by class name as a string rather than through a class literal.
        assertEquals("com.peltevex.app.sdownloader.MyDownloadActivity", tap(R.id.downloadLayout).getComponent().getClassName());
        assertEquals(Uri.parse(base + "TermsandCondition"), tap(R.id.tremsConditionLayout).getData());
        assertEquals(Uri.parse(base + "privacypolicy"), tap(R.id.privacyPolicyLayout).getData());

        // The share row starts a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = tap(R.id.shareAppLayout);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.peltevex.app.provider", stream.getAuthority());
        // The image named by R.string.share_lucky_winer must already be written under files/share
        // with some content before it is shared.
        assertTrue(new File(about.getFilesDir(), "share/" + about.getString(R.string.share_lucky_winer)).length() > 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(base + "downloadapp.html"));

        about.findViewById(R.id.rateAppLayout).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // In this dialog, the txt_neg button is the one that leads to the market page.
        rate.findViewById(R.id.txt_neg).performClick();
        assertEquals(Uri.parse("market://details?id=com.peltevex.app"), AppRun.nextStarted(2000).getData());
    }

    @Test
    public void uploadSheetAsksForLoginFirstThenOpensTheChosenPostType() {
        Intent login = tap(R.id.postLayout);
        assertEquals("com.peltevex.app.sdownloader.VideoLogin", login.getComponent().getClassName());
        // Stored before the login result arrives, so that when the screen handles the result it
        // finds a registered user.
        new Utils(about).setRegIdVdo(41);
        // Delivers an empty result intent with request code 87. The sheet appearing on the next
        // line shows that the screen acted on it.
        shadowOf(about).receiveResult(login, 87, new Intent());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.linearAddVideo).performClick();
        Intent upload = AppRun.nextStarted(2000);
        assertEquals(KUploadPostActivtiy.class.getName(), upload.getComponent().getClassName());
        // The add-video entry asks for post type 3. A missing extra would read as the default 0
        // and fail here.
        assertEquals(3, upload.getIntExtra("post_type_id", 0));
    }
}

/*
 * Robolectric tests of the VideoLogin screen: reaching it from the main screen's profile button,
 * signing up through an e-mail dialog after the Facebook or Google button, and what the app keeps
 * afterwards. home() drives the app from the splash to MainActivitys. signUp() and submit() click
 * through the e-mail dialog, then keep idling the main looper until the login finishes or a
 * message dialog appears. emailDialog() polls for that e-mail dialog. The helpers are static so
 * MyUploadTest and ProfileTest reuse them, and the registration id read through
 * Utils.getRegIdVdo() is the stored state most assertions check.
 */
package com.peltevex.app.sdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test, and the static helpers below rely on it having run.
        AppRun.install();
    }

    /** Splash -> language choice -> the main screen. */
    static MainActivitys home() throws Exception {
        // The first-run tutorial's overlay is not what these tests look at.
        new Utils(RuntimeEnvironment.getApplication()).setTutor(true);
        AppRun.start(SplashActivity.class);
        // The splash has 15000 ms to start its next activity, which is either the language choice
        // or the main screen itself.
        Activity next = AppRun.follow(AppRun.nextStarted(15000));
        if (next instanceof LanguageSelectionActivity) {
            RecyclerView grid = next.findViewById(R.id.recycler_viewD);
            // Nothing lays the grid out here, so it is measured and laid out at 1080x1920 by hand;
            // without that no view holders exist, findViewHolderForAdapterPosition(0) returns null
            // and the click throws.
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            // Picking the first language makes the app start the main screen, which the next line
            // allows 2000 ms to appear.
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            next = AppRun.follow(AppRun.nextStarted(2000));
        }
        // The cast throws ClassCastException if the flow ended on any other screen, which fails
        // the calling test.
        return (MainActivitys) next;
    }

    /** Lets the app run until the login asks for the e-mail in its dialog; null once the login has finished instead. */
    static Dialog emailDialog(VideoLogin login) {
        // Polls for at most 15000 ms of wall time, each round advancing the looper's clock by 50
        // ms and then pausing through AppRun.sleep().
        long end = System.currentTimeMillis() + 15000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only a showing dialog that contains the edEmail field counts, so a progress or
            // message dialog is passed over.
            if (shown != null && shown.isShowing() && shown.findViewById(R.id.edEmail) != null) return shown;
            AppRun.sleep();
        }
        // Null both when the login finished and when 15000 ms ran out with no dialog; submit()
        // handles both by returning the login untouched.
        return null;
    }

    /** Logs in with "Continue with Facebook", sends an e-mail through the login's e-mail dialog and lets the sign-up run. */
    public static VideoLogin signUp(VideoLogin login, String email) {
        // Clearing the latest-dialog record keeps a dialog left from an earlier login from being
        // taken for this one.
        ShadowDialog.reset();
        login.findViewById(R.id.login_button).performClick();
        return submit(login, emailDialog(login), email);
    }

    /**
     * Types the e-mail, submits it, then idles until the login finishes, a new message dialog
     * appears, or 15000 ms pass; it returns the same login so callers can check isFinishing() and
     * its result code.
     */
    static VideoLogin submit(VideoLogin login, Dialog dialog, String email) {
        if (dialog == null) return login; // an earlier e-mail was kept: the login signed up by itself
        ((TextView) dialog.findViewById(R.id.edEmail)).setText(email);
        dialog.findViewById(R.id.btnSubmit).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            // The login closes a moment after the sign-up (a delayed post): let the clock run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog shown = ShadowDialog.getLatestDialog();
            // A newer showing dialog that has a txt view is the server's answer, such as the
            // refusal checked in refusedEmailShowsTheServerMessageAndLeavesTheUserLoggedOut; the
            // identity check keeps the e-mail dialog itself from counting.
            if (shown != dialog && shown != null && shown.isShowing() && shown.findViewById(R.id.txt) != null) break;
            AppRun.sleep();
        }
        return login;
    }

    @Test
    public void profileButtonLogsInByEmailAndHandsBackTheCodeThatOpensMyUploads() throws Exception {
        MainActivitys main = home();
        main.findViewById(R.id.menuRight).performClick();
        // Before any sign-up the profile button starts VideoLogin; once a user is signed up it
        // starts MyUploadActivity instead, as MyUploadTest relies on.
        Intent loginIntent = AppRun.nextStarted(2000);
        assertEquals(VideoLogin.class.getName(), loginIntent.getComponent().getClassName());

        VideoLogin login = signUp((VideoLogin) AppRun.follow(loginIntent), "login.test@example.com");
        assertTrue("login did not finish", login.isFinishing());
        // The login closes with result code 86, and handing that same code back to the main screen
        // below is what makes it open the uploads.
        assertEquals(86, shadowOf(login).getResultCode());
        int regId = new Utils(login).getRegIdVdo();
        // The id the server handed out is kept through Utils, and the test requires it to be at
        // least 1000.
        assertTrue(regId >= 1000);

        // Robolectric does not pass results between activities, so the login's result is delivered
        // to the main screen by hand, paired with the intent that started the login.
        shadowOf(main).receiveResult(loginIntent, 86, new Intent());
        Intent uploads = AppRun.nextStarted(2000);
        assertEquals("com.peltevex.app.sdownloader.MyUploadActivity", uploads.getComponent().getClassName());
        // The uploads screen must be opened for the new user's id through the uploadedBy extra; 0
        // is only the default for a missing extra.
        assertEquals(regId, uploads.getIntExtra("uploadedBy", 0));
    }

    @Test
    public void googleSignInAsksForTheEmailRefusesABlankOneAndSignsUpWhenTheScreenHandsBackItsResult() throws Exception {
        MainActivitys main = home();
        // Cleared here so the assertNull below sees only dialogs shown after this point.
        ShadowDialog.reset();
        main.findViewById(R.id.menuRight).performClick();
        VideoLogin login = (VideoLogin) AppRun.follow(AppRun.nextStarted(2000));
        login.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = AppRun.nextStarted(2000);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // A cancelled sign-in must show exactly this toast text and open no e-mail dialog.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("12500: Google sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        login.findViewById(R.id.sign_in_button).performClick();
        // An OK result with an empty Intent is enough for the login to go on and ask for the
        // e-mail.
        shadowOf(login).receiveResult(AppRun.nextStarted(2000), Activity.RESULT_OK, new Intent());
        Dialog dialog = emailDialog(login);
        // Submitting while the field is still empty must show the pls_enter_email toast and leave
        // the dialog open.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(login.getString(R.string.pls_enter_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        submit(login, dialog, "google.user@example.com");
        assertTrue("login did not finish", login.isFinishing());
        assertEquals(86, shadowOf(login).getResultCode());
        assertTrue(new Utils(login).getRegIdVdo() >= 1000);
    }

    @Test
    public void refusedEmailShowsTheServerMessageAndLeavesTheUserLoggedOut() throws Exception {
        home();
        // VideoLogin is started directly rather than through the profile button; home() beforehand
        // sets the tutor flag and the language.
        VideoLogin login = signUp(AppRun.start(VideoLogin.class), "not-an-address");
        assertFalse(login.isFinishing());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Please enter a valid e-mail address", ((TextView) shown.findViewById(R.id.txt)).getText().toString());
        // getRegIdVdo() returns an Integer here, so intValue() compares it with 0 as an int; 0
        // means no one is signed up.
        assertEquals(0, new Utils(login).getRegIdVdo().intValue());
    }

    @Test
    public void sameEmailSignsInToTheSameAccount() throws Exception {
        home();
        int first = new Utils(signUp(AppRun.start(VideoLogin.class), "again@example.com")).getRegIdVdo();
        // Setting the stored id back to 0 logs the user out before the second sign-up, so both ids
        // come from the server for the same e-mail.
        new Utils(RuntimeEnvironment.getApplication()).setRegIdVdo(0);
        int second = new Utils(signUp(AppRun.start(VideoLogin.class), "again@example.com")).getRegIdVdo();
        assertEquals(first, second);
    }
}

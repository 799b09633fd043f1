/*
 * Tests for the feedback screen. send picks a subject position in the spinner, types the text,
 * submits it, and polls shown dialogs until one has a message view; it returns that message.
 * lastFeedback reads the test server's stored feedback.json and returns the last entry for a
 * registration id, or null. One test checks that a padded comment with subject 6 is stored
 * trimmed; the other checks that blank text or subject 0 is refused and nothing is stored.
 */
package com.peltevex.app.sdownloader;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.google.gson.JsonElement;
import com.peltevex.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.install();
        NewsTest.mainScreen();
        // Every test starts as registration id 41. The refusal test switches to 42 so that entries
        // stored by other tests cannot satisfy its null check.
        new Utils(RuntimeEnvironment.getApplication()).setRegIdVdo(41);
    }

    private static String send(int subject, String text) {
        ContactusFeedbackVdoAcvtivity screen = AppRun.start(ContactusFeedbackVdoAcvtivity.class);
        ((Spinner) screen.findViewById(R.id.SpamSpinner)).setSelection(subject);
        AppRun.nextDialog(50);
        ((EditText) screen.findViewById(R.id.edtSpamFeedback)).setText(text);
        // Forgets earlier dialogs, so the loop below only finds the reply to this submit.
        ShadowDialog.reset();
        screen.findViewById(R.id.textsubmit).performClick();
        // The poll stops after 10000 ms. If no dialog with a message view has appeared by then,
        // shown may be null and the return line fails the test.
        long end = System.currentTimeMillis() + 10000;
        Dialog shown;
        do {
            shown = AppRun.nextDialog(50);
        } while ((shown == null || shown.findViewById(R.id.message) == null) && System.currentTimeMillis() < end);
        return ((TextView) shown.findViewById(R.id.message)).getText().toString();
    }

    private static String lastFeedback(int regId) {
        String last = null;
        for (JsonElement e : TestServer.get().store.get("feedback.json").getAsJsonArray()) {
            // Keeps overwriting last, so the newest matching entry wins. With no match, null is
            // returned.
            if (e.getAsJsonObject().get("regId").getAsInt() == regId) last = e.toString();
        }
        return last;
    }

    @Test
    public void feedbackWithASubjectIsSentAndAcknowledged() throws Exception {
        String app = "Status not uploaded";
        // The two spaces on each side must be gone in the stored comment. The expected JSON also
        // fixes the field order subjectId, regId, comment.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedbacksubmited), send(6, "  " + app + "  "));
        assertEquals("{\"subjectId\":6,\"regId\":41,\"comment\":\"" + app + "\"}", lastFeedback(41));
    }

    @Test
    public void emptyFeedbackOrNoSubjectIsRefusedWithoutSending() {
        new Utils(RuntimeEnvironment.getApplication()).setRegIdVdo(42);
        String refused = RuntimeEnvironment.getApplication().getString(R.string.coomon_enter_feedback);
        assertEquals(refused, send(3, "   "));
        // Spinner position 0 counts as no subject, even though the text is not blank.
        assertEquals(refused, send(0, "The app crashed"));
        assertNull(lastFeedback(42));
    }
}

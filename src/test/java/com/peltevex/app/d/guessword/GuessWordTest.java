/*
 * Tests the guess-the-word game end to end against the test server: the level list from the games
 * tab, letter taps into answer slots, a wrong answer, both hints, and level progress stored on the
 * server. logIn fills the local database as a login would. openLevel1 opens level 1, whose answer
 * is PENCIL, directly. b(), tapLetter() and slots() reach the answer-slot buttons b0 upward and
 * the pool buttons b100 to b115 by resource name. waitFor and settle run the main looper while the
 * app's background calls come back.
 */
package com.peltevex.app.d.guessword;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.aes.Crypto;
import com.peltevex.app.retrofit.ApiUtils;
import com.peltevex.app.sdownloader.MainActivitys;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guess the word, from the main screen's games tab, logged in. */
@RunWith(RobolectricTestRunner.class)
public class GuessWordTest {
    // The words VideoLogin's CreateDBTask stores at login: level i+1, picture w, answer W.
    static final String WORDS = "pencil railroad mousetrap doorweigh checkbook cupcake milkshake laptop airfare heartburn goldfish great corkscrew moonlight spacebar hairnet greenhouse mangle mischief tablespoon keyboard peasant sandwich kneecap eardrum peanuts alphabet stopwatch earring pinkeye rainbow database illegal honeymoon snowglobe bookcase slapjack lightbulb laundry carpet friday feedback pancake beanbag shortstop jigsaw horseshoe footsteps limestone parent icebox overnight necklace insult stallion strawberry icecream footprint hotdog network cockpit express nightmare doorstep windmill corndog football ladybug fruitcake lawsuit superbowl million layoff firewood potluck teaspoon mouthwash headlight lipstick cannot haircut cellphone penknee handshake jellyfish payroll jumprope clothespin manhole cornbread suitcase spyglass forklift jaywalk candycane teapot webmail";

    /**
     * The Robolectric application for the current test; all the helpers use it for preferences,
     * the database and the API.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.install();
        // Points the app's API base at the test server; this must happen before any screen makes a
        // call.
        app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).edit()
                .putString("baseAPI", TestServer.get().baseUrl()).commit();
    }

    /** What a successful login leaves: the user id, and the words CreateDBTask adds (twice: two logins). */
    static void logIn(Application app, int regId) {
        // Each test uses its own id (1000, 1001), and the server levels are then read back for
        // that same id.
        new Utils(app).setRegIdVdo(regId);
        // Runs twice so that every word is stored twice; the level-list test checks that the
        // duplicates still give one tile per word.
        for (int login = 0; login < 2; login++) {
            DatabaseHandler db = new DatabaseHandler(app);
            db.addUser();
            String[] words = WORDS.split(" ");
            for (int i = 0; i < words.length; i++) {
                // The level is the 1-based position, so index 0 "pencil" becomes Logo("pencil",
                // "PENCIL", 1); this is why level 1's answer is PENCIL.
                db.addLogoEN(new Logo(words[i], words[i].toUpperCase(), i + 1));
            }
        }
    }

    /** Taps a game's tile on the main screen's games tab; returns the intent it sends. */
    public static Intent fromGamesTab(Application app, int tile) {
        // Gives every MediaPlayer source a 100 ms duration, so the sounds played on taps can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        com.peltevex.app.games.GamesTest.gamesTab().findViewById(tile).performClick();
        // Null if no activity starts within 2000 ms.
        return AppRun.nextStarted(2000);
    }

    /**
     * Idles the main looper and sleeps between checks, so that both posted UI work and replies
     * from background threads make progress; the test fails after 15 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            AppRun.sleep();
        }
    }

    /** Lets the app's other pending calls (the list loads twice) come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // A fixed 1.5 s wait that still runs the looper, for calls the test has no condition to
        // wait on.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private GameActivity openLevel1() {
        logIn(app, 1001);
        // Stores levelNo 1 to match the curentlv extra, so the game opens on level 1.
        app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).edit().putInt("levelNo", 1).commit();
        return AppRun.start(GameActivity.class, new Intent(app, GameActivity.class).putExtra("curentlv", 1));
    }

    private static Button b(Activity game, int i) {
        // Looks the id up by name, e.g. i = 3 gives the id named b3; the low numbers are answer
        // slots and 100–115 the 16 pool letters.
        return game.findViewById(game.getResources().getIdentifier("b" + i, "id", game.getPackageName()));
    }

    /** Taps the first pool button showing this letter. */
    private static Button tapLetter(Activity game, char letter) {
        // Scans the pool in id order; a used letter turns INVISIBLE, so a repeated letter is taken
        // from its next visible copy.
        for (int i = 100; i < 116; i++) {
            Button button = b(game, i);
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(String.valueOf(letter))) {
                button.performClick();
                return button;
            }
        }
        throw new AssertionError("no pool letter " + letter);
    }

    private static String slots(Activity game, int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Empty slots add nothing, so after clearing slot 0 of "PE" the two slots read "E".
            text.append(b(game, i).getText());
        }
        return text.toString();
    }

    @Test
    public void levelListOpensTheWordAndTheRightWordAdvancesTheLevelOnTheServer() throws Exception {
        logIn(app, 1000);
        Activity levels = AppRun.follow(fromGamesTab(app, R.id.layout_guessceleb));
        RecyclerView grid = levels.findViewById(R.id.rv_days);
        // Waits for the first load to finish before the two extra refreshes run alongside each
        // other.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        ((LevelActivity) levels).onRefresh();
        ((LevelActivity) levels).onRefresh();
        settle();
        assertEquals("one tile a word, though two loads ran at once and the words were added at two logins", 97, grid.getAdapter().getItemCount());
        // A fixed measure and layout make the grid bind a view holder for position 0, which the
        // click below needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("curentlv", 0));

        GameActivity game = (GameActivity) AppRun.follow(next);
        assertNotNull(((android.widget.ImageView) game.findViewById(R.id.logoImage)).getDrawable());
        // PENCIL has six letters, so slots b0 to b5 are shown and b6 is gone.
        assertEquals(View.VISIBLE, b(game, 5).getVisibility());
        assertEquals(View.GONE, b(game, 6).getVisibility());
        for (char c : "PENCIL".toCharArray()) {
            tapLetter(game, c);
        }
        // The sixth correct letter completes the word and opens the success dialog, whose
        // hint2_txt shows the answer.
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("PENCIL", ((TextView) success.findViewById(R.id.hint2_txt)).getText().toString());
        // iptal closes the dialog and ends the game; the server is only checked once the game is
        // finishing.
        success.findViewById(R.id.iptal).performClick();
        waitFor(game::isFinishing);

        String reply = ApiUtils.getAPIService(app).getGuessCelebList(1000).execute().body();
        // Reads the level back through the app's own encrypted API; currentLevel 2 means level 1
        // was recorded as solved.
        assertEquals(2, new JSONObject(Crypto.Decrypt(reply, app)).getInt("currentLevel"));
    }

    @Test
    public void aTappedLetterFillsTheFirstEmptySlotAndTappingTheSlotSendsItBack() {
        GameActivity game = openLevel1();
        // Tapping slot 0 sends P back to its own pool button and shows it again. The next letter
        // then fills the first empty slot, which is slot 0 again, giving "CE".
        Button p = tapLetter(game, 'P');
        Button e = tapLetter(game, 'E');
        assertEquals("PE", slots(game, 2));
        assertEquals(View.INVISIBLE, p.getVisibility());
        b(game, 0).performClick();
        assertEquals("E", slots(game, 2));
        assertEquals(View.VISIBLE, p.getVisibility());
        assertEquals("P", p.getText().toString());
        tapLetter(game, 'C');
        assertEquals("the next letter goes to the emptied first slot", "CE", slots(game, 2));
        assertEquals(View.INVISIBLE, e.getVisibility());
    }

    @Test
    public void aWrongWordShakesTheSlotsAndShowsNoSuccess() {
        GameActivity game = openLevel1();
        // LICNEP uses exactly PENCIL's letters in the wrong order, so all six slots fill but no
        // success dialog opens; the shake shows as an animation set on slot 0.
        for (char c : "LICNEP".toCharArray()) {
            tapLetter(game, c);
        }
        assertEquals("LICNEP", slots(game, 6));
        assertNotNull(b(game, 0).getAnimation());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void placeALetterHintFixesOneRightLetterThatATapCannotSendBack() {
        GameActivity game = openLevel1();
        game.findViewById(R.id.btnhint).performClick();
        // Each getLatestDialog call returns the dialog the previous click opened: hint1 chooses
        // placing a letter, and watch confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.hint1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch).performClick();
        String placed = slots(game, 6).trim();
        assertEquals(1, placed.length());
        // PENCIL has no repeated letter, so indexOf gives the one slot where the placed letter
        // belongs.
        Button slot = b(game, "PENCIL".indexOf(placed));
        assertEquals(placed, slot.getText().toString());
        // A placed letter takes this fixed colour, and tapping its slot leaves it in place, unlike
        // a letter placed by tapping.
        assertEquals(android.graphics.Color.rgb(106, 128, 255), slot.getCurrentTextColor());
        slot.performClick();
        assertEquals(placed, slot.getText().toString());
    }

    private static String poolLetters(Activity game) {
        StringBuilder pool = new StringBuilder();
        for (int i = 100; i < 116; i++) {
            pool.append(b(game, i).getText());
        }
        // Sorting makes the check independent of the pool's shuffled order; emptied buttons add
        // nothing, so "CEILNP" means only PENCIL's letters remain out of 16.
        char[] letters = pool.toString().toCharArray();
        java.util.Arrays.sort(letters);
        return new String(letters);
    }

    @Test
    public void removeLettersHintSendsAMisplacedLetterBackTappableEmptiesFillersAndKeepsThemEmptyAfterRefresh() throws Exception {
        GameActivity game = openLevel1();
        Button e = tapLetter(game, 'E');
        game.findViewById(R.id.btnhint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch).performClick();
        // The remove hint also clears the slots, so the E tapped earlier is back on its pool
        // button and can be tapped again.
        assertEquals("", slots(game, 6));
        assertEquals(View.VISIBLE, e.getVisibility());
        assertEquals("E", e.getText().toString());
        assertEquals("CEILNP", poolLetters(game));
        // getHarfKaldir(1) records that this hint was used on level 1; the refresh below relies on
        // it to keep the fillers removed.
        assertEquals(1, new DatabaseHandler(app).getHarfKaldir(1));

        game.findViewById(R.id.refresh).performClick();
        // refresh finishes this game and starts it again for the same level, whose pool must again
        // hold only CEILNP.
        Intent again = AppRun.nextStarted(2000);
        assertTrue(game.isFinishing());
        assertEquals(1, again.getIntExtra("curentlv", 0));
        assertEquals("CEILNP", poolLetters(AppRun.follow(again)));
    }
}

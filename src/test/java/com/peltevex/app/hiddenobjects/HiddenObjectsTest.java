/*
 * Drives the hidden-objects game under Robolectric against the test server, whose base URL setUp
 * writes into the app's preferences before each test. The first test goes from the games tab to
 * the level grid, opens level 1, clears five rounds by tapping each target's tile, then asks the
 * server whether the level rose to 2. The second test starts a level directly, lets rounds run out
 * on the idled main looper, and checks the hint's ring and the timer. Helpers find views by
 * resource name and read the activity's picture arrays by reflection to learn which picture each
 * tile shows.
 */
package com.peltevex.app.hiddenobjects;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.aes.Crypto;
import com.peltevex.app.retrofit.ApiUtils;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.peltevex.app.d.guessword.GuessWordTest.fromGamesTab;
import static com.peltevex.app.d.guessword.GuessWordTest.settle;
import static com.peltevex.app.d.guessword.GuessWordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hidden objects, from the main screen's games tab, logged in. */
@RunWith(RobolectricTestRunner.class)
public class HiddenObjectsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.install();
        // The server URL is stored under "baseAPI" so that the screens' API calls go to the test
        // server.
        app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).edit()
                .putString("baseAPI", TestServer.get().baseUrl()).commit();
    }

    /**
     * Resolves an id name such as "imag7" through getIdentifier in the game's package; an unknown
     * name gives id 0.
     */
    private static ImageView view(Activity game, String name) {
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    /** The index in the game's pictures (assets/hidden) of what a view shows; -1 for none. */
    private static int picture(Activity game, ImageView view, String array) {
        // Reads the named array field of HiddenobectActivity whatever its access and finds the
        // view's current drawable in it with indexOf. Because indexOf uses equals, a match needs
        // the activity to have set one of the very objects held in that array.
        try {
            java.lang.reflect.Field field = HiddenobectActivity.class.getDeclaredField(array);
            field.setAccessible(true);
            return java.util.Arrays.asList((Object[]) field.get(game)).indexOf(view.getDrawable());
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a renamed field, become test failures instead of
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The tile (1..20) showing the picture of target 1 or 2. */
    private static int tileOf(Activity game, int target) {
        // The target's picture is looked up in "drawables1" while the tiles are looked up in
        // "drawables". A match therefore needs both arrays to hold the same picture at the same
        // index. The scan runs from tile 1 to tile 20 and returns the first match.
        int wanted = picture(game, view(game, "imgObject" + target), "drawables1");
        for (int n = 1; n <= 20; n++) {
            if (picture(game, view(game, "imag" + n), "drawables") == wanted) {
                return n;
            }
        }
        // Reached only when no tile shows the target's index.
        throw new AssertionError("target " + target + " is on no tile");
    }

    private static String outOf(Activity game) {
        return ((TextView) game.findViewById(R.id.txtOutOf)).getText().toString();
    }

    @Test
    public void levelListOpensAGameAndFindingEveryTargetOfFiveRoundsAdvancesTheLevelOnTheServer() throws Exception {
        // Registered id 2000 is the same id that getFindObjectList(2000) reads at the end, so the
        // level checked there is this user's.
        new Utils(app).setRegIdVdo(2000);
        Activity levels = AppRun.follow(fromGamesTab(app, R.id.layout_findobject));
        RecyclerView grid = levels.findViewById(R.id.levelrecycler);
        // The grid fills asynchronously from the server. The two back-to-back onRefresh calls then
        // start overlapping loads, and after settle the adapter must hold exactly 30 items, one
        // tile per level, not a doubled list.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        ((LevelHiddenObject) levels).onRefresh();
        ((LevelHiddenObject) levels).onRefresh();
        settle();
        assertEquals("two loads at once still give one tile a level", 30, grid.getAdapter().getItemCount());
        // Measuring and laying out the grid creates its view holders; without layout,
        // findViewHolderForAdapterPosition has nothing to return for position 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = AppRun.nextStarted(2000);
        // The first tile starts the game with extra "curentlv" equal to 1.
        assertEquals(1, next.getIntExtra("curentlv", 0));

        Activity game = AppRun.follow(next);
        for (int round = 1; round <= 5; round++) {
            // In each round the counter reads "round/5", target 1 lies on tiles 1-10 and target 2
            // on tiles 11-20. All 20 tiles show different pictures, and none is index -1 (no
            // match) or the array's first entry, 0.
            assertEquals(round + "/5", outOf(game));
            int first = tileOf(game, 1), second = tileOf(game, 2);
            assertTrue("target 1 among tiles 1-10", first <= 10);
            assertTrue("target 2 among tiles 11-20", second > 10);
            java.util.Set<Integer> shown = new java.util.HashSet<>();
            for (int n = 1; n <= 20; n++) {
                shown.add(picture(game, view(game, "imag" + n), "drawables"));
            }
            assertEquals("20 different pictures", 20, shown.size());
            assertFalse(shown.contains(-1) || shown.contains(0));
            // The wrong tap uses tile 2 when target 1 sits on tile 1, else tile 1. It can never
            // hit target 1, and it never hits target 2, which is always above 10.
            int other = first == 1 ? 2 : 1;
            view(game, "imag" + other).performClick();
            assertNotNull("a wrong tap changes nothing", view(game, "imag" + other).getDrawable());
            // Finding target 1 clears its tile and the target slot but leaves the counter
            // unchanged. Only tapping target 2 ends the round, so the next pass sees "round+1/5".
            view(game, "imag" + first).performClick();
            assertNull(view(game, "imag" + first).getDrawable());
            assertNull(view(game, "imgObject1").getDrawable());
            assertEquals(round + "/5", outOf(game));
            view(game, "imag" + second).performClick();
        }
        // After the fifth round, the latest dialog reports a total of "5". Its OK finishes the
        // game, and the server's decrypted reply for id 2000 must then give currentLevel 2.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.you_found_total_ob, "5"),
                ((TextView) result.findViewById(R.id.taxtTotalQuestion)).getText().toString());
        result.findViewById(R.id.txtOk).performClick();
        waitFor(game::isFinishing);

        String reply = ApiUtils.getAPIService(app).getFindObjectList(2000).execute().body();
        assertEquals(2, new JSONObject(Crypto.Decrypt(reply, app)).getInt("currentLevel"));
    }

    @Test
    public void aTimedOutRoundMovesOnAndTheHintRingsTheTileOfTheTargetLeftAndLetsTheTimeRunOn() {
        new Utils(app).setRegIdVdo(2001);
        // Starts level 3 without the level list. Idling 21 seconds of looper time lets the first
        // round run out, so the counter shows 2/5.
        Intent intent = new Intent(app, HiddenobectActivity.class).putExtra("curentlv", 3);
        Activity game = AppRun.start(HiddenobectActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("2/5", outOf(game));
        // Tiles 16 and 17 were ringed wrongly: let rounds time out until target 2 stands on one.
        for (int rounds = 0; rounds < 40 && tileOf(game, 2) != 16 && tileOf(game, 2) != 17; rounds++) {
            if (outOf(game).equals("5/5")) {
                game = AppRun.start(HiddenobectActivity.class, intent);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            }
        }
        int second = tileOf(game, 2);
        // Finding target 1 first leaves target 2 as the only target left. The hint, taken through
        // the dialog's watch button, must then give a background to that tile alone, and the loop
        // checks every tile against this.
        view(game, "imag" + tileOf(game, 1)).performClick();
        game.findViewById(R.id.txtHintCount).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch).performClick();
        for (int n = 1; n <= 20; n++) {
            assertEquals("ring on tile " + n, n == second, view(game, "imag" + n).getBackground() != null);
        }
        // The latest dialog then shows the video-loading text. Comparing the timer text before and
        // after 3 idle seconds shows that the countdown keeps running.
        assertEquals(app.getString(R.string.video_loading),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
        TextView time = game.findViewById(R.id.textViewTime);
        String left = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("the round's time runs on after the hint", left, time.getText().toString());
    }
}

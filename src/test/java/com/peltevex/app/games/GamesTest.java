/*
 * Robolectric tests that drive the main screen's games tab and three of its games with real clicks
 * and synthesized touches, then check which screens start, which dialogs show and which level the
 * server stores for the user. setUp runs before each test: it points the app at the test server
 * through shared preferences and gives every media source a fixed length. The helpers chain
 * together: gamesTab selects the tab, tapTile optionally logs in and taps a tile, and openLevelOne
 * follows into the level list and taps level 1. waitFor pumps the main looper until a condition
 * holds, failing after 15 seconds. Each test uses its own user id, so the levels it advances on
 * the server are its own.
 */
package com.peltevex.app.games;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.aes.Crypto;
import com.peltevex.app.bp.JigSawActivity;
import com.peltevex.app.bp.LevelsJoinPartsActivity;
import com.peltevex.app.bp.ResultDialogActivity;
import com.peltevex.app.bp.structure.PuzzleView;
import com.peltevex.app.bp.structure.TileModel;
import com.peltevex.app.bp.structure.TileView;
import com.peltevex.app.coloredpipes.GameActivity;
import com.peltevex.app.coloredpipes.LevelsColoredActivity;
import com.peltevex.app.d.finddiff.FindDiffActivity;
import com.peltevex.app.d.finddiff.LevelFindDiffernce;
import com.peltevex.app.d.finddiff.Prefs;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The games tab and its games (find the difference, colored pipes, join parts), each from the
 * tab through its level list, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GamesTest {

    /**
     * The Robolectric application, used here for preferences, strings, the Utils login store and
     * the API service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.install();
        // What the splash stores: the server's address.
        app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).edit()
                .putString("baseAPI", TestServer.get().baseUrl()).commit();
        // Every media source reports a 100 ms length and no preparation delay; without this the
        // shadow player has no information for a source the games try to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The main screen on its games tab. */
    public static MainActivitys gamesTab() {
        // The tab is found by its label rather than its position, so the search below does not
        // depend on tab order.
        MainActivitys main = AppRun.start(MainActivitys.class);
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.main_tabs);
        // getText returns a CharSequence, so contentEquals compares the characters; every tab
        // whose label matches is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.tab_games).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Runs the queued tab-switch work so the games tab's views exist before any tile is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Dialogs shown by the tab that opens first would otherwise be returned by
        // ShadowDialog.getLatestDialog in the tests.
        ShadowDialog.reset(); // the first tab's dialogs (the feed's optional update) are not the games'
        return main;
    }

    /** Logs in as a successful login does, opens the games tab and taps a tile. */
    private Intent tapTile(int user, int tile) {
        // User 0 stands for a logged-out state: no registration id is stored, so the tile shows
        // the login dialog instead of starting a screen.
        if (user != 0) {
            new Utils(app).setRegIdVdo(user);
        }
        MainActivitys main = gamesTab();
        main.findViewById(tile).performClick();
        // With no login there is no started intent to wait for, so null is returned and the caller
        // looks for the dialog instead.
        return user == 0 ? null : AppRun.nextStarted(2000);
    }

    /** Opens a game's level list from the tab (its levels listed once) and taps the card of level 1. */
    private Activity openLevelOne(int user, int tile, int cardId, int levels) throws Exception {
        Activity list = AppRun.follow(tapTile(user, tile));
        // A one-element array lets the lambda hand the grid it found back to this method.
        RecyclerView[] grid = new RecyclerView[1];
        // Waits until a RecyclerView with an adapter exists and its first row is bound, which
        // means the level reply has arrived.
        waitFor(() -> {
            grid[0] = visibleGrid(list.getWindow().getDecorView());
            return grid[0] != null && grid[0].findViewHolderForAdapterPosition(0) != null;
        });
        // Another 500 ms of wall time lets any later reply land before the rows are counted, so a
        // list that is filled twice shows a doubled count and fails the check.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(levels, grid[0].getAdapter().getItemCount());
        grid[0].findViewHolderForAdapterPosition(0).itemView.findViewById(cardId).performClick();
        // Tapping the level 1 card must start the game with the extra "curentlv" equal to 1; a
        // missing extra reads as 0.
        Intent game = AppRun.nextStarted(2000);
        assertEquals(1, game.getIntExtra("curentlv", 0));
        return AppRun.follow(game);
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree that already has an
     * adapter, or null if there is none.
     */
    private static RecyclerView visibleGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = visibleGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The deadline is 15 seconds of wall time. Each pass runs the main looper's pending work and
     * then pauses through AppRun.sleep, so replies from the server can arrive between checks.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            AppRun.sleep();
        }
    }

    /** Lets time pass with the screen drawn, so its view animations run to their end. */
    private static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is 0, so the screen must already be
        // laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are the same, and the meta state is 0, so every event
        // stands alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Only the most recent dialog is checked. It must be showing and contain a TextView whose text
     * equals the given string exactly, so an older dialog with the same text does not count.
     */
    private Dialog dialogShowing(String text) {
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing()
                    && textIn(dialog[0].getWindow().getDecorView(), text);
        });
        return dialog[0];
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; a partial match
     * does not count.
     */
    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The level the server keeps for the user, through the app's own API. */
    private int serverLevel(retrofit2.Call<String> call) throws Exception {
        // Runs the call synchronously, decrypts the reply with the app's own Crypto, and reads
        // "currentLevel" from the resulting JSON.
        return new JSONObject(Crypto.Decrypt(call.execute().body(), app)).getInt("currentLevel");
    }

    @Test
    public void gamesTabLoggedOutAsksToLogInAndOkOpensTheLoginScreen() {
        // Logged out, so nothing starts; the tile shows the login prompt instead.
        tapTile(0, R.id.layout_joinparts);
        Dialog dialog = dialogShowing(app.getString(R.string.game_play_login));
        dialog.findViewById(R.id.txt_okay).performClick();
        // The login screen's class is named as a string, because that class is not imported here.
        assertEquals("com.peltevex.app.sdownloader.VideoLogin", AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void gamesTabTilesOpenTheFiveLevelLists() {
        MainActivitys main = gamesTab();
        // The registration id is stored after the tab is open; the tiles read it when clicked, so
        // each click starts its level list.
        new Utils(app).setRegIdVdo(901);
        int[] tiles = {R.id.layout_finddiff, R.id.layout_findobject, R.id.layout_guessceleb, R.id.layout_coloredpipes, R.id.layout_joinparts};
        String[] lists = {LevelFindDiffernce.class.getName(), "com.peltevex.app.hiddenobjects.LevelHiddenObject",
                "com.peltevex.app.d.guessword.LevelActivity", LevelsColoredActivity.class.getName(), LevelsJoinPartsActivity.class.getName()};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(lists[i], AppRun.nextStarted(2000).getComponent().getClassName());
        }
    }

    @Test
    public void findTheDifferenceAllFoundPostsTheCountShowsTheResultAndAdvancesTheStage() throws Exception {
        // The find-the-difference level list must hold 63 levels.
        FindDiffActivity game = (FindDiffActivity) openLevelOne(902, R.id.layout_finddiff, R.id.cardView, 63);
        game.findViewById(R.id.imgSound).performClick();
        // Tapping the sound icon turns sound off and saves the setting to Prefs right away.
        assertFalse("the sound setting is saved", Prefs.getSoundPref(app));
        View photo = game.findViewById(R.id.imgGamePhoto2);
        // The photo has no width until layout, and the scale factors below depend on it.
        waitFor(() -> photo.getWidth() > 0);
        frames(game, 100);
        // The three taps are given on a 240 by 160 grid and scaled to the view; for a
        // 480-pixel-wide view, sx is 2, so the point (120, 80) is tapped at x = 240.
        float sx = photo.getWidth() / 240f, sy = photo.getHeight() / 160f;
        for (int[] p : new int[][]{{40, 40}, {120, 80}, {200, 120}}) {
            touch(photo, MotionEvent.ACTION_DOWN, p[0] * sx, p[1] * sy);
        }
        assertEquals(app.getString(R.string.found) + " : 3/3", ((TextView) game.findViewById(R.id.tvHitCount)).getText().toString());
        // 600 ms of drawn frames lets the found-point animations end before the result dialog is
        // expected.
        frames(game, 600);
        dialogShowing(app.getString(R.string.you_found_total, "3"));
        // Solving level 1 moves the server's stored level for this user to 2.
        assertEquals(2, serverLevel(ApiUtils.getAPIService(app).getFindDiffList(902)));
    }

    @Test
    public void findTheDifferenceWrongTapCostsALifeHintRevealsAPointAndNoLivesEndsTheStage() throws Exception {
        FindDiffActivity game = (FindDiffActivity) openLevelOne(903, R.id.layout_finddiff, R.id.cardView, 63);
        View photo = game.findViewById(R.id.imgGamePhoto1);
        waitFor(() -> photo.getWidth() > 0);
        frames(game, 100);
        // The corner point (5, 5) is not one of the differences, so the tap is a miss.
        touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
        frames(game, 800);
        ImageView[] lives = {game.findViewById(R.id.error1), game.findViewById(R.id.error2), game.findViewById(R.id.error3)};
        // Lives are spent from the last one: after one miss, error3 shows the unfilled drawable
        // and error2 is still filled.
        assertEquals(R.drawable.unfilled, shadowOf(lives[2].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.fill, shadowOf(lives[1].getDrawable()).getCreatedFromResId());

        // The timer view opens a dialog, and its watch button reveals one difference, which raises
        // the found count to 1 of 3.
        game.findViewById(R.id.timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch).performClick();
        assertEquals(app.getString(R.string.found) + " : 1/3", ((TextView) game.findViewById(R.id.tvHitCount)).getText().toString());

        // Two more misses use up the remaining lives, with 800 ms of frames after each so the miss
        // animation finishes.
        touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
        frames(game, 800);
        touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
        frames(game, 800);
        assertEquals(R.drawable.unfilled, shadowOf(lives[0].getDrawable()).getCreatedFromResId());
        // Confirming the no-lives dialog ends the stage by finishing the activity.
        dialogShowing(app.getString(R.string.no_lives_left)).findViewById(R.id.txt_okay).performClick();
        assertTrue(game.isFinishing());
    }

    /**
     * The gesture presses at the centre of the first cell, moves through the centre of every
     * listed cell (the first one included), and lifts at the last. With 80-pixel cells, cell (2,
     * 1) is touched at (200, 120). Cells are given as column, row.
     */
    private static void drag(View board, int cell, int[]... cells) {
        touch(board, MotionEvent.ACTION_DOWN, cells[0][0] * cell + cell / 2f, cells[0][1] * cell + cell / 2f);
        for (int[] c : cells) {
            touch(board, MotionEvent.ACTION_MOVE, c[0] * cell + cell / 2f, c[1] * cell + cell / 2f);
        }
        touch(board, MotionEvent.ACTION_UP, cells[cells.length - 1][0] * cell + cell / 2f, cells[cells.length - 1][1] * cell + cell / 2f);
    }

    @Test
    public void coloredPipesJoiningEveryPairSolvesTheLevelAndTheServerOpensTheNext() throws Exception {
        // The colored-pipes level list must hold 150 levels.
        Activity game = openLevelOne(904, R.id.layout_coloredpipes, R.id.cardview_new, 150);
        ViewGroup container = game.findViewById(R.id.board_container);
        // Children 0 to 24 of the container are the 5 by 5 cells, indexed row × 5 + column, as the
        // checks in the next test read them; child 25 is the view that takes the touches.
        View board = container.getChildAt(25);
        // The cell size is taken from the board's layout width split into 5 columns.
        int cell = board.getLayoutParams().width / 5;
        for (int row = 0; row < 5; row++) {
            // Each row is dragged from column 0 to column 4, so a pair whose dots sit at both ends
            // of each row gets joined.
            drag(board, cell, new int[]{0, row}, new int[]{1, row}, new int[]{2, row}, new int[]{3, row}, new int[]{4, row});
        }
        dialogShowing(app.getString(R.string.level_solved));
        assertEquals(2, serverLevel(ApiUtils.getAPIService(app).getjoinPointsList(904)));
    }

    @Test
    public void coloredPipesPipeStopsAtAnotherDotAndCutsThePipeItCrosses() throws Exception {
        Activity game = openLevelOne(905, R.id.layout_coloredpipes, R.id.cardview_new, 150);
        ViewGroup container = game.findViewById(R.id.board_container);
        View board = container.getChildAt(25);
        int cell = board.getLayoutParams().width / 5;
        // Pipe A goes down from (0, 0), but cell (0, 1) holds B's dot, so that cell (index 5)
        // stays hidden.
        drag(board, cell, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2});
        assertEquals("A can't enter B's dot", View.GONE, container.getChildAt(5).getVisibility());
        drag(board, cell, new int[]{0, 1}, new int[]{1, 1}, new int[]{2, 1});
        // Clears the redraw flag on cell (1, 1), so the check below only sees a redraw caused by
        // A's crossing.
        shadowOf(container.getChildAt(6)).clearWasInvalidated();
        // A now runs through (1, 1), which B's pipe occupies, and ends at (1, 2).
        drag(board, cell, new int[]{0, 0}, new int[]{1, 0}, new int[]{1, 1}, new int[]{1, 2});
        // The part of B beyond the crossing, cell (2, 1) at index 7, is removed.
        assertEquals("B is cut where A crosses", View.GONE, container.getChildAt(7).getVisibility());
        assertTrue("the crossed cell is redrawn in A's colour", shadowOf(container.getChildAt(6)).wasInvalidated());
        assertEquals(View.VISIBLE, container.getChildAt(11).getVisibility());
        // The level is not solved, so no dialog has appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static int[] centre(TileModel tile) {
        // The centre of the tile's area rectangle, used as the point where a drag starts.
        return new int[]{tile.getmAreaRect().centerX(), tile.getmAreaRect().centerY()};
    }

    @Test
    public void joinPartsSwappingTilesHomeSolvesTheBoardPostsTheScoreAndShowsTheMoves() throws Exception {
        // The join-parts level list must hold 35 levels.
        JigSawActivity game = (JigSawActivity) openLevelOne(906, R.id.layout_joinparts, R.id.card_view, 35);
        int swaps = solve(game);
        // The moves label counts exactly the swaps that solve made.
        assertEquals(String.valueOf(swaps), ((TextView) game.findViewById(R.id.lbl_moves)).getText().toString());
        // The result screen is expected to start after a delay, so a second of looper time passes
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent result = AppRun.nextStarted(5000);
        assertEquals(ResultDialogActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(swaps, result.getIntExtra("mymoves", -1));
        Activity moves = AppRun.follow(result);
        assertEquals("You completed this level by " + swaps + " moves", ((TextView) moves.findViewById(R.id.tv_moves)).getText().toString());
        // Level 1 solved moves the server's stored level for user 906 to 2.
        assertEquals(2, serverLevel(ApiUtils.getAPIService(app).getjoinPartsList(906)));

        // Next moves on to level 2 on the same screen; solving it opens level 3.
        shadowOf(game).receiveResult(result, 104, null);
        solve(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(AppRun.nextStarted(5000));
        assertEquals(3, serverLevel(ApiUtils.getAPIService(app).getjoinPartsList(906)));
    }

    /** Drags each tile home; returns the number of swaps made. */
    private static int solve(JigSawActivity game) {
        // The board view is added to puzzle_view asynchronously; the wait ends once puzzle_view
        // holds exactly one child.
        waitFor(() -> ((ViewGroup) game.findViewById(R.id.puzzle_view)).getChildCount() == 1);
        PuzzleView board = (PuzzleView) ((ViewGroup) game.findViewById(R.id.puzzle_view)).getChildAt(0);
        int swaps = 0;
        // mTileArray is read statically. tiles[y][x] is the tile whose home is column x, row y,
        // and its getmXIndex and getmYIndex give where it sits now.
        TileModel[][] tiles = TileView.mTileArray;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                TileModel home = tiles[y][x];
                if (home.getmXIndex() != x || home.getmYIndex() != y) {
                    int[] from = centre(home);
                    // Tiles sit behind a 5-pixel gap before each column and row. With a tile width
                    // of 100, slot x = 1 has left = 100 + 10 = 110, so the drop lands at 160.
                    int left = x * TileView.mTileWidth + (x + 1) * 5, top = y * TileView.mTileHeight + (y + 1) * 5;
                    touch(board, MotionEvent.ACTION_DOWN, from[0], from[1]);
                    // Dropping on the home slot swaps the dragged tile with the tile that was
                    // there. That second tile can then be out of place, and a later slot handles
                    // it.
                    touch(board, MotionEvent.ACTION_UP, left + TileView.mTileWidth / 2f, top + TileView.mTileHeight / 2f);
                    swaps++;
                    // Confirms that the swap happened by checking the dragged tile's new column.
                    assertEquals(x, home.getmXIndex());
                }
            }
        }
        return swaps;
    }

    @Test
    public void joinPartsFreeHintShowsThePictureAndRestartDealsANewBoard() throws Exception {
        JigSawActivity game = (JigSawActivity) openLevelOne(907, R.id.layout_joinparts, R.id.card_view, 35);
        ViewGroup puzzle = game.findViewById(R.id.puzzle_view);
        waitFor(() -> puzzle.getChildCount() == 1);
        View old = puzzle.getChildAt(0);
        touch(old, MotionEvent.ACTION_DOWN, 10, 10);
        // The tile under (10, 10) is dropped at x = width + 15, which falls inside the second tile
        // (its left edge is at width + 10), so one move is counted.
        touch(old, MotionEvent.ACTION_UP, 10 + TileView.mTileWidth + 5, 10);
        assertEquals("1", ((TextView) game.findViewById(R.id.lbl_moves)).getText().toString());
        // A drop in the gap between tiles swaps nothing and counts no move.
        touch(old, MotionEvent.ACTION_DOWN, 10, 10);
        // x = width + 7 lies between the first tile's right edge (width + 5) and the second tile's
        // left edge (width + 10).
        touch(old, MotionEvent.ACTION_UP, TileView.mTileWidth + 7, 10);
        assertEquals("1", ((TextView) game.findViewById(R.id.lbl_moves)).getText().toString());

        game.findViewById(R.id.btn_hint).performClick();
        // The first hint is free and adds the full picture, hint_image, to the screen.
        assertNotNull(game.findViewById(R.id.hint_image));
        // Back closes the hint image and leaves the game open rather than finishing it.
        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(game.findViewById(R.id.hint_image));
        assertFalse(game.isFinishing());
        game.findViewById(R.id.btn_hint).performClick();
        // A second hint is refused with the max-hint dialog.
        assertEquals(app.getString(R.string.max_hint_used), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());

        // Restart replaces the board view with a new one and resets the move count to 0.
        game.findViewById(R.id.btn_restart).performClick();
        assertEquals(1, puzzle.getChildCount());
        assertTrue(puzzle.getChildAt(0) != old);
        assertEquals("0", ((TextView) game.findViewById(R.id.lbl_moves)).getText().toString());
    }
}

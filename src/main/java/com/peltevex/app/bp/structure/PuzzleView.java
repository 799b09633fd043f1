/*
 * Cuts a bitmap into a square grid of TileModel child views laid out with 5-pixel gaps, scrambles
 * them with randomJagup, and lets the user drag one tile onto another to swap them. Each swap goes
 * through changeInfo, which exchanges the two tiles' grid indices and rectangles, and queues the
 * moved tiles in needMoveTiles so showMoveTiles can slide them from old to new rectangle and empty
 * the queue. Grid counts, tile sizes and mTileArray are shared with TileView, so the four-argument
 * init must run before any shuffle or touch. The puzzle counts as solved when every tile's indices
 * match its array slot.
 */
package com.peltevex.app.bp.structure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import com.peltevex.app.R;
import com.peltevex.app.bp.JigSawActivity;
import com.peltevex.app.bp.utilities.MusicPlayer;

import java.util.ArrayList;
import java.util.Random;

public class PuzzleView extends TileView {

	/**
	 * Tile found under the press point, moved with the finger during ACTION_MOVE; it is null when
	 * the press hit a gap, and the try blocks below then leave it untouched.
	 */
	private TileModel animatedTM = null;
	/**
	 * Previous tile picked during randomJagup; each new pick swaps places with it.
	 */
	private TileModel mTargetTile = null;
	private int mXTileCount = 0;
	private int mYTileCount = 0;

	/**
	 * Tiles whose rectangles changed since the last showMoveTiles call.
	 */
	private ArrayList<TileModel> needMoveTiles = new ArrayList<TileModel>();

	private static float x1, y1, x2, y2;
	private static float xcur, ycur;
	/**
	 * Set to 1 between press and release or cancel, so a second ACTION_DOWN cannot replace the
	 * saved press point.
	 */
	static int moving = 0;

	/**
	 * Counts user swaps only; randomJagup resets it to 0 after shuffling.
	 */
	public static int mMoves = 0;

	public JigSawActivity jigSawActivity = null;

	public PuzzleView(Context context) {
		super(context);
	}

	public boolean init(int level, int screenWidth, int screenHeight,
			Bitmap bitmap) {

		init(level, screenWidth, screenHeight);
		if (bitmap == null) {
			return false;
		}

		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();

		// Integer division drops the remainder: an 802-pixel-wide bitmap over 4 columns gives
		// 200-pixel slices, and the last 2 pixels are never used.
		int mBitmapTileWidth = bitmap_width / mXTileCount;
		int mBitmapTileHeight = bitmap_height / mYTileCount;
		for (int y = 0; y < mYTileCount; y++) {
			for (int x = 0; x < mXTileCount; x++) {

				int bitmapIndex = y * mYTileCount + x;
				if (bitmapIndex > mXTileCount * mYTileCount) {
					Log.e("KHA4ti", "3");
					return false;
				}

				TileModel tileModel = new TileModel(getContext());
				Rect area = new Rect();
				// tiles are separated by a 5 pixel gap
				int left = x * mTileWidth + (x + 1) * 5;
				int top = y * mTileHeight + (y + 1) * 5;
				area.set(left, top, left + TileView.mTileWidth, top
						+ TileView.mTileHeight);

				tileModel.setmXIndex(x);
				tileModel.setmYIndex(y);
				tileModel.setmBitmapIndex(bitmapIndex);
				tileModel.setmAreaRect(area);

				// A tile keeps this array slot for good; only its stored indices and rectangle
				// change later.
				TileView.mTileArray[y][x] = tileModel;

				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, x
						* mBitmapTileWidth, y * mBitmapTileHeight,
						mBitmapTileWidth, mBitmapTileHeight);

				tileModel.setmBitmap(bitmap2);


				addView(tileModel);
			}
		}
		return true;
	}

	protected void init(int level, int screenWidth, int screenHeight) {

		switch (level) {
		case 0:
			mXTileCount = 2;
			mYTileCount = 2;

			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			// With a width of 480 and 3 columns, (480 - 4*5) / 3 = 153, so columns start at 5, 163
			// and 321 and the last ends at 474.
			mTileWidth = (mScreenWidth - (mXTileCount + 1) * 5) / mXTileCount;
			mTileHeight = (mScreenHeight - (mYTileCount + 1) * 5)
					/ mYTileCount;

			break;
		case 1:
			mXTileCount = 3;
			mYTileCount = 3;

			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			mTileWidth = (mScreenWidth - (mXTileCount + 1) * 5) / mXTileCount;
			mTileHeight = (mScreenHeight - (mYTileCount + 1) * 5)
					/ mYTileCount;
			break;
		case 2:
			mXTileCount = 4;
			mYTileCount = 4;

			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			mTileWidth = (mScreenWidth - (mXTileCount + 1) * 5) / mXTileCount;
			mTileHeight = (mScreenHeight - (mYTileCount + 1) * 5)
					/ mYTileCount;
			break;
		case 3:
			mXTileCount = 5;
			mYTileCount = 5;

			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			mTileWidth = (mScreenWidth - (mXTileCount + 1) * 5) / mXTileCount;
			mTileHeight = (mScreenHeight - (mYTileCount + 1) * 5)
					/ mYTileCount;
			break;
		case 4:
			mXTileCount = 6;
			mYTileCount = 6;

			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			mTileWidth = (mScreenWidth - (mXTileCount + 1) * 5) / mXTileCount;
			mTileHeight = (mScreenHeight - (mYTileCount + 1) * 5)
					/ mYTileCount;
			break;
		// Any other level leaves the counts and sizes from the previous call, which start at 0.
		default:
			break;
		}

		// Allocated after the counts are set so the dimensions match the chosen level.
		TileView.mTileArray = new TileModel[mYTileCount][mXTileCount];
	}

	/**
	 * Resolves both touch points to tiles; dropping on the same tile, or either point outside every
	 * tile, counts as a failed move and no move is added.
	 */
	private void doSwapAction(float firstx, float firsty, float secondx,
			float secondy) {

		TileModel tileModel1 = getClickedTile(firstx, firsty);
		TileModel tileModel2 = getClickedTile(secondx, secondy);

		if (tileModel1 != null && tileModel2 != null && tileModel1 != tileModel2) {

			actionSwapTiles(tileModel1, tileModel2);
			mMoves++;
			jigSawActivity.setStepMoved(jigSawActivity.getStepMoved() + 1);
			invalidate();

			jigSawActivity.updatePanelStatus();
			Log.e("moves", String.valueOf(mMoves));

			MusicPlayer.play(R.raw.event_move_success);
		} else {
			MusicPlayer.play(R.raw.event_move_failure);
		}

		// The queue is non-empty only after a successful swap, and it is checked before
		// showMoveTiles clears it.
		if (needMoveTiles.size() > 0 && isGameOver() && puzzleCallBack != null) {
			puzzleCallBack.gameOverCallBack();
		}
		showMoveTiles();
	}

	private void showMoveTiles() {
		for (int i = 0; i < needMoveTiles.size(); i++) {
			TileModel model = needMoveTiles.get(i);

			Rect oldRect = model.getmOldArea();
			Rect newRect = model.getmAreaRect();

			// The offset starts at old minus new and ends at 0, so a tile moving from left 5 to
			// left 163 starts drawn at -158 and slides into its new place.
			TranslateAnimation translateAnimation = new TranslateAnimation(oldRect.left - newRect.left,
					0, oldRect.top - newRect.top, 0);

			translateAnimation.setDuration(550);

			model.startAnimation(translateAnimation);
		}
		needMoveTiles.clear();
	}

	private void actionMoveTiles(TileModel tileModel2) {
		if (mTargetTile == null || tileModel2 == null) {
			return;
		}

		needMoveTiles.add(tileModel2);

		changeInfo(tileModel2, mTargetTile);
	}

	private void actionSwapTiles(TileModel tileModel1, TileModel tileModel2) {
		if (tileModel1 == null || tileModel2 == null) {
			return;
		}

		needMoveTiles.add(tileModel1);
		needMoveTiles.add(tileModel2);

		changeInfo(tileModel1, tileModel2);
	}

	public void randomJagup() {

		int screen_width = mScreenWidth;
		int screen_height = mScreenHeight;


		Random random = new Random();

		int RANDOM_JUMP_COUNT = 1000;

		// A point landing in a gap gives null and no swap, and the first pick only becomes the
		// target; picking the same tile twice swaps it with itself and changes nothing.
		for (int i = 0; i < RANDOM_JUMP_COUNT; i++) {
			float x = random.nextInt(screen_width);
			float y = random.nextInt(screen_height);
			TileModel tileModel = getClickedTile(x, y);
			actionMoveTiles(tileModel);
			showMoveTiles();
			mTargetTile = tileModel;
		}

		mMoves = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (moving == 0) {
				x1 = event.getX();
				y1 = event.getY();
				animatedTM = getClickedTile(x1, y1);
				moving = 1;
				MusicPlayer.play(R.raw.event_move_start);
			}
			break;

		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			// The drop is resolved from the saved press point, not from animatedTM.
			doSwapAction(x1, y1, x2, y2);
			try {
				animatedTM.setAlpha(1f);
			} catch (Exception e) {
			}
			moving = 0;
			break;

		case MotionEvent.ACTION_CANCEL:
			moving = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			Rect rect = null;
			xcur = event.getX();
			ycur = event.getY();

			try {
				animatedTM.getmOldArea();
				rect = animatedTM.getmAreaRect();
			} catch (Exception e) {
			}

			if (rect != null) {
				// The start and end deltas are equal, so the tile is held still with its centre
				// under the finger: with left 5, width 153 and the finger at x 200, the shift is
				// 200 - (5 + 76) = 119.
				TranslateAnimation translateAnimation = new TranslateAnimation(xcur
						- (rect.left + mTileWidth / 2), xcur
						- (rect.left + mTileWidth / 2), ycur
						- (rect.top + mTileHeight / 2), ycur
						- (rect.top + mTileHeight / 2));

				animatedTM.bringToFront();
				animatedTM.setAlpha(0.80f);
				animatedTM.setActivated(true);
				animatedTM.setAnimation(translateAnimation);
			}
			break;
		}

		postInvalidate();
		return true;

	}

	/**
	 * Exchanges grid indices and rectangles between the two tiles and records each one's previous
	 * rectangle for showMoveTiles.
	 */
	private void changeInfo(TileModel tileModel1, TileModel tileModel2) {
		if (tileModel1 == null || tileModel2 == null) {
			return;
		}

		// Captured before tileModel1's rectangle is overwritten, so tileModel2 can receive it.
		Rect oldRect = tileModel1.getmAreaRect();

		int x1 = tileModel1.getmXIndex();
		int y1 = tileModel1.getmYIndex();

		tileModel1.setmOldArea(oldRect);
		tileModel1.setmYIndex(tileModel2.getmYIndex());
		tileModel1.setmXIndex(tileModel2.getmXIndex());
		tileModel1.setmAreaRect(tileModel2.getmAreaRect());

		tileModel2.setmOldArea(tileModel2.getmAreaRect());
		tileModel2.setmYIndex(y1);
		tileModel2.setmXIndex(x1);
		tileModel2.setmAreaRect(oldRect);

	}

	/**
	 * Touch coordinates are truncated to int and checked against each tile's current rectangle; a
	 * point in a gap or outside the grid returns null.
	 */
	private TileModel getClickedTile(float touch_x, float touch_y) {
		for (int y = 0; y < mYTileCount; y++) {
			for (int x = 0; x < mXTileCount; x++) {

				TileModel tileModel = TileView.mTileArray[y][x];
				if (tileModel == null) {
					continue;
				}

				Rect tileRect = tileModel.getmAreaRect();
				if (tileRect.contains((int) touch_x, (int) touch_y)) {
					return tileModel;
				}
			}
		}

		return null;
	}

	/**
	 * Returns false at the first tile whose indices differ from its slot; a grid with no tiles
	 * reports true.
	 */
	private boolean isGameOver() {

		boolean finish = true;

		for (int y = 0; y < mYTileCount; y++) {
			for (int x = 0; x < mXTileCount; x++) {
				TileModel tileModel = TileView.mTileArray[y][x];
				if (tileModel == null) {
					continue;
				}

				int current_x = tileModel.getmXIndex();
				int current_y = tileModel.getmYIndex();

				if (current_x == x && current_y == y) {
					finish = true;
				} else {
					finish = false;
					return finish;
				}
			}
		}
		return finish;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStrokeWidth(0);

		// Draws count + 1 lines per axis at multiples of tile size plus 5, the same stride init
		// uses for the gaps.
		for (int y = 0; y <= mYTileCount; y++) {
			int y1 = mTileHeight * y + 5 * y;
			int y2 = 0;
			int y3 = mScreenWidth;
			canvas.drawLine(y2, y1, y3, y1, paint);
		}

		for (int x = 0; x <= mXTileCount; x++) {
			int x1 = mTileWidth * x + 5 * x;
			int x3 = 0;
			int x2 = mScreenHeight;
			canvas.drawLine(x1, x3, x1, x2, paint);
		}

	}

}

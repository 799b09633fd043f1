/*
 * The tile size and the tile grid are static, so every board shares them. The subclass's init sets
 * them along with the screen size that onMeasure reports.
 */
package com.peltevex.app.bp.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The board that holds the puzzle's tiles: sized to the area it is given, each tile laid out at
 * its area; the subclass cuts the picture, moves the tiles and reports a solved board.
 */
public abstract class TileView extends ViewGroup {

    public static int mTileWidth;
    public static int mTileHeight;
    public static TileModel[][] mTileArray;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected PuzzleCallBack puzzleCallBack;

    public interface PuzzleCallBack {
        void gameOverCallBack();
    }

    public TileView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this lets the board draw.
        setWillNotDraw(false);
    }

    public void setPuzzleCallBack(PuzzleCallBack puzzleCallBack) {
        this.puzzleCallBack = puzzleCallBack;
    }

    protected abstract void init(int level, int screenWidth, int screenHeight);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly one tile's size, whatever its layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mTileWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTileHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(mScreenWidth, mScreenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TileModel) {
                ((TileModel) child).layoutAtArea();
            }
        }
    }
}

/*
 * The board sets a tile's indices and area. Setting the area lays the tile out at once, and onDraw
 * stretches the tile's bitmap over whatever size the tile was given.
 */
package com.peltevex.app.bp.structure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * One tile of the puzzle: the piece of the picture it shows, the cell it started in (bitmap
 * index), the cell it stands in now (x/y index) and that cell's area on the board, where it is
 * laid out as soon as it changes.
 */
public class TileModel extends View {

    /**
     * Column and row of the cell the tile stands in now; the caller updates them as tiles move.
     */
    private int mXIndex;
    private int mYIndex;
    private int mBitmapIndex;
    /**
     * Stored by reference, not copied, so changing the Rect later moves nothing until layoutAtArea
     * runs again.
     */
    private Rect mAreaRect = new Rect();
    private Rect mOldArea = new Rect();
    private Bitmap mBitmap;
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Rect mSource = new Rect();
    private final Rect mTarget = new Rect();

    public TileModel(Context context) {
        super(context);
    }

    public int getmXIndex() {
        return mXIndex;
    }

    public void setmXIndex(int xIndex) {
        mXIndex = xIndex;
    }

    public int getmYIndex() {
        return mYIndex;
    }

    public void setmYIndex(int yIndex) {
        mYIndex = yIndex;
    }

    public void setmBitmapIndex(int bitmapIndex) {
        mBitmapIndex = bitmapIndex;
    }

    public Rect getmAreaRect() {
        return mAreaRect;
    }

    public void setmAreaRect(Rect area) {
        mAreaRect = area;
        layoutAtArea();
    }

    public Rect getmOldArea() {
        return mOldArea;
    }

    public void setmOldArea(Rect oldArea) {
        mOldArea = oldArea;
    }

    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Redraws so the new picture shows.
        invalidate();
    }

    void layoutAtArea() {
        layout(mAreaRect.left, mAreaRect.top, mAreaRect.right, mAreaRect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // The whole bitmap is scaled into the view: a 300 by 300 piece in a 100 by 100 tile is
            // drawn at one third of its size.
            mSource.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mTarget.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, mSource, mTarget, null);
        }
    }
}

package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Replacement for SimpleCropView's CropImageView (not served): shows the picture with a crop
 * frame the user moves (drag inside) and sizes (drag a corner), rotates the picture by quarter
 * turns, and gives the part of the picture inside the frame. RATIO_16_9 keeps the frame 16:9;
 * FREE lets it take any shape. The frame starts as the largest one the mode allows, centred.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Two modes only; SimpleCropView's CropMode also has square, circle, fit-image, custom and
     * other fixed ratios.
     */
    public enum CropMode { FREE, RATIO_16_9 }

    /**
     * Quarter turns only; SimpleCropView's RotateDegrees also has 180 and 270 degree turns both
     * ways.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);
        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Fixed at 16 bitmap pixels with no setter, where SimpleCropView lets its minimum frame size
     * be set in dp or px.
     */
    private static final float MIN = 16;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.FREE;
    private Bitmap bitmap;
    private int handle; // 1-4 corners (left-top, right-top, left-bottom, right-bottom), 5 move
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    private void resetFrame() {
        if (bitmap == null) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight(), w = bw, h = bh;
        if (cropMode == CropMode.RATIO_16_9) {
            if (w * 9 > h * 16) w = h * 16 / 9; else h = w * 9 / 16;
        }
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int x = Math.round(frame.left), y = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, x, y, Math.min(Math.round(frame.width()), bitmap.getWidth() - x),
                Math.min(Math.round(frame.height()), bitmap.getHeight() - y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float slop = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
            float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
            handle = frame.contains(p[0], p[1]) ? 5 : 0;
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(p[0] - corners[i][0], p[1] - corners[i][1]) <= slop) handle = i + 1;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && handle == 5) {
            float dx = Math.max(-frame.left, Math.min(p[0] - lastX, bw - frame.right));
            float dy = Math.max(-frame.top, Math.min(p[1] - lastY, bh - frame.bottom));
            frame.offset(dx, dy);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && handle > 0) {
            int sx = handle % 2 == 1 ? -1 : 1, sy = handle <= 2 ? -1 : 1;
            float fx = sx < 0 ? frame.right : frame.left, fy = sy < 0 ? frame.bottom : frame.top;
            float maxW = sx < 0 ? fx : bw - fx, maxH = sy < 0 ? fy : bh - fy;
            float w = Math.max(MIN, Math.min(sx * (p[0] - fx), maxW)), h = Math.max(MIN, Math.min(sy * (p[1] - fy), maxH));
            if (cropMode == CropMode.RATIO_16_9) {
                h = w * 9 / 16;
                if (h > maxH) {
                    h = maxH;
                    w = h * 16 / 9;
                }
            }
            frame.set(Math.min(fx, fx + sx * w), Math.min(fy, fy + sy * h), Math.max(fx, fx + sx * w), Math.max(fy, fy + sy * h));
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return handle != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF(frame);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(r, paint);
    }
}

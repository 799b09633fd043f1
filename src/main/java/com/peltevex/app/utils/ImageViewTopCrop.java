/*
 * Uses the matrix scale type and, at each layout, scales the drawable so its width fills the view.
 * With no translation, the top edge stays at the top and any extra height is cut off below.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image scaled to the view's width and cropped from its top. */
public class ImageViewTopCrop extends AppCompatImageView {
    public ImageViewTopCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // A drawable with no intrinsic width, such as a color, which reports -1, keeps the matrix
        // it already has.
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            Matrix m = new Matrix();
            // A 540-wide image in a 1080-wide view scales by 2, so an 800-tall image draws 1600
            // tall and a 1000-tall view shows its top 1000.
            float scale = (r - l) / (float) getDrawable().getIntrinsicWidth();
            m.setScale(scale, scale);
            setImageMatrix(m);
        }
        return super.setFrame(l, t, r, b);
    }
}

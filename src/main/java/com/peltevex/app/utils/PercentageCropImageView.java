/*
 * CENTER_CROP scales the image evenly until both sides cover the view, then trims the excess
 * equally from both ends of the longer side.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image of an image post: shown cropped to the view, from its centre. */
public class PercentageCropImageView extends AppCompatImageView {
    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

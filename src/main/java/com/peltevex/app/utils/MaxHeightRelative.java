/*
 * Caps a RelativeLayout's measured height at a maxHeight read from layout XML, and otherwise lays
 * out its children as usual.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.peltevex.app.R;

public class MaxHeightRelative extends RelativeLayout {
    /**
     * Fallback in raw pixels, used when the XML attribute is absent.
     */
    private final int defaultHeight  = 200;
    /**
     * Stays 0 when the view is built from code, shown in the layout editor, or given no attrs. In
     * those cases the height is capped at 0.
     */
    private int maxHeight;

    public MaxHeightRelative(Context context) {
        super(context);
    }

    public MaxHeightRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init(context, attrs);
        }
    }
    public MaxHeightRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if(!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs != null) {
            int[] attrsArray = R.styleable.MaxHeightRelative;
            TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
            // Index 0 is the first attribute of the MaxHeightRelative styleable.
            // getDimensionPixelSize converts its value to whole pixels.
            maxHeight = ta.getDimensionPixelSize(0, defaultHeight);
            ta.recycle();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any parent height spec is replaced by AT_MOST the smaller of maxHeight and the parent's
        // limit, so even an EXACTLY height larger than maxHeight gets capped.
        int cap = maxHeight;
        // For example, with maxHeight 200 and a parent that passes EXACTLY 500, the layout
        // measures with AT_MOST 200. With AT_MOST 150 it uses 150. With UNSPECIFIED, whose size
        // sets no limit, it uses 200.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            cap = Math.min(cap, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST));
    }


}

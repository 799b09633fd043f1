/*
 * Paints AppCompatTextView text with an outline by drawing it twice: first filled normally, then
 * stroked in a chosen color with an optional drop shadow. The outline comes from the
 * MyGameFontStylr attributes read in init, or from a direct setStroke call. Without a stroke
 * color, drawing is unchanged. Inflated views also load a rounded display typeface from assets,
 * which differs from the one in the other outlined text views.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.peltevex.app.R;

public class MyGameFontSpin extends androidx.appcompat.widget.AppCompatTextView {
    private float strokeWidth;
    /**
     * A null value disables the second, outlined draw in onDraw.
     */
    private Integer strokeColor;
    private Paint.Join strokeJoin;
    private float strokeMiter;
    private Integer shadowDx;
    private Integer shadowDy;
    private Integer shadowRadius;
    private Integer shadowColor;

    public MyGameFontSpin(Context context) {
        super(context);
        init(null);
    }
    public MyGameFontSpin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public MyGameFontSpin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Returns early in effect when attrs is null, so views built in code get neither the asset
     * font nor an outline unless setStroke is called.
     */
    public void init(@Nullable AttributeSet attrs){
        if (attrs != null) {
            // Kept out of the layout editor preview, which falls back to the default typeface.
            if (!isInEditMode()) {
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "poetsenoneregular.otf");
                setTypeface(typeface);
            }
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyGameFontStylr);
            // Nothing is configured unless index 5, the stroke color, is set. Absent entries
            // become a 1 px width, miter 10, a MITER join, zero shadow dx, dy and radius, and a
            // black shadow.
            if(a.hasValue(5)){
                float stroke = a.getDimensionPixelSize(8,1);
                int strokeColor = a.getColor(5, Color.BLACK);
                float miter = a.getDimensionPixelSize(7,10);
                Paint.Join join = null;
                // Selects MITER for 0, BEVEL for 1 and ROUND for 2. Any other number leaves the
                // join null.
                switch (a.getInt(6,0)) {
                    case 0:
                        join = Paint.Join.MITER;
                        break;
                    case 1:
                        join = Paint.Join.BEVEL;
                        break;
                    case 2:
                        join = Paint.Join.ROUND;
                        break;
                }

                int dx = a.getInteger(3,0);
                int dy = a.getInteger(4,0);
                int radius = a.getInteger(2,0);
                int color = a.getColor(1,Color.BLACK);
                setStroke(stroke,strokeColor,join,miter,dx,dy,radius,color);
            }
        }
    }
    /**
     * Usable from code to turn the outline on. The shadow Integers are unboxed when drawing, so
     * they must not be null.
     */
    public void setStroke(float width, int color, Paint.Join strokeJoin, float strokeMiter, Integer shadowDx, Integer shadowDy, Integer shadowRadius, Integer shadowColor)
    {
        this.strokeWidth = width;
        this.strokeColor = color;
        this.strokeJoin = strokeJoin;
        this.strokeMiter = strokeMiter;

        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mCurTextColor = getCurrentTextColor();

        if (strokeColor != null)
        {
            // The view's own text paint is changed here, so the following super.onDraw draws the
            // outline with it.
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
            super.onDraw(canvas);
            // Putting back FILL and the original color ensures the next frame's first pass is the
            // ordinary filled text.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(mCurTextColor);
        }
    }
}

package com.peltevex.app.coloredpipes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;

@SuppressLint("ViewConstructor")
public class RoundView extends View
{
    public int color = Color.BLACK;
    PaintDrawable paintDrawable;

    /**
     * Draws a translucent rounded background; alpha 102 is about 40% opacity.
     */
    public RoundView(Context context, int size)
    {
        super(context);
        paintDrawable = new PaintDrawable();
        paintDrawable.getPaint().setColor(color);
        paintDrawable.setAlpha(102);
        // A corner radius of half the size makes a square view a circle.
        paintDrawable.setCornerRadius((float) (size / 2.0));
        setBackgroundDrawable(paintDrawable);
    }

    /**
     * Only the paint colour changes; the alpha set in the constructor stays. The view is redrawn
     * with the new colour.
     */
    public void changeColor(int color)
    {
        this.color = color;
        paintDrawable.getPaint().setColor(color);
        invalidate();
    }

    public void updateCornerRadius(float f)
    {
        paintDrawable.setCornerRadius(f);
    }
}

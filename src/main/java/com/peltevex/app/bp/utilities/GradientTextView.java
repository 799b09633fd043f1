/*
 * Draws its text twice in each frame: first in the plain text colour with a dark drop shadow, then
 * with no shadow and a vertical grey-to-light gradient laid over it.
 */
package com.peltevex.app.bp.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView
{

    public GradientTextView(Context context)
    {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        this.getPaint().setShadowLayer(20, 1, 5, 0xbf000000);
        // The shader is cleared because the gradient from the previous frame stays on the shared
        // paint and would otherwise colour the shadow pass.
        this.getPaint().setShader(null);
        super.onDraw(canvas);

        this.getPaint().clearShadowLayer();

        // The gradient runs from the bottom (y = height, darker grey) to the top (y = 0, near
        // white), and CLAMP holds the end colours beyond that range.
        this.getPaint().setShader(new LinearGradient(0, this.getHeight(), 0, 0, 0xff84878c, 0xfff5f6f8, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}

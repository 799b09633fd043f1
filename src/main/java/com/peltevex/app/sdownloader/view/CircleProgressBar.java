/*
 * Draws a full grey ring, then a white arc over it that sweeps clockwise from the top in
 * proportion to progress, then white text in the center. setProgress and setText store their value
 * and invalidate, so the next onDraw uses it.
 */
package com.peltevex.app.sdownloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download ring: an arc for the progress (0-100) with a short text, the percentage, inside. */
public class CircleProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private String text = "";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, so at density 2.0 the stroke is 6 px; the text size uses scaledDensity,
        // so it follows the user's font scale.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(Color.WHITE);
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0–100: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width, so the stroke, which is centered on the oval's
        // edge, is not clipped at the view's border.
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // The arc starts at -90 degrees, the top; progress 25 sweeps 90 degrees, a quarter turn.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, arc);
        // Moving the baseline by half of (descent + ascent), where ascent is negative, centers the
        // text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (label.descent() + label.ascent()) / 2, label);
    }
}

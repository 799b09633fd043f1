package com.peltevex.app.sdownloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download ring: the arc shows the progress (0-100) and the text sits in the middle. */
public class CircleProgressBar extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG), arc = new Paint(Paint.ANTI_ALIAS_FLAG), label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float progress;
    private String text = "";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * d);
        ring.setColor(0xFFCCCCCC);
        arc.set(ring);
        arc.setColor(0xFF2E7D32);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(10 * d);
    }

    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public void setProgress(int progress) { setProgress((float) progress); }
    public String getText() { return text; }
    public void setText(String text) { this.text = text == null ? "" : text; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = ring.getStrokeWidth();
        box.set(w, w, getWidth() - w, getHeight() - w);
        canvas.drawOval(box, ring);
        canvas.drawArc(box, -90, 360 * progress / 100f, false, arc);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (label.descent() + label.ascent()) / 2, label);
    }
}

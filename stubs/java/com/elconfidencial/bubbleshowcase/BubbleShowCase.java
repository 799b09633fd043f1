/*
 * Draws each bubble as a centred white box on a dimmed full-window overlay added to the decor
 * view, and chains a sequence by showing the next index on dismiss. The builder's target view is
 * never read, so nothing is highlighted or pointed at, unlike the library, which places the bubble
 * beside its target.
 */
package com.elconfidencial.bubbleshowcase;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in (bubbleshowcase not served): a plain overlay over the activity that dims the screen and
 * shows the bubble's text with a close mark; taps on the dim, the bubble or the close mark reach
 * the listener. The close mark first dismisses the bubble, with or without a listener, as the
 * library does.
 */
public class BubbleShowCase {
    private final BubbleShowCaseBuilder builder;
    private final BubbleShowCaseSequence sequence;
    private final int index;
    private final FrameLayout overlay;

    BubbleShowCase(BubbleShowCaseBuilder builder, BubbleShowCaseSequence sequence, int index) {
        this.builder = builder;
        this.sequence = sequence;
        this.index = index;
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0x99000000);
        LinearLayout bubble = new LinearLayout(builder.activity);
        bubble.setBackgroundColor(Color.WHITE);
        bubble.setPadding(24, 24, 24, 24);
        TextView text = new TextView(builder.activity);
        text.setText(builder.description);
        text.setTextColor(Color.BLACK);
        TextView close = new TextView(builder.activity);
        close.setText(" \u2715");
        close.setTextColor(Color.BLACK);
        bubble.addView(text);
        bubble.addView(close);
        overlay.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        BubbleShowCaseListener l = builder.listener;
        if (l != null) {
            overlay.setOnClickListener(v -> l.onBackgroundDimClick(this));
            bubble.setOnClickListener(v -> l.onBubbleClick(this));
        }
        close.setOnClickListener(v -> {
            dismiss();
            if (l != null) l.onCloseActionImageClick(this);
        });
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    /** Closes this bubble; the next one of its sequence shows. */
    public void dismiss() {
        remove();
        if (sequence != null) sequence.showFrom(index + 1);
    }

    /** Closes this bubble and ends its sequence. */
    public void finishSequence() {
        remove();
    }

    private void remove() {
        if (isShowing()) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    public View getView() {
        return overlay;
    }
}

package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for sunfusheng's MarqueeView (not served): shows the given lines one after another,
 * a new one every few seconds, round and round. Only the member the app calls.
 */
public class MarqueeView extends AppCompatTextView {

    private static final long INTERVAL = 3000;
    private final List<CharSequence> items = new ArrayList<>();
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (items.isEmpty()) {
                return;
            }
            // Swaps the text with no animation, where sunfusheng's MarqueeView is a ViewFlipper
            // that animates each line in.
            setText(items.get(position));
            position = (position + 1) % items.size();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void startWithList(List<? extends CharSequence> list) {
        removeCallbacks(next);
        items.clear();
        items.addAll(list);
        position = 0;
        next.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

package com.peltevex.app.pushdownanim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Stand-in for thekhaeng's pushdown-anim (not served), in the package the app imports it from:
 * the given views shrink while pressed and spring back on release; clicks pass through unchanged.
 * Only the members the app calls.
 */
public class PushDownAnim {

    public static final int MODE_SCALE = 0;
    public static final int MODE_STATIC_DP = 1;
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View[] views;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50;
    private long durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    @SuppressLint("ClickableViewAccessibility")
    private PushDownAnim(View... views) {
        this.views = views;
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                // A drag is ignored in this stub: ACTION_MOVE is not handled, so the view stays
                // shrunk until the finger is lifted or the gesture is cancelled. The pushdown-anim
                // library instead springs the view back as soon as the finger moves outside its
                // bounds.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    animate(v, pressedScale(v), durationPush, interpolatorPush);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    animate(v, 1f, durationRelease, interpolatorRelease);
                }
                return false;
            });
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    /** MODE_SCALE: scale is the factor; MODE_STATIC_DP: the view shrinks by scale dp on each side. */
    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    private float pressedScale(View v) {
        if (mode != MODE_STATIC_DP || v.getWidth() == 0) {
            return scale;
        }
        float px = scale * v.getResources().getDisplayMetrics().density;
        return Math.max(0f, (v.getWidth() - 2 * px) / v.getWidth());
    }

    private static void animate(View v, float to, long duration, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, View.SCALE_X, to), ObjectAnimator.ofFloat(v, View.SCALE_Y, to));
        set.setDuration(duration);
        set.setInterpolator(interpolator);
        set.start();
    }
}

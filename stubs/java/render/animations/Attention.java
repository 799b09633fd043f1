// Stand-in for the render animations library's Attention animations (not served): property
// animators on the view, as ObjectAnimators.
package render.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class Attention {

    /** Tada: the view shrinks a little while tilting, then grows and wobbles, and settles back. */
    public static AnimatorSet Tada(View view) {
        AnimatorSet set = new AnimatorSet();
        float[] scale = {1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f};
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale),
                ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f));
        return set;
    }
}

// Stand-in for the render animations library (not served): plays an animator set made by one of
// its factories (e.g. Attention.Tada) with the duration set here.
package render.animations;

import android.animation.AnimatorSet;
import android.content.Context;

public class Render {
    private long duration = 1000;
    private AnimatorSet animation;

    public Render(Context context) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimation(AnimatorSet animation) {
        this.animation = animation;
    }

    public void start() {
        if (animation == null) return;
        animation.cancel();
        animation.setDuration(duration);
        animation.start();
    }
}

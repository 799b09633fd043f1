/*
 * transformPage is final and always runs the reset, then the subclass's onTransform, then
 * onPostTransform, so subclasses set only what they change. The reset clears rotation, scale,
 * pivot and translation left over from a previous position.
 */
package com.peltevex.app.sdownloader.viewpager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** Base of the page transformers: resets a page before each transform, hides pages out of view after it. */
public abstract class ABaseTransformer implements ViewPager2.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public final void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
        onPostTransform(page, position);
    }

    protected boolean hideOffscreenPages() {
        return true;
    }

    protected void onPreTransform(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(0);
        // Pages at -1 or below, or at 1 or above, are wholly off screen and get alpha 0 while
        // hideOffscreenPages returns true; a page at 0.5 keeps alpha 1.
        page.setAlpha(hideOffscreenPages() && (position <= -1f || position >= 1f) ? 0f : 1f);
    }

    protected void onPostTransform(View page, float position) {
    }

    /** The larger of the two: val, but never below min. */
    protected static float min(float val, float min) {
        return val < min ? min : val;
    }
}

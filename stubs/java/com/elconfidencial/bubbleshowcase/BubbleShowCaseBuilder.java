/*
 * Keeps only text, listener and target; show() puts the overlay up at once, and the target is
 * never read, unlike the library.
 */
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;

/** Stand-in (bubbleshowcase not served): describes one bubble of a tutorial. */
public class BubbleShowCaseBuilder {
    final Activity activity;
    String description = "";
    BubbleShowCaseListener listener;
    View target;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        this.listener = listener;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View target) {
        this.target = target;
        return this;
    }

    public BubbleShowCase show() {
        return show(null, 0);
    }

    BubbleShowCase show(BubbleShowCaseSequence sequence, int index) {
        return new BubbleShowCase(this, sequence, index);
    }
}

package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bubbleshowcase library (not served): a first-run tutorial sequence of bubbles,
 * shown one after the other; dismissing one shows the next, finishing the sequence stops it.
 */
public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> cases = new ArrayList<>();

    public BubbleShowCaseSequence addShowCases(List<BubbleShowCaseBuilder> builders) {
        cases.addAll(builders);
        return this;
    }

    public void show() {
        showFrom(0);
    }

    void showFrom(int index) {
        if (index < cases.size()) {
            cases.get(index).show(this, index);
        }
    }
}

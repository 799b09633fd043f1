package com.elconfidencial.bubbleshowcase;

/**
 * Stand-in for the bubbleshowcase library (not served): a first-run tutorial sequence of bubbles.
 */
public class BubbleShowCaseSequence {

    public void show() {
    }
}

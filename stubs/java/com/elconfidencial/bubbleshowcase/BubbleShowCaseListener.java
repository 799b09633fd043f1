package com.elconfidencial.bubbleshowcase;

/** Stand-in (bubbleshowcase not served): what a tap on a bubble's parts does. */
public interface BubbleShowCaseListener {
    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);
}

package com.melletix.k9.utility;

/**
 * Reports how an action ended: onComplete when it finishes, onCancel when it is cancelled.
 */
public interface ActionCallback {
    void onComplete();
    void onCancel();

    /** The message view was swiped to the right. */
    void onSwipeRight();

    /** The message view was swiped to the left. */
    void onSwipeLeft();
}

/*
 * Passes the base row's state and slide hooks to one optional listener. A drag start is reported
 * as started, reaching open or closed as opened or closed, and every drag move as progress. The
 * moving states in between are not passed on.
 */
package com.pritarex.vendorapp.swipelayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe row of swipwlayout, reporting start, progress, opened and closed to one listener.
 */
public class SwipeRevealLayout extends com.pritarex.vendorapp.swipwlayout.SwipeRevealLayout {

    public interface SwipeRevealListener {
        void onSwipeOpened(SwipeRevealLayout view);

        void onSwipeProgress(SwipeRevealLayout view, float progress);

        /**
         * Forwards to onSwipeStart, so a listener may override either name and still learn that a
         * drag began.
         */
        default void onSwipeStarted(SwipeRevealLayout view) {
            onSwipeStart(view);
        }

        default void onSwipeStart(SwipeRevealLayout view) {
        }

        default void onSwipeClosed(SwipeRevealLayout view) {
        }
    }

    private SwipeRevealListener swipeListener;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeRevealListener listener) {
        swipeListener = listener;
    }

    @Override
    protected void onStateChanged(int oldState, int newState) {
        // With no listener set, state changes are ignored.
        if (swipeListener == null) return;
        if (newState == STATE_DRAGGING) swipeListener.onSwipeStarted(this);
        else if (newState == STATE_OPEN) swipeListener.onSwipeOpened(this);
        else if (newState == STATE_CLOSE) swipeListener.onSwipeClosed(this);
    }

    @Override
    protected void onSlide(float progress) {
        if (swipeListener != null) swipeListener.onSwipeProgress(this, progress);
    }
}

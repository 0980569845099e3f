/*
 * Keeps the row in one of five states and moves the main view only through its translationX. A
 * drag follows the finger between 0 and minus the width of the view behind. On release, open or
 * close, the view animates to one end in 200 ms. Each state change goes to the optional drag
 * listener and to onStateChanged for subclasses. A touch is taken from children or a scrolling
 * parent only once it moves past the system touch slop and further sideways than up or down.
 */
package com.pritarex.vendorapp.swipwlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that slides its main view (the last child) to the left to reveal the view behind it (the
 * first child), by dragging or through open/close.
 */
public class SwipeRevealLayout extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    private DragStateChangeListener dragStateChangeListener;
    private boolean lockDrag = false;
    /**
     * The wanted end position, which onLayout reapplies; open and close set it before the move
     * starts.
     */
    private boolean isOpen = false;
    private boolean pendingLayout = false;
    /**
     * moveTo sets it directly when no animation runs, without notifying; only setState reports
     * changes.
     */
    private int state = STATE_CLOSE;
    private final int touchSlop;
    private float downX, downY, startOffset;
    private boolean dragging = false;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        // With a single child, that child is the main view and nothing sits behind it, so
        // revealWidth is 0 and dragging is refused.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    /** True when open or close was asked for before the row had its size, so a layout pass must place it. */
    public boolean shouldRequestLayout() {
        return pendingLayout;
    }

    /** Stops a running slide where it is. */
    public void abort() {
        View main = mainView();
        if (main != null) main.animate().cancel();
    }

    public void open(boolean animation) {
        isOpen = true;
        moveTo(-revealWidth(), animation, STATE_OPENING, STATE_OPEN);
    }

    public void close(boolean animation) {
        isOpen = false;
        moveTo(0, animation, STATE_CLOSING, STATE_CLOSE);
    }

    private void moveTo(float offset, boolean animation, int movingState, final int endState) {
        final View main = mainView();
        // Before the first layout the width is 0, so the end state is recorded and onLayout
        // applies the offset from isOpen.
        if (main == null || getWidth() == 0) {
            // Placed silently by the next layout pass.
            pendingLayout = true;
            state = endState;
            return;
        }
        // Already at the target, so nothing moves and no state is reported again.
        if (state == endState && main.getTranslationX() == offset) {
            return;
        }
        // Stops an earlier slide so that two animations do not compete over translationX.
        main.animate().cancel();
        if (animation) {
            setState(movingState);
            main.animate().translationX(offset).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setState(endState);
                }
            }).start();
        } else {
            // A move without animation is placed silently, as the row is being bound.
            main.setTranslationX(offset);
            state = endState;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // The view behind sits at the right edge, where the main view uncovers it.
            View behind = getChildAt(0);
            int end = getWidth() - getPaddingRight();
            behind.layout(end - behind.getMeasuredWidth(), getPaddingTop(), end, getPaddingTop() + behind.getMeasuredHeight());
        }
        View main = mainView();
        // Skipped mid-drag so that a layout pass does not snap the row away from the finger.
        if (main != null && !dragging) {
            main.setTranslationX(isOpen ? -revealWidth() : 0);
        }
        pendingLayout = false;
    }

    private void setState(int newState) {
        // Repeated states are dropped, so listeners see each change once.
        if (state == newState) return;
        int oldState = state;
        state = newState;
        if (dragStateChangeListener != null) dragStateChangeListener.onDragStateChanged(newState);
        onStateChanged(oldState, newState);
    }

    /** Called after every state change; subclasses report it under their own listener. */
    protected void onStateChanged(int oldState, int newState) {
    }

    /** Called while the main view moves by drag, with the share of the hidden view shown (0..1). */
    protected void onSlide(float progress) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example: with a slop of 16, a move of 20 sideways and 5 down is taken as a drag,
                // while 20 sideways and 30 down is left to the parent's scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the parent list from taking the gesture back once the row is sliding.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setState(STATE_DRAGGING);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) return super.onTouchEvent(ev);
        View main = mainView();
        int width = revealWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = main.getTranslationX();
                // Returning true keeps the following move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    setState(STATE_DRAGGING);
                }
                if (dragging) {
                    // Example: with a reveal width of 120 and a start of 0, a finger moving from x
                    // 200 to 130 gives offset -70 and progress 0.58. A longer move clamps at -120,
                    // and any rightward move from closed stays at 0.
                    float offset = Math.max(-width, Math.min(0, startOffset + ev.getX() - downX));
                    main.setTranslationX(offset);
                    onSlide(width == 0 ? 0 : -offset / width);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half the hidden width the row opens, otherwise it closes: -70 with
                    // width 120 is more than 60, so it opens, and the animation's end sets the
                    // final state.
                    if (-main.getTranslationX() > width / 2f) open(true);
                    else close(true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

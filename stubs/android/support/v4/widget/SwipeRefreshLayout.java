// Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout: a FrameLayout that
// calls its OnRefreshListener when its content, scrolled to the top, is pulled down; no spinner is drawn.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener { void onRefresh(); }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final float trigger;

    public SwipeRefreshLayout(Context context) { this(context, null); }
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }
    public void setRefreshing(boolean refreshing) { this.refreshing = refreshing; }
    public boolean isRefreshing() { return refreshing; }
    /**
     * Colours are dropped because no spinner is drawn; the real method sets the spinner's colours.
     */
    public void setColorSchemeResources(int... colorResIds) {}

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return isEnabled() && !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > trigger / 4 && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downY = ev.getY(); return true; }
        // The pull is judged only at the finger's release, never during the move.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && !refreshing && ev.getY() - downY > trigger && contentAtTop()) {
            refreshing = true;
            if (listener != null) listener.onRefresh();
        }
        return true;
    }
}

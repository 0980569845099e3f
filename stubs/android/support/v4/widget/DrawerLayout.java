// Stand-in for the Android support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// children with a horizontal layout_gravity are drawers, hidden until opened (gravity 3 = left, 8388611 = start,
// 5/8388613 = right/end).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0, LOCK_MODE_LOCKED_CLOSED = 1, LOCK_MODE_LOCKED_OPEN = 2;
    private int lockMode;

    public DrawerLayout(Context context) { this(context, null); }
    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    private static int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View drawer(int gravity) {
        int wanted = side(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if (g != LayoutParams.UNSPECIFIED_GRAVITY && side(g) == wanted && wanted != 0) return child;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if (g != LayoutParams.UNSPECIFIED_GRAVITY && side(g) != 0) child.setVisibility(INVISIBLE);
        }
    }

    public void openDrawer(int gravity) {
        View d = drawer(gravity);
        // A missing drawer is silently ignored here, where the real DrawerLayout throws
        // IllegalArgumentException; the real lock mode blocks only user gestures, not this call.
        if (d != null && lockMode != LOCK_MODE_LOCKED_CLOSED) { d.setVisibility(VISIBLE); d.bringToFront(); }
    }

    public void closeDrawer(int gravity) {
        View d = drawer(gravity);
        if (d != null && lockMode != LOCK_MODE_LOCKED_OPEN) d.setVisibility(INVISIBLE);
    }

    public boolean isDrawerOpen(int gravity) {
        View d = drawer(gravity);
        return d != null && d.getVisibility() == VISIBLE;
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        // LOCK_MODE_LOCKED_OPEN only stores the mode here, while the real DrawerLayout opens the
        // drawer.
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) { closeDrawer(Gravity.LEFT); closeDrawer(Gravity.RIGHT); }
    }
}

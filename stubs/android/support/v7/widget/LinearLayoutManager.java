// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager: tells its
// RecyclerView to stack the rows vertically or horizontally; every row is laid out, so the first visible row is 0
// and the last is the last one.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL, VERTICAL = RecyclerView.VERTICAL;
    int orientation;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { this.orientation = orientation; }

    @Override
    int orientation() { return orientation; }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (view != null) view.requestLayout();
    }

    public int findFirstVisibleItemPosition() { return getItemCount() > 0 ? 0 : RecyclerView.NO_POSITION; }
    public int findFirstCompletelyVisibleItemPosition() { return findFirstVisibleItemPosition(); }
    public int findLastVisibleItemPosition() { return getItemCount() - 1; }
}

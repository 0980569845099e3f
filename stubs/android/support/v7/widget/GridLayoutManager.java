// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager: tells its
// RecyclerView to lay the rows out in spanCount columns, each item taking the spans its SpanSizeLookup gives.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    final int spanCount;
    private SpanSizeLookup lookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = Math.max(1, spanCount);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) { this.lookup = lookup; }
    public int getSpanCount() { return spanCount; }

    int spanSizeOf(int position) { return lookup != null ? lookup.getSpanSize(position) : 1; }
}

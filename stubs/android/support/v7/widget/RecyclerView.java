// Stand-in for the Android support library's android.support.v7.widget.RecyclerView, with its nested Adapter,
// ViewHolder, LayoutManager, OnScrollListener, ItemDecoration, State and LayoutParams. A ViewGroup that creates and
// binds a view holder for every adapter position (no recycling) and lays the rows out as its LinearLayoutManager or
// GridLayoutManager says: one column or row, or a grid of spans. Any notify call binds the rows again; while GONE
// (not laid out) the bind waits until it is made visible. Item decorations draw (onDraw, then onDrawOver) in the
// RecyclerView's own onDraw.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0, VERTICAL = 1, NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layout;
    final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    final State state = new State();
    private final RecycledViewPool pool = new RecycledViewPool();
    private boolean binding, owed;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // ---- adapter and layout manager
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) adapter.view = this;
        bindAll();
    }
    public Adapter getAdapter() { return adapter; }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        if (layout != null) layout.view = this;
        bindAll();
    }
    public LayoutManager getLayoutManager() { return layout; }

    @SuppressWarnings("unchecked")
    void bindAll() {
        if (binding) return;
        if (adapter == null || layout == null) return;
        if (owed = getVisibility() == GONE) return;
        binding = true;
        try {
            int count = adapter.getItemCount();
            List<ViewHolder> old = new ArrayList<ViewHolder>(holders);
            holders.clear();
            removeAllViews();
            for (int pos = 0; pos < count; pos++) {
                int type = adapter.getItemViewType(pos);
                ViewHolder holder = pos < old.size() && old.get(pos).viewType == type ? old.get(pos) : null;
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.viewType = type;
                }
                holder.position = pos;
                holder.owner = this;
                holders.add(holder);
                adapter.onBindViewHolder(holder, pos);
            }
            for (ViewHolder holder : holders) {
                if (holder.itemView.getParent() instanceof ViewGroup) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                addView(holder.itemView);
            }
        } finally {
            binding = false;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (owed && visibility != GONE) bindAll();
    }

    // ---- plain settings
    public void setHasFixedSize(boolean fixed) {}
    /**
     * The animator, the cache size and the fixed-size hint are all dropped, as every row is always
     * bound and laid out.
     */
    public void setItemAnimator(ItemAnimator animator) {}
    public void setItemViewCacheSize(int size) {}
    public RecycledViewPool getRecycledViewPool() { return pool; }

    /**
     * Does nothing here: all rows sit at their laid-out places with no scroll offset, where the
     * real RecyclerView scrolls the position into view.
     */
    public void scrollToPosition(int position) {}

    /**
     * Listeners are stored but never called, since this view never scrolls.
     */
    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }

    public void addItemDecoration(ItemDecoration decoration) { decorations.add(decoration); requestLayout(); }

    // ---- positions
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) if (holder.itemView == child) return holder;
        return null;
    }
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.position;
    }
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    // ---- layout: rows stacked along the orientation, in spans for a grid
    private int spanCount() { return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).spanCount : 1; }
    private int spanSize(int pos) { return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).spanSizeOf(pos) : 1; }
    private boolean vertical() { return layout == null || layout.orientation() == VERTICAL; }

    private Rect offsets(View child) {
        Rect total = new Rect();
        Rect r = new Rect();
        for (ItemDecoration d : decorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, state);
            total.left += r.left; total.top += r.top; total.right += r.right; total.bottom += r.bottom;
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int spans = spanCount();
        boolean vertical = vertical();
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        int cross = vertical ? width : height;
        boolean crossKnown = MeasureSpec.getMode(vertical ? widthSpec : heightSpec) != MeasureSpec.UNSPECIFIED;
        int along = 0, line = 0, used = 0, maxCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // A span size above the span count is cut down to the span count and one below 1 is
            // raised to 1; for example 5 with 3 columns takes a whole row of 3, where the real
            // GridLayoutManager throws IllegalArgumentException.
            int span = Math.min(spans, Math.max(1, spanSize(i)));
            if (used + span > spans) { along += line; line = 0; used = 0; }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect o = offsets(child);
            lp.decor.set(o);
            int h = lp.leftMargin + lp.rightMargin + o.left + o.right;
            int v = lp.topMargin + lp.bottomMargin + o.top + o.bottom;
            int cellCross = crossKnown ? cross * span / spans : 0;
            int ws, hs;
            if (vertical) {
                ws = crossKnown ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellCross, MeasureSpec.EXACTLY), h, lp.width)
                        : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h, lp.width);
                hs = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), v, lp.height);
            } else {
                ws = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h, lp.width);
                hs = crossKnown ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellCross, MeasureSpec.EXACTLY), v, lp.height)
                        : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), v, lp.height);
            }
            child.measure(ws, hs);
            int size = vertical ? child.getMeasuredHeight() + v : child.getMeasuredWidth() + h;
            line = Math.max(line, size);
            maxCross = Math.max(maxCross, vertical ? child.getMeasuredWidth() + h : child.getMeasuredHeight() + v);
            used += span;
        }
        along += line;
        int w = vertical ? maxCross : along;
        int ht = vertical ? along : maxCross;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(ht + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        boolean vertical = vertical();
        int cross = vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int along = vertical ? getPaddingTop() : getPaddingLeft();
        int line = 0, used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int span = Math.min(spans, Math.max(1, spanSize(i)));
            if (used + span > spans) { along += line; line = 0; used = 0; }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect o = lp.decor;
            int crossStart = cross * used / spans;
            int x, y;
            if (vertical) {
                x = getPaddingLeft() + crossStart + lp.leftMargin + o.left;
                y = along + lp.topMargin + o.top;
                line = Math.max(line, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + o.top + o.bottom);
            } else {
                x = along + lp.leftMargin + o.left;
                y = getPaddingTop() + crossStart + lp.topMargin + o.top;
                line = Math.max(line, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + o.left + o.right);
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            used += span;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // onDrawOver runs here before the rows are drawn, so it lies under them, where the real
        // RecyclerView draws it over the rows once they are drawn; each decoration's onDraw and
        // onDrawOver also run in turn, not all onDraw calls first.
        for (ItemDecoration d : decorations) {
            d.onDraw(c, this, state);
            d.onDrawOver(c, this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(vertical() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                vertical() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ================= nested types =================

    /** Any notify call binds all rows again. */
    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_POSITION; }

        public final void notifyDataSetChanged() { if (view != null) view.bindAll(); }
        public final void notifyItemChanged(int position) { notifyDataSetChanged(); }
        public final void notifyItemChanged(int position, Object payload) { notifyDataSetChanged(); }
        public final void notifyItemRangeInserted(int start, int count) { notifyDataSetChanged(); }
        public final void notifyItemRangeRemoved(int start, int count) { notifyDataSetChanged(); }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
        public final int getAdapterPosition() { return owner != null && owner.holders.contains(this) ? position : NO_POSITION; }
        public final int getLayoutPosition() { return position; }
        public final int getItemViewType() { return viewType; }
    }

    public static abstract class LayoutManager {
        RecyclerView view;
        int orientation() { return VERTICAL; }
        public int getItemCount() { return view != null && view.adapter != null ? view.adapter.getItemCount() : 0; }
        /**
         * Does nothing for any manager, where the real LinearLayoutManager scrolls to the
         * position.
         */
        public void scrollToPosition(int position) {}
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    /**
     * Holds nothing here; the real State gives getItemCount and other layout details.
     */
    public static class State {}

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.set(0, 0, 0, 0); }
        public void onDraw(Canvas c, RecyclerView parent, State state) {}
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {}
    }

    public static abstract class ItemAnimator {}

    public static class RecycledViewPool {
        /**
         * Does nothing, as this stub keeps no pool of views.
         */
        public void clear() {}
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect decor = new Rect();
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }
}

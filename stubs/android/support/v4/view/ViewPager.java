// Stand-in for the Android support library's android.support.v4.view.ViewPager: a FrameLayout that shows the
// page of its adapter at the current item (no swiping, no off-screen pages) and reports page selections.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int current;
    private Object currentPage;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

    public ViewPager(Context context) { this(context, null); }
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) setId(generateViewId());
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            hidePage();
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.pager = this;
            showPage();
        }
    }
    public PagerAdapter getAdapter() { return adapter; }

    public int getCurrentItem() { return current; }
    public void setCurrentItem(int item) { setCurrentItem(item, false); }
    /**
     * smoothScroll is ignored and the page switches at once, where the real ViewPager can animate;
     * onPageScrolled and onPageScrollStateChanged are never called here.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) { current = item; return; }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        // Asking for the page already shown does nothing and notifies no listener.
        if (item == current && currentPage != null) return;
        hidePage();
        current = item;
        showPage();
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) l.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { listeners.add(listener); }

    void dataSetChanged() {
        hidePage();
        if (adapter.getCount() > 0 && current >= adapter.getCount()) current = adapter.getCount() - 1;
        showPage();
    }

    private void showPage() {
        if (adapter.getCount() > 0) currentPage = adapter.instantiateItem(this, current);
    }

    private void hidePage() {
        if (currentPage != null) adapter.destroyItem(this, current, currentPage);
        currentPage = null;
    }
}

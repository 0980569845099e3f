// Stand-in for the Android support library's android.support.design.widget.TabLayout: a horizontal row of
// text tabs, made from a ViewPager's page titles by setupWithViewPager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are TextViews of equal weight in a LinearLayout, so unlike the real widget, which is a
 * HorizontalScrollView, they never scroll. A click on a tab or a page change in the pager calls
 * select, which recolours the tab text and tells the single listener. setupWithViewPager replaces
 * that listener with one that moves the pager.
 */
public class TabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    public final class Tab {
        final TextView view;
        int position;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { select(Tab.this); }
            });
        }
        public int getPosition() { return position; }
        public Tab setText(CharSequence text) { view.setText(text); return this; }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabs;
        public TabLayoutOnPageChangeListener(TabLayout tabs) { this.tabs = tabs; }
        @Override public void onPageScrollStateChanged(int state) {}
        /**
         * Empty here: the real widget moves its indicator as the page scrolls, but this stub draws
         * no indicator at all.
         */
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageSelected(int position) {
            if (tabs != null && position >= 0 && position < tabs.tabs.size()) tabs.select(tabs.tabs.get(position));
        }
    }

    final List<Tab> tabs = new ArrayList<Tab>();
    Tab selected;
    private OnTabSelectedListener listener;
    private int normalColor = 0xB3FFFFFF, selectedColor = 0xFFFFFFFF;

    public TabLayout(Context context) { this(context, null); }
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() { return new Tab(); }
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) select(tab);
        else tab.view.setTextColor(normalColor);
    }
    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }
    public Tab getTabAt(int index) { return index >= 0 && index < tabs.size() ? tabs.get(index) : null; }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) { this.listener = listener; }
    /**
     * Empty body, unlike the real widget, which draws its selection indicator in this colour.
     */
    public void setSelectedTabIndicatorColor(int color) {}
    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        for (Tab t : tabs) t.view.setTextColor(t == selected ? selectedColor : normalColor);
    }

    void select(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (old != null) old.view.setTextColor(normalColor);
        tab.view.setTextColor(selectedColor);
        if (listener != null) {
            if (old != null) listener.onTabUnselected(old);
            listener.onTabSelected(tab);
        }
    }

    public void setupWithViewPager(final ViewPager pager) {
        removeAllTabs();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
        pager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        listener = new OnTabSelectedListener() {
            @Override public void onTabSelected(Tab tab) { pager.setCurrentItem(tab.position); }
            @Override public void onTabUnselected(Tab tab) {}
            @Override public void onTabReselected(Tab tab) {}
        };
        if (pager.getCurrentItem() < tabs.size() && !tabs.isEmpty()) select(tabs.get(pager.getCurrentItem()));
    }
}

// Stand-in for the Android support library's android.support.design.widget.TabLayout: a horizontal row of
// text tabs, made from a ViewPager's page titles by setupWithViewPager. Obfuscated names: d_2 = Tab (c() =
// getPosition, a(CharSequence) = setText), a_2 = OnTabSelectedListener (a/b/c = selected/unselected/reselected),
// e = TabLayoutOnPageChangeListener, a(int) = getTabAt, a(int,int) = setTabTextColors.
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

public class TabLayout extends LinearLayout {
    public interface a_2 {
        void a(d_2 tab);
        void b(d_2 tab);
        void c(d_2 tab);
    }

    public final class d_2 {
        final TextView view;
        int position;

        d_2() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { select(d_2.this); }
            });
        }
        public int getPosition() { return position; }
        public int c() { return position; }
        public d_2 setText(CharSequence text) { view.setText(text); return this; }
        public d_2 a(CharSequence text) { return setText(text); }
        public CharSequence getText() { return view.getText(); }
        public boolean isSelected() { return selected == this; }
    }

    public static class e implements ViewPager.f {
        private final TabLayout tabs;
        public e(TabLayout tabs) { this.tabs = tabs; }
        @Override public void a(int state) {}
        @Override public void a(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void b(int position) {
            if (tabs != null && position >= 0 && position < tabs.tabs.size()) tabs.select(tabs.tabs.get(position));
        }
    }

    final List<d_2> tabs = new ArrayList<d_2>();
    d_2 selected;
    private a_2 listener;
    private int normalColor = 0xB3FFFFFF, selectedColor = 0xFFFFFFFF;

    public TabLayout(Context context) { this(context, null); }
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public d_2 newTab() { return new d_2(); }
    public void addTab(d_2 tab) {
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
    public int getTabCount() { return tabs.size(); }
    public d_2 getTabAt(int index) { return index >= 0 && index < tabs.size() ? tabs.get(index) : null; }
    public d_2 a(int index) { return getTabAt(index); }
    public int getSelectedTabPosition() { return selected != null ? selected.position : -1; }

    public void setOnTabSelectedListener(a_2 listener) { this.listener = listener; }
    public void setSelectedTabIndicatorColor(int color) {}
    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        for (d_2 t : tabs) t.view.setTextColor(t == selected ? selectedColor : normalColor);
    }
    public void a(int normalColor, int selectedColor) { setTabTextColors(normalColor, selectedColor); }

    void select(d_2 tab) {
        d_2 old = selected;
        if (old == tab) {
            if (listener != null) listener.c(tab);
            return;
        }
        selected = tab;
        if (old != null) old.view.setTextColor(normalColor);
        tab.view.setTextColor(selectedColor);
        if (listener != null) {
            if (old != null) listener.b(old);
            listener.a(tab);
        }
    }

    public void setupWithViewPager(final ViewPager pager) {
        removeAllTabs();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
        pager.a(new e(this));
        listener = new a_2() {
            @Override public void a(d_2 tab) { pager.setCurrentItem(tab.position); }
            @Override public void b(d_2 tab) {}
            @Override public void c(d_2 tab) {}
        };
        if (pager.getCurrentItem() < tabs.size() && !tabs.isEmpty()) select(tabs.get(pager.getCurrentItem()));
    }
}

// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter: each page is a fragment,
// added to the pager through its FragmentManager while it is shown; a page's fragment is made once and kept.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager manager;
    final SparseArray<Fragment> pages = new SparseArray<Fragment>();

    public FragmentPagerAdapter(FragmentManager manager) { this.manager = manager; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = pages.get(position);
        if (f == null) {
            f = getItem(position);
            pages.put(position, f);
        }
        manager.beginTransaction().add(container.getId(), f).commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().remove((Fragment) object).commit();
    }
}

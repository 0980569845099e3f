// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter (obfuscated twin
// android.support.v4.b.v): each page is a fragment, added to the pager through its FragmentManager while it is
// shown; a page's fragment is made once and kept.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager manager;
    final SparseArray<FragmentBase> pages = new SparseArray<FragmentBase>();

    public FragmentPagerAdapter(FragmentManager manager) { this.manager = manager; }

    public abstract FragmentBase getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentBase f = pages.get(position);
        if (f == null) {
            f = getItem(position);
            pages.put(position, f);
        }
        manager.beginTransaction().add(container.getId(), f).commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().remove((FragmentBase) object).commit();
    }
}

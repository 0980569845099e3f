// Stand-in for the Android support library's android.support.v4.app.FragmentStatePagerAdapter: each page is a
// fragment made when its page is shown and removed when it is left.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    final FragmentManager manager;

    public FragmentStatePagerAdapter(FragmentManager manager) { this.manager = manager; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        manager.beginTransaction().add(container.getId(), f).commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().remove((Fragment) object).commit();
    }
}

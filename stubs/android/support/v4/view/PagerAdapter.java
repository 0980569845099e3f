// Stand-in for the Android support library's android.support.v4.view.PagerAdapter: gives a ViewPager its pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public int getCount() { return 0; }
    public CharSequence getPageTitle(int position) { return null; }
    public float getPageWidth(int position) { return 1f; }

    public Object instantiateItem(ViewGroup container, int position) { return null; }
    /**
     * The page is removed if it is a View; the real default throws UnsupportedOperationException.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) container.removeView((View) object);
    }

    public void notifyDataSetChanged() { if (pager != null) pager.dataSetChanged(); }
}

// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter under its obfuscated (ProGuard)
// name android.support.v4.b.v: a(int) = getItem.
package android.support.v4.b;

import android.support.v4.app.FragmentBase;
import android.support.v4.app.FragmentManager;

public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public FragmentPagerAdapter(FragmentManager manager) { super(manager); }

    public abstract Fragment getItem(int position);

    @Override
    public FragmentBase getItem(int position) { return getItem(position); }
}

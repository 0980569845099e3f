// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter under its obfuscated (ProGuard)
// name android.support.v4.b.v: a(int) = getItem.
package android.support.v4.b;

import android.support.v4.app.FragmentBase;
import android.support.v4.app.FragmentManager;

public abstract class v extends android.support.v4.app.FragmentPagerAdapter {
    public v(FragmentManager manager) { super(manager); }

    public abstract m a(int position);

    @Override
    public FragmentBase getItem(int position) { return a(position); }
}

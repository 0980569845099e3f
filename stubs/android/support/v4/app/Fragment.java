// Stand-in for the Android support library's android.support.v4.app.Fragment: the real-named fragment, a subclass
// of its obfuscated twin android.support.v4.b.m so that code may hand either where the other is expected; all
// members live in FragmentBase.
package android.support.v4.app;

import android.support.v4.app.Fragment;

public class Fragment extends Fragment {
    public Fragment() {}

    /** The fragment whose child manager holds this one; none when that parent has the obfuscated name alone. */
    public final Fragment getParentFragment() {
        FragmentManager fm = ((FragmentBase) this).manager;
        return fm != null && fm.parent instanceof Fragment ? (Fragment) fm.parent : null;
    }
}

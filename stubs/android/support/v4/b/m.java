// Stand-in for the Android support library's android.support.v4.app.Fragment under its obfuscated (ProGuard) name
// android.support.v4.b.m: the base of the real-named Fragment; all members live in FragmentBase, which it narrows
// in getChildFragmentManager() to the obfuscated manager type.
package android.support.v4.b;

public class Fragment extends android.support.v4.app.FragmentBase {
    public Fragment() {}

    @Override
    public final FragmentManager getChildFragmentManager() { return getChildFragmentManager(); }
}

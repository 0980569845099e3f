// Stand-in for the Android support library's android.support.v4.app.FragmentActivity under its obfuscated (ProGuard) name
// android.support.v4.b.n: the same class, all members live in its real-named twin; it narrows
// getSupportFragmentManager() to the obfuscated manager type.
package android.support.v4.b;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {
    @Override
    public FragmentManager getSupportFragmentManager() { return getSupportFragmentManager(); }
}

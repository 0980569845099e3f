// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction under its obfuscated
// (ProGuard) name android.support.v4.b.y: the concrete transaction; all members live in the real-named twin, which
// it narrows in add(Fragment, String) to the obfuscated transaction type.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class FragmentTransaction extends android.support.v4.app.FragmentTransaction {
    public FragmentTransaction(FragmentManager manager) { super(manager); }

    @Override
    public FragmentTransaction add(android.support.v4.app.Fragment f, String tag) { return add((android.support.v4.app.FragmentBase) f, tag); }
}

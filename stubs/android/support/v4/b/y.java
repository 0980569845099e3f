// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction under its obfuscated
// (ProGuard) name android.support.v4.b.y: the concrete transaction; all members live in the real-named twin.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class y extends android.support.v4.app.FragmentTransaction {
    public y(FragmentManager manager) { super(manager); }
}

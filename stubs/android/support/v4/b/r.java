// Stand-in for the Android support library's android.support.v4.app.FragmentManager under its obfuscated
// (ProGuard) name android.support.v4.b.r: the concrete manager; all members live in the real-named twin, which
// it narrows in beginTransaction() to the obfuscated transaction type.
package android.support.v4.b;

import android.support.v4.app.FragmentBase;
import android.support.v4.app.FragmentActivity;

public class FragmentManager extends android.support.v4.app.FragmentManager {
    public FragmentManager(FragmentActivity activity, FragmentBase parent) { super(activity, parent); }

    @Override
    public FragmentTransaction beginTransaction() { return beginTransaction(); }
}

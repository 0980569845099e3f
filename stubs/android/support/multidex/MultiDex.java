// Stand-in for the Android support library's android.support.multidex.MultiDex: nothing to install on a host
// that loads every class from one class path.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {}
}

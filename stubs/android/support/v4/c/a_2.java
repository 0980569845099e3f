// Stand-in for the Android support library's android.support.v4.content.ContextCompat under its obfuscated
// (ProGuard) name android.support.v4.c.a_2: c(Context,int) = getColor, a(Context,String) = checkSelfPermission.
package android.support.v4.c;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ContextCompat extends ContextCompat {
    public static int getColor(Context context, int id) { return getColor(context, id); }
    public static int checkSelfPermission(Context context, String permission) { return checkSelfPermission(context, permission); }
}

// Stand-in for the Android support library's android.support.v4.app.ActivityCompat under its obfuscated
// (ProGuard) name android.support.v4.b.a_2: permission checks, rationale and requests on the framework Activity.
package android.support.v4.b;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) { return checkSelfPermission(context, permission); }
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) { return shouldShowRequestPermissionRationale(activity, permission); }
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) { requestPermissions(activity, permissions, requestCode); }
}

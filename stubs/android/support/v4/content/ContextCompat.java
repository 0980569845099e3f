// Stand-in for the Android support library's android.support.v4.content.ContextCompat: colours and permission
// checks read through the framework Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) { return context.getColor(id); }
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}

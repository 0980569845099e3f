// Stand-in for the Android support library's android.support.v4.content.ContextCompat: colours, drawables and
// permission checks read through the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int id) { return context.getColor(id); }
    public static Drawable getDrawable(Context context, int id) { return context.getDrawable(id); }
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}

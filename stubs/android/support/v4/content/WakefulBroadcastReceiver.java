// Stand-in for the Android support library's android.support.v4.content.WakefulBroadcastReceiver: starts a
// service for the intent; the wake lock of the real class is left out (a host concern).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static ComponentName startWakefulService(Context context, Intent intent) { return context.startService(intent); }
    public static boolean completeWakefulIntent(Intent intent) { return true; }
}

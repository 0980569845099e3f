// Stand-in for the Android support library's android.support.v4.content.LocalBroadcastManager under its
// obfuscated (ProGuard) name android.support.v4.c.j: a(Context) = getInstance, a(receiver, filter) = register,
// a(receiver) = unregister, a(Intent) = sendBroadcast.
package android.support.v4.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastManager extends LocalBroadcastManager {
    public LocalBroadcastManager(Context context) { super(context); }

    public static LocalBroadcastManager getInstance(Context context) { return getInstance(context); }
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) { registerReceiver(receiver, filter); }
    public void unregisterReceiver(BroadcastReceiver receiver) { unregisterReceiver(receiver); }
    public boolean sendBroadcast(Intent intent) { return sendBroadcast(intent); }
}

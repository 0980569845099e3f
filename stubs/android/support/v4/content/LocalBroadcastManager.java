// Stand-in for the Android support library's android.support.v4.content.LocalBroadcastManager: an in-process
// broadcast bus; sendBroadcast delivers on the main looper to every receiver whose filter matches. One instance per
// application.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> receivers = new ArrayList<Object[]>();

    private LocalBroadcastManager(Context context) { this.context = context; }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // When a different application context is passed in, the single instance is replaced
            // by a new, empty one with no receivers; the real getInstance creates its instance
            // once and always returns it.
            if (instance == null || instance.context != app) instance = new LocalBroadcastManager(app);
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) { receivers.add(new Object[] {receiver, filter}); }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            for (int i = receivers.size() - 1; i >= 0; i--) if (receivers.get(i)[0] == receiver) receivers.remove(i);
        }
    }

    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        synchronized (receivers) {
            for (Object[] r : receivers) {
                IntentFilter filter = (IntentFilter) r[1];
                // Receivers are matched when the broadcast is sent and called later on the main
                // looper, so one unregistered in between is still called here.
                if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) targets.add((BroadcastReceiver) r[0]);
            }
        }
        if (targets.isEmpty()) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver r : targets) r.onReceive(context, intent);
            }
        });
        return true;
    }
}

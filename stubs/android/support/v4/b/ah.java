// Stand-in for the Android support library's android.support.v4.app.NotificationCompat under its obfuscated
// (ProGuard) name android.support.v4.b.ah, with d_2 = Builder and c_2 = BigTextStyle (obfuscated members).
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ah extends NotificationCompat {
    public static class c_2 extends NotificationCompat.BigTextStyle {
        public c_2 a(CharSequence text) { bigText(text); return this; }
    }

    public static class d_2 extends NotificationCompat.Builder {
        public d_2(Context context) { super(context); }
        public d_2 a(Bitmap icon) { setLargeIcon(icon); return this; }
        public d_2 a(int icon) { setSmallIcon(icon); return this; }
        public d_2 a(CharSequence title) { setContentTitle(title); return this; }
        public d_2 a(NotificationCompat.Style style) { setStyle(style); return this; }
        public d_2 b(CharSequence text) { setContentText(text); return this; }
        public d_2 b(int priority) { setPriority(priority); return this; }
        public d_2 c(CharSequence ticker) { setTicker(ticker); return this; }
        public d_2 c(int defaults) { setDefaults(defaults); return this; }
        public d_2 a(Uri sound) { setSound(sound); return this; }
        public d_2 a(long[] pattern) { setVibrate(pattern); return this; }
        public d_2 a(boolean autoCancel) { setAutoCancel(autoCancel); return this; }
        public d_2 a(PendingIntent intent) { setContentIntent(intent); return this; }
        public Notification a() { return build(); }
    }
}

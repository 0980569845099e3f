// Stand-in for the Android support library's android.support.v4.app.NotificationCompat under its obfuscated
// (ProGuard) name android.support.v4.b.ah, with d_2 = Builder and c_2 = BigTextStyle (obfuscated members).
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationCompat extends NotificationCompat {
    public static class BigTextStyle extends NotificationCompat.BigTextStyle {
        public BigTextStyle bigText(CharSequence text) { bigText(text); return this; }
    }

    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context) { super(context); }
        public Builder setLargeIcon(Bitmap icon) { setLargeIcon(icon); return this; }
        public Builder setSmallIcon(int icon) { setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { setContentTitle(title); return this; }
        public Builder setStyle(NotificationCompat.Style style) { setStyle(style); return this; }
        public Builder setContentText(CharSequence text) { setContentText(text); return this; }
        public Builder setPriority(int priority) { setPriority(priority); return this; }
        public Builder setTicker(CharSequence ticker) { setTicker(ticker); return this; }
        public Builder setDefaults(int defaults) { setDefaults(defaults); return this; }
        public Builder setSound(Uri sound) { setSound(sound); return this; }
        public Builder setVibrate(long[] pattern) { setVibrate(pattern); return this; }
        public Builder setAutoCancel(boolean autoCancel) { setAutoCancel(autoCancel); return this; }
        public Builder setContentIntent(PendingIntent intent) { setContentIntent(intent); return this; }
        public Notification build() { return build(); }
    }
}

// Stand-in for the Android support library's android.support.v4.app.NotificationCompat: its Builder and
// BigTextStyle build a framework Notification, on a default channel that is created when first needed.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Builder setters pass straight to a framework Notification.Builder, and BigTextStyle is the only
 * style on offer.
 */
public class NotificationCompat {
    public static final int PRIORITY_MAX = 2;
    static final String CHANNEL = "default";

    public static class Style {
        CharSequence bigText;
        void apply(Notification.Builder b) { if (bigText != null) b.setStyle(new Notification.BigTextStyle().bigText(bigText)); }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle bigText(CharSequence text) { bigText = text; return this; }
    }

    public static class Builder {
        final Context context;
        final Notification.Builder builder;
        Style style;

        public Builder(Context context) {
            this.context = context;
            // On API 26 and above this stub creates a high-importance channel, which the real
            // NotificationCompat.Builder never does; with the real library the caller must create
            // the channel.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null && nm.getNotificationChannel(CHANNEL) == null)
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_HIGH));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
        }
        public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setStyle(Style style) { this.style = style; return this; }
        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }
        public Builder setTicker(CharSequence ticker) { builder.setTicker(ticker); return this; }
        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Notification build() {
            if (style != null) style.apply(builder);
            return builder.build();
        }
    }
}

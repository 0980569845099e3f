/*
 * Starts and stops a repeating fifteen-minute wake-up broadcast to the app's alarm receiver and
 * ties the boot receiver to it. scheduleAlarm first cancels the old alarm, so this PendingIntent
 * has at most one schedule, and then enables the boot receiver. cancelAlarm removes the alarm and
 * disables that receiver again. isServiceRunning is a separate check of whether a given service
 * class is listed as running.
 */
package com.pritarex.vendorapp.api.model;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pritarex.vendorapp.global.controller.NimapAlarmReceiver;
import com.pritarex.vendorapp.global.controller.NimapBootReceiver;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {

    /**
     * The field sets write back the current hour, minute and AM/PM unchanged and only zero the
     * seconds, so the first trigger falls in the current minute. Example: at 10:42:37 the trigger
     * is 10:42:00 plus the current milliseconds, already past, which AlarmManager fires at once
     * before repeating.
     */
    public static void scheduleFromNow(Context context) {
        Calendar defaultTime = Calendar.getInstance();
        defaultTime.setTimeInMillis(new Date().getTime());
        defaultTime.set(Calendar.HOUR, defaultTime.get(Calendar.HOUR));
        defaultTime.set(Calendar.MINUTE, defaultTime.get(Calendar.MINUTE));
        defaultTime.set(Calendar.SECOND, 0);
        defaultTime.set(Calendar.AM_PM, defaultTime.get(Calendar.AM_PM));
        scheduleAlarm(context, defaultTime);
    }


    public static void scheduleAlarm(Context context, Calendar time) {
        cancelAlarm(context);

        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(time.getTimeInMillis());

        AlarmManager am =
                (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NimapAlarmReceiver.class);
        intent.putExtra("isFrom", "GeoCalendar");
        // Request code 1 and the receiver class identify this PendingIntent. cancelAlarm rebuilds
        // the same pair to find it, and the "isFrom" extra plays no part in that match.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1,
                intent, 0);

        // Before API 19 the repeat is exact, every 900000 ms (15 × 60 × 1000). From API 19 on it
        // is inexact, and the system may shift deliveries to batch them.
        if (Build.VERSION.SDK_INT < 19) {
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    alarmTime.getTimeInMillis(), 15 * 60 * 1000, pIntent);

        } else {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pIntent);

        }
        /* Enable the boot receiver so the alarm is restored when the device is rebooted. */
        ComponentName receiver = new ComponentName(context, NimapBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Compares the class name against each running-service entry and stops at the first match.
     * From Android O on, getRunningServices lists only the caller's own services, so only this
     * app's services can be found.
     */
    public static boolean isServiceRunning(Class<?> serviceClass,Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        boolean value = false;
        // The running-service list is queried once for this log line and again for the loop.
        AppConstants.logDebug("ServiceUtils", "value " + manager.getRunningServices(Integer.MAX_VALUE));
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                value = true;
                AppConstants.logDebug("ServiceUtils", "true");
                break;
            }
        }
        if (!value) {
            AppConstants.logDebug("ServiceUtils", "false");
        }
        return value;
    }

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, NimapAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT returns the registered PendingIntent when one exists, so the lines
        // below cancel both the alarm and the PendingIntent itself.
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
                1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        sender.cancel();

        // Disable the boot receiver so the alarm is not restored when the device is rebooted.
        ComponentName receiver = new ComponentName(context, NimapBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}

/*
 * Runs on the IntentService worker thread for each intent the alarm receiver sends. It turns a
 * task's end time into a reminder text and posts it as a notification that opens MainActivity.
 * Both the end time and today are cut to the date by formatting with MM/dd/yyyy and parsing back,
 * so the message depends only on whether the due day is today, later or earlier. After the
 * notification, or when there is none, it calls completeWakefulIntent to release the wake lock the
 * receiver took.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Notification;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NimapSchedulingService extends IntentService {

    /**
     * Values for the current intent, overwritten at the start of each onHandleIntent. The worker
     * handles one intent at a time, so two calls never share them.
     */
    int notificationType;
    String taskTitle;
    long taskEndMillis;

    public NimapSchedulingService() {
        // The string names the worker thread.
        super("SchedulingService");
    }

    /**
     * sending the notification with the given text.
     */
    private void sendNotification(int notificationType, String text) {

        AppConstants.logDebug("Send Notification", String.valueOf(notificationType));
        Bitmap icon;

        Context context = getApplicationContext();
        NotificationManager m = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // target is MainActivity, passing the task id as intent extra
        Intent notificationIntent = new Intent(NimapSchedulingService.this, MainActivity.class);
        // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TASK drops
        // any existing task so MainActivity starts fresh.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("notificationKey", -19);
        notificationIntent.putExtra("fromNotification","fromNotification");
        // notificationType is also the task id extra, the PendingIntent request code and the
        // notification id. A second reminder with the same value therefore replaces the first
        // notification and, through FLAG_UPDATE_CURRENT, the extras of its pending intent.
        notificationIntent.putExtra("taskId",notificationType);
        notificationIntent.putExtra("assignToWhom","tome"); //Schedule to me
        PendingIntent pendingIntent = PendingIntent.getActivity(NimapSchedulingService.this, notificationType, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // below is the notification configuration
        NotificationCompat.Builder builder = new NotificationCompat.Builder(NimapSchedulingService.this)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.glass)) // To change the sound - change the (R.raw.glass)
                .setVibrate(new long[]{100, 500, 100, 500})
                .setTicker(text)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);

        // below line opens MainActivity on clicking the notification
        builder.setContentIntent(pendingIntent);
        m.notify(notificationType, builder.build());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){

            AppConstants.logDebug("OnHandle Intent", String.valueOf(intent));
            notificationType = intent.getIntExtra("notificationType",-1);
            AppConstants.logDebug("NotificationType", String.valueOf(notificationType));
            taskTitle = intent.getStringExtra("taskTitle");
            taskEndMillis = intent.getLongExtra("taskEndDateInMillis",0);
            AppConstants.logDebug("Task End Time", String.valueOf(taskEndMillis));

            // -1 means the extra was missing. In that case no notification is sent, but the wake
            // lock is still released.
            if (notificationType!=-1) {

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date result = new Date();
                String currentDate = sdf.format(result);
                Date currentDateInDateFormat = null;
                try {
                    currentDateInDateFormat = sdf.parse(currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppConstants.logDebug("Current Date String", currentDate);

                // taskEndMillis is 0, the epoch, when the extra is absent, and that date is
                // earlier than today.
                Date taskEndDate = new Date(taskEndMillis);
                String taskDate = sdf.format(taskEndDate);
                try {
                    taskEndDate = sdf.parse(taskDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A task ending at 18:00 on 11/20/2016 reads "due in 1 hour" at any time on
                // 11/20/2016, "due on 11/20/2016." on 11/19 and "Overdue" on 11/21.
                AppConstants.logDebug("Task Date String", taskDate);

                // The same day gives "due in 1 hour". A later day gives the due date, and an
                // earlier day gives "Overdue".
                if (( taskEndDate ).equals(currentDateInDateFormat)) {

                    AppConstants.logDebug("Task Due", "due");
                    taskTitle = "Your task "+taskTitle+" is due in 1 hour.";
                }
                else if (taskEndDate.after(currentDateInDateFormat)) {

                    AppConstants.logDebug("Task Due", "due later");
                    taskTitle = "Your task "+taskTitle+" is due on "+taskDate+".";
                }
                else{

                    AppConstants.logDebug("Task Over Due", "Over due");
                    taskTitle = "Your task "+taskTitle + " is Overdue.";
                }

                sendNotification(notificationType,taskTitle);
            }
            AppConstants.logDebug("Notification Type", String.valueOf(notificationType));

            // Release the wake lock
            NimapAlarmReceiver.completeWakefulIntent(intent);
        }
    }


}

/*
 * After the device boots, re-creates the reminders and background location work that alarms lose
 * on restart. When the task module preference is on, each unfinished task for "tome" has its
 * reminders rescheduled from its end date. When the geo calendar module is on and location has not
 * been stopped, the LocationManager service is started with stored flags and its alarm is
 * re-armed. Any other broadcast action is ignored.
 */
package com.pritarex.vendorapp.global.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.taskscreen.task.Task;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NimapBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Set the alarm here.

            if (PreferenceUtils.getBoolean2(context, "is_task_module_on", false)) {

                VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

                scheduledTasks = vendorDatabaseHelper.getTasksForRecipient("tome");
                for (Task x : scheduledTasks) {
                    // Tasks not completed (status "100") get reminders, as TaskListLoader schedules them.
                    if (!x.taskStatus.equalsIgnoreCase("100")) {

                        //00 get End Date in Milliseconds
                        Date date = null;
                        try {
                            date = (AppConstants.dateTimeFormat.parse(x.taskEndDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // An unparseable end date sets no reminder, as in TaskListLoader.
                        if (date == null) continue;

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date.getTime());

                        final Calendar c1 = calendar;
                        final Calendar c2 = Calendar.getInstance();

                        long daysBetween = 0;
                        daysBetween = AppConstants.daysBetweenMillis(c1.getTimeInMillis(),c2.getTimeInMillis());

                        // A count of 1 or 2 days gives the one-day reminder, and 3 or more gives
                        // the two-day reminder. Zero or less gives neither, but the daily reminder
                        // below is still set.
                        if(daysBetween > 0){

                            AppConstants.logDebug("Difference","Greater than One " + daysBetween);
                            if(daysBetween <= 2){

                                AppConstants.scheduleOneDayReminder(context,c1,x.taskId,x.title);
                            }
                            if(daysBetween > 2){

                                AppConstants.scheduleTwoDayReminder(context,c1,x.taskId,x.title);

                            }
                        }


                        AppConstants.logDebug("Time",String.valueOf(c1.get(Calendar.HOUR)-1));
                        AppConstants.logDebug("Minute",String.valueOf(c1.get(Calendar.MINUTE)));
                        AppConstants.logDebug("AM_PM",String.valueOf(c1.get(Calendar.AM_PM)));
                        // Moves c1 two hours earlier. Calendar is lenient, so 1:30 PM sets HOUR to
                        // -1 and rolls back to 11:30 AM. Minute and AM_PM are set again from their
                        // own current values and seconds become zero. c1 is the same object
                        // already passed to the one-day or two-day reminder above.
                        c1.set(Calendar.HOUR,c1.get(Calendar.HOUR)-2);
                        c1.set(Calendar.MINUTE,c1.get(Calendar.MINUTE));
                        c1.set(Calendar.SECOND,0);
                        c1.set(Calendar.AM_PM,c1.get(Calendar.AM_PM));

                        AppConstants.scheduleDailyReminder(context,c1,x.taskId,x.title);
                    }
                }
            }

            if (PreferenceUtils.getBoolean2(context, "is_geo_calendar_module_on", false) && !PreferenceUtils.getBoolean2(context, "isStopLocationService", false)) {

                // Set the alarm here.
                boolean isReverserGeoLocationEnable = PreferenceUtils.getBoolean2(context, "isReverserGeoLocationEnable", false);
                boolean isLocalSaved = PreferenceUtils.getBoolean2(context, "isLocalSaved", false);
                boolean isLocationSynced =PreferenceUtils.getBoolean2(context, "isLocationSynced", false);
                // Started with a plain startService call and no wake lock. The alarm is re-armed
                // only when the service was not already running.
                if (!AlarmScheduler.isServiceRunning(LocationManager.class,context)) {
                    AppConstants.logDebug("NimapBootReceiver", "service not running starting");
                    Intent z = new Intent(context, LocationManager.class);
                    z.putExtra("isReverserGeoLocationEnable", isReverserGeoLocationEnable);
                    z.putExtra("isLocalSaved", isLocalSaved);
                    z.putExtra("isLocationSynced", isLocationSynced);
                    context.startService(z);
                    // scheduling the alarm
                    AlarmScheduler.scheduleFromNow(context);
                }
            }
        }
    }

    /**
     * Set on each boot broadcast and read only inside onReceive.
     */
    ArrayList<Task> scheduledTasks;
}

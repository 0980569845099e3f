/*
 * Handles alarm broadcasts in two ways. An intent whose isFrom extra is "GeoCalendar" starts the
 * LocationManager service under a wake lock, passing three stored preference flags, and re-arms
 * the alarm. Any other intent goes to NimapSchedulingService with the task details, and that
 * service releases the wake lock by calling completeWakefulIntent once it has finished.
 */
package com.pritarex.vendorapp.global.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

public class NimapAlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // checks for location component
        if(intent.hasExtra("isFrom") && intent.getStringExtra("isFrom").equals("GeoCalendar")){

            boolean isReverserGeoLocationEnable = PreferenceUtils.getBoolean2(context, "isReverserGeoLocationEnable", false);
            boolean isLocalSaved = PreferenceUtils.getBoolean2(context, "isLocalSaved", false);
            boolean isLocationSynced =PreferenceUtils.getBoolean2(context, "isLocationSynced", false);
            // Nothing is started or rescheduled when the service is already running or the
            // isStopLocationService preference is set.
            if (!AlarmScheduler.isServiceRunning(LocationManager.class,context) && !PreferenceUtils.getBoolean2(context, "isStopLocationService", false)) {
                AppConstants.logDebug("NimapAlarmReceiver", "service not running starting");
                Intent i = new Intent(context, LocationManager.class);
                i.putExtra("isReverserGeoLocationEnable", isReverserGeoLocationEnable);
                i.putExtra("isLocalSaved", isLocalSaved);
                i.putExtra("isLocationSynced", isLocationSynced);
                startWakefulService(context, i);

                // scheduling the alarm
                AlarmScheduler.scheduleFromNow(context);
            }

        }else { // task notification schedule
            // Scheduler with notificationType

            Intent i = new Intent(context, NimapSchedulingService.class);
            // Read as "notificationtype" but passed on as "notificationType". A missing value
            // becomes -1, which the service treats as no notification.
            i.putExtra("notificationType", intent.getIntExtra("notificationtype", -1));
            i.putExtra("taskTitle", intent.getStringExtra("taskTitle"));
            i.putExtra("taskEndDateInMillis", intent.getLongExtra("taskEndDateInMillis",0));
            startWakefulService(context, i);
        }
    }
}

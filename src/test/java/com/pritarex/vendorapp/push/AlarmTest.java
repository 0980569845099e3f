/*
 * Tests the repeating location alarm, the boot receiver and task reminders under Robolectric.
 * setUp logs in user 1, sets location preferences, grants fine location and gives the fused
 * provider a fixed position. Each test calls a receiver's onReceive by hand with the intent that
 * the shadow alarm manager saved. It then builds the recorded service itself, because Robolectric
 * records started services without running them. Results are read from the alarm shadow, the
 * notification shadow or the backend store.
 */
package com.pritarex.vendorapp.push;

import com.pritarex.vendorapp.BackendSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.NimapAlarmReceiver;
import com.pritarex.vendorapp.global.controller.NimapBootReceiver;
import com.pritarex.vendorapp.global.controller.NimapSchedulingService;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import server.Backend;

/** The 15-minute alarm, the boot broadcast and the task reminders. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends BackendSupport {

    /**
     * Shadow of the app's AlarmManager, used to read and remove the alarms the code set.
     */
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        login(1, "9800000001", null, null, 0, false);
        PreferenceUtils.saveBoolean(app, "isLocalSaved", true);
        PreferenceUtils.saveBoolean(app, "isLocationSynced", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        // The position the first test expects to find in the backend's locations table.
        FusedLocationProviderApi.setLocation(here);
    }

    @After
    public void tearDown() {
        // setLocation is static, so it is reset after each test.
        FusedLocationProviderApi.setLocation(null);
    }

    /**
     * Polls for up to 15000 ms, idling the main looper and sleeping 50 ms between tries; on
     * timeout it returns quietly and leaves the next assertion to fail.
     */
    static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void alarmStartsLocationServiceWhichSendsTheLocation() throws Exception {
        AlarmScheduler.scheduleFromNow(app);
        // getNextScheduledAlarm removes the alarm from the shadow, so the peek below sees only an
        // alarm set again by the receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);

        new NimapAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationManager.class.getName(), started.getComponent().getClassName());
        assertNotNull("rescheduled", alarms.peekNextScheduledAlarm());

        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(LocationManager.class, started).create().startCommand(0, 1);
        final List<JsonObject> sent = Backend.store().table("locations");
        waitUntil(() -> !sent.isEmpty());
        assertEquals(1, sent.get(0).get("UserId").getAsInt());
        assertEquals(19.076, sent.get(0).get("Latitude").getAsDouble(), 1e-6);
        assertEquals(72.8777, sent.get(0).get("Longitude").getAsDouble(), 1e-6);
    }

    @Test
    public void bootRestartsLocationServiceUnlessStopped() {
        PreferenceUtils.saveBoolean(app, "is_geo_calendar_module_on", true);
        PreferenceUtils.saveBoolean(app, "isStopLocationService", true);
        new NimapBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the stop flag set, boot starts no service.
        assertEquals(null, shadowOf(app).getNextStartedService());

        PreferenceUtils.saveBoolean(app, "isStopLocationService", false);
        new NimapBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationManager.class.getName(), started.getComponent().getClassName());
        // The default is false, so true proves the extra was set.
        assertTrue(started.getBooleanExtra("isLocationSynced", false));
        // The default is true, so false proves the extra was set to false.
        assertFalse(started.getBooleanExtra("isReverserGeoLocationEnable", true));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSetsAPendingTasksReminderAgain() throws Exception {
        PreferenceUtils.saveBoolean(app, "is_task_module_on", true);
        // The task falls due at 1:15 PM on the day TestLoop.ahead formats.
        int taskId = TestLoop.post("Task/AssignTask", 1, "{\"Title\":\"Stock count\",\"TaskEndDate\":\"" + TestLoop.ahead("MM/dd/yyyy") + " 1:15 PM\","
                + "\"Priority\":\"High\",\"AssignedBy\":1,\"UserIds\":[1]}").getAsJsonObject("data").get("TaskId").getAsInt();
        // The list of my tasks stores the task and sets its reminders; a restart clears them.
        final RecyclerView list = (RecyclerView) open(TaskAssignActivity.class, new Intent(app, TaskAssignActivity.class)
                .putExtra("assgintomeorothers", "tome")).findViewById(R.id.listOfTasks);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The daily reminder fires at 11:15 AM that day, two hours before the 1:15 PM due time.
        assertEquals(TestLoop.ahead("MM/dd/yyyy") + " 11:15 AM", dailyReminder());
        // Cancelling by task id removes its alarms; the null peek shows that none remain.
        AppConstants.cancelNotification(app, taskId);
        assertEquals(null, alarms.peekNextScheduledAlarm());

        new NimapBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The daily reminder and the one two days before the due date.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Boot restores the daily reminder at the same time as before.
        assertEquals(TestLoop.ahead("MM/dd/yyyy") + " 11:15 AM", dailyReminder());
    }

    @Test
    public void bootSetsNoReminderForATaskWithoutAnEndDate() throws Exception {
        PreferenceUtils.saveBoolean(app, "is_task_module_on", true);
        // An empty end date must lead boot to set no reminder.
        TestLoop.post("Task/AssignTask", 1, "{\"Title\":\"Stock count\",\"TaskEndDate\":\"\",\"Priority\":\"High\",\"AssignedBy\":1,\"UserIds\":[1]}");
        final RecyclerView list = (RecyclerView) open(TaskAssignActivity.class, new Intent(app, TaskAssignActivity.class)
                .putExtra("assgintomeorothers", "tome")).findViewById(R.id.listOfTasks);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        new NimapBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // not a daily reminder set in 1970, going off at once
        assertEquals(null, alarms.peekNextScheduledAlarm());
    }

    /** When the daily reminder set for a task goes off first. */
    String dailyReminder() {
        // Only the alarm that repeats daily is read; the two-days-before reminder has another
        // interval.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.interval == AlarmManager.INTERVAL_DAY) return AppConstants.formatDate(new Date(a.triggerAtTime), "MM/dd/yyyy hh:mm a");
        }
        return null;
    }

    @Test
    public void dueTaskReminderPostsNotificationOpeningTheTask() throws Exception {
        // Reminder for task id 12; the same 12 becomes the notification id and the tap intent's
        // taskId.
        AppConstants.scheduleDailyReminder(app, Calendar.getInstance(), 12, "Stock count");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        new NimapAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NimapSchedulingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NimapSchedulingService.class, started).create().startCommand(0, 1);

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(nm).getNotification(12) != null);
        Notification n = shadowOf(nm).getNotification(12);
        assertEquals("Your task Stock count is due in 1 hour.", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(12, tap.getIntExtra("taskId", -1));
        // "tome" matches the extra used to open the list of tasks assigned to the user.
        assertEquals("tome", tap.getStringExtra("assignToWhom"));
    }
}

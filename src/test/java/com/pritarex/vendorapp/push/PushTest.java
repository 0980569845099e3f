package com.pritarex.vendorapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.MyFirebaseMessagingService;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Backend;

/** Push messages: each handled type reaches its screen's broadcast or a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveInt(app, "userID", 1);
        PreferenceUtils.saveString(app, "mobileNo", "9800000001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The screen on top, as ActivityManager reports it to the service. */
    void onTop(String packageName, String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Delivers a push message as the system does and returns the notification it posted, or null. */
    Intent push(String... keyValues) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("alert", "alert text");
        message.putExtra("contentTitle", "title");
        message.putExtra("tickerText", "ticker");
        message.putExtra("IntercomGroupId", "3");
        message.putExtra("AssignedByUserId", "2");
        message.putExtra("AssignedToUserId", "1");
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void inBackgroundEachTypeNotifiesAndOpensMainWithItsIds() {
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        int[] types = {4, 18, 19, 24};
        for (int type : types) {
            Intent tap = push("NType", String.valueOf(type), "TaskId", "40" + type, "LeadId", "7");
            assertNotNull("type " + type, tap);
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(type, tap.getIntExtra("notificationKey", -1));
            if (type == 24) assertEquals(7, tap.getIntExtra("leadId", -1));
        }
        Intent tap = push("NType", "19", "TaskId", "55");
        assertEquals(55, tap.getIntExtra("taskId", -1));
        assertEquals("tome", tap.getStringExtra("assignToWhom"));
        assertTrue(PreferenceUtils.getBoolean2(app, "fromNotification", false));
    }

    @Test
    public void inForegroundTypesOpenTheirScreensOrTellTheOpenOne() {
        String pkg = app.getPackageName();
        onTop(pkg, "com.pritarex.vendorapp.homescreen.controller.HomeActivity");

        Intent tap = push("NType", "18", "TaskId", "41", "AssignedToUserId", "5");
        assertEquals(ViewTaskCommentsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(41, tap.getIntExtra("taskId", -1));
        assertEquals("cc", tap.getStringExtra("toWhom"));

        tap = push("NType", "19", "TaskId", "42", "AssignedByUserId", "1", "AssignedToUserId", "5");
        assertEquals(TaskDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(42, tap.getIntExtra("taskId", -1));
        assertEquals("byme", tap.getStringExtra("mode"));

        tap = push("NType", "24", "LeadId", "9");
        assertEquals(CRMLRMLeadRecordActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(9, tap.getIntExtra("leadID", -1));

        // the task comment screen on top gets the comment as a broadcast, no notification
        onTop(pkg, ViewTaskCommentsActivity.class.getName());
        PreferenceUtils.saveBoolean(app, "is_task_comment_activity_on", true);
        final List<Intent> told = new ArrayList<Intent>();
        android.support.v4.c.j.a(app).a(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("Task_Comment_Activity"));
        tap = push("NType", "18", "TaskId", "43", "Id", "77", "MentionUserId", "0", "MentionUsername", "",
                "MultimediaType", "T", "MultimediaName", "", "UserId", "2", "CommentUserName", "Asha", "UserImage", "NA",
                "Comment", "done", "CreatedDate", "11/20/2016 03:07:09 PM", "ModifiedDate", "11/20/2016 03:07:09 PM",
                "Latitude", "19.1", "Longitude", "72.8", "Location", "Mumbai", "MultimediaModifiedDate", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, tap);
        assertEquals(1, told.size());
        assertEquals(43, told.get(0).getIntExtra("TaskId", -1));
        assertEquals(77, told.get(0).getIntExtra("commentId", -1));
    }
}

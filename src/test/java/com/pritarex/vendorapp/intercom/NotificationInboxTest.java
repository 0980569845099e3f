/*
 * Tests of the notification panel that store pushes straight into the phone's notification
 * database, open NotificationPanelActivity and tap a row. Each test then checks, through
 * Robolectric's shadow, which activity the tap started, and checks what it wrote back to the
 * database. The store helper builds each row from a RemoteMessage so it goes through the same
 * NotificationItem constructor a real push would.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity;
import com.pritarex.vendorapp.global.util.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The notification inbox: stored pushes listed newest first; a tap opens the group screen and marks the row read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxTest extends IntercomSupport {

    /**
     * Takes alternating keys and values, such as "NType", "9", "alert", "…", as the push's data
     * map. An odd count of arguments throws an ArrayIndexOutOfBoundsException on keyValues[i + 1].
     */
    void store(NotificationDb db, String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        db.insertNotification(new NotificationItem(new RemoteMessage(data)));
    }

    @Test
    public void tappedNotificationOpensItsScreenAndIsRead() throws Exception {
        NotificationDb db = new NotificationDb(app, "notificationpaneldb.db", null, 1);
        store(db, "NType", "9", "IntercomGroupId", "1", "alert", "Meera added you to Stock Team");
        store(db, "NType", "8", "IntercomGroupId", "1", "alert", "Asha made you an admin");
        NotificationPanelActivity panel = open(NotificationPanelActivity.class, intent(NotificationPanelActivity.class));
        // Takes the first row of a list expected to hold two items. The test does not assume which
        // of the two stored pushes sorts first; it reads the row's title instead.
        android.view.View first = row(panel, R.id.notificationRecyclerView, 2, 0);
        String title = ((TextView) first.findViewById(R.id.tvNotificationTitle)).getText().toString();
        first.performClick();
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(IntercomMyGroupsActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one row must become read, and it must be the tapped one. The loop checks the
        // title of each read row against the one captured before the click.
        int read = 0;
        for (NotificationItem n : db.getAllNotifications()) {
            if (n.readStatus == 1) {
                read++;
                assertEquals(title, n.title);
            }
        }
        assertEquals(1, read);
    }

    @Test
    public void tappedLeadNotificationOpensTheLeadRecord() throws Exception {
        NotificationDb db = new NotificationDb(app, "notificationpaneldb.db", null, 1);
        store(db, "NType", "24", "LeadId", "7", "alert", "New lead assigned to you");
        NotificationPanelActivity panel = open(NotificationPanelActivity.class, intent(NotificationPanelActivity.class));
        row(panel, R.id.notificationRecyclerView, 1, 0).performClick();
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(CRMLRMLeadRecordActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes the check fail when the lead id extra is missing rather than
        // passing on a chance 0.
        assertEquals(7, next.getIntExtra("leadID", -1));
    }
}

/*
 * Checks the e-mail form of the attendance report for user 2, opened by the owner with
 * IsSuperAdmin set. Once the report has loaded, which is seen through CheckInOutTest.reportValue,
 * the menu button shows the e-mail layout. Sending with no address raises an alert. Sending with
 * an address stores exactly one message in the backend's sent table and hides the layout. The
 * second test pauses the screen while the mail is sent and expects no error alert after resume.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.Backend;

/** The owner mails Ravi's attendance report (GCUserReportActivity's e-mail form). */
@RunWith(RobolectricTestRunner.class)
public class ReportMailTest extends GcSupport {

    @Test
    public void reportIsMailedOnceTheAddressIsGiven() throws Exception {
        loginAs(1, "9800000001");
        PreferenceUtils.saveBoolean(app, "IsSuperAdmin", true);
        final GCUserReportActivity report = open(GCUserReportActivity.class, new Intent(app, GCUserReportActivity.class).putExtra("userID", 2));
        waitUntil(() -> CheckInOutTest.reportValue(report, "Total Working\nDays") != null);
        report.findViewById(R.id.menuButton).performClick();
        // The menu button only reveals the form; nothing has been sent yet.
        assertEquals(View.VISIBLE, report.findViewById(R.id.emaillayout).getVisibility());
        report.findViewById(R.id.sendEmail).performClick();
        assertTrue(dialogShows("Email id cannot be blank!"));
        clickDialog(R.id.alert_action_button);

        ((EditText) report.findViewById(R.id.emailidEditText)).setText("hr@example.com");
        report.findViewById(R.id.sendEmail).performClick();
        // The form hiding is the sign that the send request has come back.
        waitUntil(() -> report.findViewById(R.id.emaillayout).getVisibility() == View.GONE);
        List<JsonObject> mails = Backend.store().where("sent", "To", "hr@example.com");
        assertEquals(1, mails.size());
        // The body starts with the member's name, which shows that the report was built for user
        // 2.
        assertTrue(mails.get(0).get("Text").getAsString().startsWith("Attendance of Ravi Kumar"));
    }

    @Test
    public void aReportMailedWhileTheScreenIsAwayShowsNoErrorOnReturn() throws Exception {
        loginAs(1, "9800000001");
        PreferenceUtils.saveBoolean(app, "IsSuperAdmin", true);
        ActivityController<GCUserReportActivity> screen = Robolectric.buildActivity(GCUserReportActivity.class, new Intent(app, GCUserReportActivity.class).putExtra("userID", 2)).setup();
        final GCUserReportActivity report = screen.get();
        waitUntil(() -> CheckInOutTest.reportValue(report, "Total Working\nDays") != null);
        report.findViewById(R.id.menuButton).performClick();
        ((EditText) report.findViewById(R.id.emailidEditText)).setText("hr@example.com");
        report.findViewById(R.id.sendEmail).performClick();
        // Paused right after the send, so the answer arrives while the screen is away.
        screen.pause();
        // Polls until the backend has stored the mail to this address, then allows 500 ms more
        // before resuming.
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("sent", "To", "hr@example.com")).size() == 1);
        idle(500);
        screen.resume();
        idle(100);
        // A send answered while the screen was paused must not turn into a Processing Error alert
        // on resume, and the form must stay hidden.
        assertFalse(dialogShows("Processing Error"));
        assertEquals(View.GONE, report.findViewById(R.id.emaillayout).getVisibility());
    }
}

/*
 * Checks the lead record log screen against data posted straight to the Backend with
 * TestLoop.post: one lead and its meetings are seeded, the screen is built for lead 1, and the
 * list is polled for note text. The first test posts a comment and then filters the log by status.
 * The second keeps the Backend store locked while the screen is built and paused, so the first
 * page can only load while the screen is away.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A lead's log: a comment posted on it joins its meetings; the log filtered by status keeps the matching meeting. */
@RunWith(RobolectricTestRunner.class)
public class LogTest extends CrmSupport {

    @Test
    public void commentJoinsLogAndFilterByStatusKeepsMatchingMeeting() throws Exception {
        TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"Sharma Hardware\",\"PersonName\":\"Vikas Sharma\"}");
        // The two meetings get StatusId 1 and 2. The Hot filter below is expected to keep the
        // first and drop the second.
        TestLoop.post("CRM/MeetingAnalysis", 1, "{\"LeadId\":1,\"StatusId\":1,\"Note\":\"Asked for a catalogue\"}");
        TestLoop.post("CRM/MeetingAnalysis", 1, "{\"LeadId\":1,\"StatusId\":2,\"Note\":\"Compared prices\"}");
        CRMLRMLeadRecordActivity log = Robolectric.buildActivity(CRMLRMLeadRecordActivity.class,
                new Intent(app, CRMLRMLeadRecordActivity.class).putExtra("leadID", 1).putExtra("CompanyName", "Sharma Hardware")).setup().get();
        final View records = log.findViewById(R.id.listOfPost);
        waitUntil(() -> containing(records, "Compared prices"));
        assertTrue(containing(records, "Asked for a catalogue"));

        // Posting with an empty comment box is refused with an alert before any comment is typed.
        log.findViewById(R.id.postsTextView).performClick();
        idle(100);
        assertTrue(containing(top(), "Please enter comment first"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) log.findViewById(R.id.commentsEdit)).setText("Called, visiting on Monday");
        log.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> containing(records, "Called, visiting on Monday"));
        assertTrue(containing(records, "Called, visiting on Monday"));

        log.findViewById(R.id.menuButton).performClick();
        idle(200);
        log.findViewById(R.id.lead_status_cardView).performClick();
        final View bar = log.findViewById(R.id.filterBar);
        // The status card fills a list inside the filter bar, and the wait ends once a Hot row
        // exists.
        waitUntil(() -> row((ListView) bar.findViewById(R.id.listOfCountries), "Hot") >= 0);
        ListView statuses = (ListView) bar.findViewById(R.id.listOfCountries);
        // A row view is built from the adapter with no convertView and its check box is clicked.
        // The bar's own menu button then confirms the choice before the filter is applied.
        statuses.getAdapter().getView(row(statuses, "Hot"), null, statuses).findViewById(R.id.check).performClick();
        idle(100);
        around(withText(bar, "Status List"), R.id.menuButton).findViewById(R.id.menuButton).performClick();
        idle(100);
        log.findViewById(R.id.applyFilter).performClick();
        // After the filter is applied, only the Hot meeting should remain, and the posted comment
        // drops out as well.
        waitUntil(() -> !containing(records, "Compared prices"));
        assertTrue(containing(records, "Asked for a catalogue"));
        assertFalse(containing(records, "Called, visiting on Monday"));
    }

    @Test
    public void pageLoadedWhileAwayShowsOnReturn() throws Exception {
        TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"Sharma Hardware\",\"PersonName\":\"Vikas Sharma\"}");
        for (int i = 1; i <= 12; i++)
            TestLoop.post("CRM/MeetingAnalysis", 1, "{\"LeadId\":1,\"StatusId\":1,\"Note\":\"Visit " + i + " done\"}");
        ActivityController<CRMLRMLeadRecordActivity> screen;
        synchronized (Backend.store()) { // the first page is answered once the screen has been left
            // setup and pause both run while the lock is held, so the screen is already paused
            // when its request can be answered. idle(1000) then lets that answer arrive while the
            // screen is away.
            screen = Robolectric.buildActivity(CRMLRMLeadRecordActivity.class, new Intent(app, CRMLRMLeadRecordActivity.class)
                    .putExtra("leadID", 1).putExtra("CompanyName", "Sharma Hardware")).setup().pause();
        }
        idle(1000);
        screen.resume();
        final View records = screen.get().findViewById(R.id.listOfPost);
        // Twelve meetings were posted, so a note from among them showing after resume proves that
        // the page loaded while paused reached the list.
        waitUntil(() -> containing(records, "Visit 3 done"));
        assertTrue(containing(records, "Visit 3 done"));
    }
}

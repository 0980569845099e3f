/*
 * Exercises the lead list's Visit Plan and Assign Lead modes. Leads and rosters are seeded with
 * TestLoop.post, and selectInMode opens the list, chooses a mode from the popup menu and ticks one
 * lead. The tests then follow the started screen to the timeline, the member picker or a member's
 * plan pager. Dates use MM/dd/yyyy in English so they match the text posted to the app and shown
 * by it. Results are handed back to the list with receiveResult, and the Backend store is read to
 * confirm assignments.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.crmmytimelinescreen.controller.CRMMyTimelineActivity;
import com.pritarex.vendorapp.crmplanvisitdatescreen.controller.CRMVisitPlanDateActivity;
import com.pritarex.vendorapp.crmteammemberplanactivity.controller.CRMTeamMembersPlanActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Backend;

/** The lead list's visit plan and assign modes, and where their results show: my timeline, a member's meetings. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends CrmSupport {

    static void addLead(int userId, String name, String address) {
        // name and address are spliced into the JSON as they are, so they must not contain quotes.
        // The country, state, city and locality ids are fixed.
        TestLoop.post("CRM/AddLead", userId, "{\"LeadName\":\"" + name + "\",\"PersonName\":\"Owner\",\"Address\":\"" + address
                + "\",\"CountryId\":1,\"StateId\":1,\"CityId\":1,\"LocalityId\":2}");
    }

    /** Opens the lead list, picks the menu entry and ticks the lead; the list is in its select mode. */
    CRMLeadListActivity selectInMode(String entry, String lead) throws Exception {
        CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        final View list = home.findViewById(R.id.listOfLead);
        waitUntil(() -> withText(list, lead) != null);
        home.findViewById(R.id.menuButton).performClick();
        // The mode entries live in a popup window, so the entry is looked up in the latest popup's
        // content view.
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), entry).performClick();
        final View bar = home.findViewById(R.id.linearLayout_assign_lead);
        // The assign bar becoming visible marks the mode as active, and the lead row is checked
        // again before anything in it is tapped.
        waitUntil(() -> bar.getVisibility() == View.VISIBLE && withText(list, lead) != null);
        // a list reload still under way (after the user settings arrive) closes the alert: tap again
        waitUntil(() -> {
            home.findViewById(R.id.txtAssignLead).performClick();
            idle(200);
            return ShadowDialog.getLatestDialog().isShowing() && containing(top(), "Please select atleast one lead!");
        });
        // The alert is checked once more outside the loop, then dismissed. The tap that follows,
        // with the lead ticked, starts the mode's next screen, which callers read from the shadow
        // application.
        assertTrue(containing(top(), "Please select atleast one lead!"));
        ShadowDialog.getLatestDialog().dismiss();
        around(withText(list, lead), R.id.check).findViewById(R.id.check).performClick();
        home.findViewById(R.id.txtAssignLead).performClick();
        return home;
    }

    @Test
    public void visitPlannedFromLeadListShowsInMyTimeline() throws Exception {
        addLead(1, "Sharma Hardware", "12 Ranade Road");
        addLead(1, "Patel Paints", "4 Station Road");
        CRMLeadListActivity home = selectInMode("Visit Plan", "Sharma Hardware");
        Intent started = shadowOf(app).getNextStartedActivity();
        CRMVisitPlanDateActivity plan = Robolectric.buildActivity(CRMVisitPlanDateActivity.class, started).setup().get();
        idle(200);
        // Confirming with no date is refused first. The menu button then opens a date dialog,
        // which is confirmed at its initial date.
        plan.findViewById(R.id.conformVisitTextView).performClick();
        idle(100);
        assertTrue(containing(top(), "Please select atleast one date!"));
        ShadowDialog.getLatestDialog().dismiss();
        plan.findViewById(R.id.menuButton).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        plan.findViewById(R.id.conformVisitTextView).performClick();
        waitUntil(plan::isFinishing);
        assertTrue(plan.isFinishing());
        // Handing the plan screen's result back must end select mode, which hides the assign bar.
        shadowOf(home).receiveResult(started, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        idle(100);
        assertEquals(View.GONE, home.findViewById(R.id.linearLayout_assign_lead).getVisibility());

        CRMMyTimelineActivity timeline = Robolectric.buildActivity(CRMMyTimelineActivity.class,
                new Intent(app, CRMMyTimelineActivity.class).putExtra("comingFrom", 1000)).setup().get();
        final View rows = timeline.findViewById(R.id.listCrmTimeline);
        // Only the planned lead appears, marked as yet to visit; the second lead was never planned
        // and must not show.
        waitUntil(() -> withText(rows, "Sharma Hardware") != null);
        assertNotNull(withText(rows, "Yet to visit"));
        assertNull(withText(rows, "Patel Paints"));
    }

    @Test
    public void timelineLoadedWhileAwayShowsOnReturn() throws Exception {
        addLead(1, "Sharma Hardware", "12 Ranade Road");
        // Today's date in the roster format schedules the lead on the day the timeline shows.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        TestLoop.post("CRM/AssignLeadRoster", 1, "{\"LeadIdsWithDate\":[{\"LeadId\":1,\"UserId\":1,\"Date\":[\"" + today + "\"]}]}");
        ActivityController<CRMMyTimelineActivity> screen = Robolectric.buildActivity(CRMMyTimelineActivity.class,
                new Intent(app, CRMMyTimelineActivity.class).putExtra("comingFrom", 1000)).setup().pause();
        final View loading = screen.get().findViewById(R.id.progressTextView);
        // The progress text turning GONE marks the load as finished while the screen is paused;
        // after resume the row must show.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        screen.resume();
        final View rows = screen.get().findViewById(R.id.listCrmTimeline);
        waitUntil(() -> withText(rows, "Sharma Hardware") != null);
        assertNotNull(withText(rows, "Sharma Hardware"));
    }

    @Test
    public void cancelShowsOnlyInAssignModeAndEndsIt() throws Exception {
        addLead(1, "Sharma Hardware", "12 Ranade Road");
        CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        TextView cancel = (TextView) home.findViewById(R.id.txtCancelAssignLead);
        waitUntil(() -> withText(home.findViewById(R.id.listOfLead), "Sharma Hardware") != null);
        // Cancel stays hidden until Assign Lead is chosen, then shows with its label, and clicking
        // it must hide it again.
        assertFalse(cancel.isShown());
        home.findViewById(R.id.menuButton).performClick();
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "Assign Lead").performClick();
        waitUntil(cancel::isShown);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // the reload that ends the mode shows the menu button again
        waitUntil(() -> home.findViewById(R.id.menuButton).isShown());
        assertFalse(cancel.isShown());
    }

    @Test
    public void leadAssignedToMemberIsHisAndHisMeetingsShow() throws Exception {
        addLead(1, "Sharma Hardware", "12 Ranade Road");
        CRMLeadListActivity home = selectInMode("Assign Lead", "Sharma Hardware");
        Intent started = shadowOf(app).getNextStartedActivity();
        GCHomeActivity members = Robolectric.buildActivity(GCHomeActivity.class, started).setup().get();
        final View list = members.findViewById(R.id.listOfUsers);
        waitUntil(() -> withText(list, "Ravi Kumar") != null);
        around(withText(list, "Ravi Kumar"), R.id.txtRadioButton).findViewById(R.id.txtRadioButton).performClick();
        members.findViewById(R.id.menuButton).performClick();
        waitUntil(members::isFinishing);
        // The row picked must belong to user 2, because the stored lead's UserId has to become 2.
        assertEquals(2, Backend.store().find("crmLeads", "Id", 1).get("UserId").getAsInt());
        shadowOf(home).receiveResult(started, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());

        // 86400000 ms is 24 hours, so this is tomorrow's date in the roster format, for example
        // 03/15/yyyy when today is 03/14/yyyy.
        String tomorrow = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L));
        // As user 2, a visit for tomorrow and a meeting are posted. The pager's first page must
        // show the planned date with the lead, and page 1 the meeting's date.
        TestLoop.post("CRM/AssignLeadRoster", 2, "{\"LeadIdsWithDate\":[{\"LeadId\":1,\"UserId\":2,\"Date\":[\"" + tomorrow + "\"]}]}");
        TestLoop.post("CRM/MeetingAnalysis", 2, "{\"LeadId\":1,\"StatusId\":2,\"Note\":\"Sample shown\"}");
        CRMTeamMembersPlanActivity meetings = Robolectric.buildActivity(CRMTeamMembersPlanActivity.class,
                new Intent(app, CRMTeamMembersPlanActivity.class).putExtra("UserId", 2)).setup().get();
        final View pages = meetings.findViewById(R.id.viewpager);
        waitUntil(() -> withText(pages, tomorrow) != null);
        assertNotNull(withText(pages, "Sharma Hardware"));
        ((ViewPager) pages).setCurrentItem(1);
        // The meeting page is expected to show today's date followed by a newline, and the
        // tomorrow date must not be found on it.
        final String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date()) + "\n";
        waitUntil(() -> containing(pages, today));
        assertTrue(containing(pages, today));
        assertNull(withText(pages, tomorrow));
    }
}

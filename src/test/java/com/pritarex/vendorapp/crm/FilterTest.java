/*
 * Tests the lead filter screen end to end. Leads are seeded on the backend as user 1 through
 * TestLoop.post. The lead list activity is built and waited on, and the filter screen is opened
 * from the list's menu popup. The picks made in the filter bar are then applied, and the filter's
 * result is handed back to the list by hand. openFilter sets home, started and filterScreen, so it
 * must run before apply, or before a test pauses the screen.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.crmleadfilterscreen.controller.CRMLeadFilterActivity;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Leads filtered by state, city and status on the filter screen: the list keeps only the matching lead. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends CrmSupport {

    /**
     * Every lead gets country 1 and state 1 whatever its city. The status is not a lead field: it
     * is attached by posting a meeting analysis for the new lead's id.
     */
    static void addLead(String name, int cityId, int localityId, int statusId) {
        // The new lead's id is read from data.Id in the AddLead response, and the meeting analysis
        // posted next needs it.
        int id = TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"" + name + "\",\"PersonName\":\"Owner\",\"CountryId\":1,\"StateId\":1,\"CityId\":"
                + cityId + ",\"LocalityId\":" + localityId + "}").getAsJsonObject("data").get("Id").getAsInt();
        TestLoop.post("CRM/MeetingAnalysis", 1, "{\"LeadId\":" + id + ",\"StatusId\":" + statusId + ",\"Note\":\"First visit\"}");
    }

    CRMLeadListActivity home;
    /**
     * getNextStartedActivity consumes the intent, so it is kept here for receiveResult in apply.
     */
    Intent started;
    /**
     * The controller is kept, not only the activity, so a test can pause and resume the filter
     * screen.
     */
    ActivityController<CRMLeadFilterActivity> filterScreen;

    /** Opens the lead list from the start, waits for the lead and opens the filter screen from its menu. */
    CRMLeadFilterActivity openFilter(final String lead) throws Exception {
        home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        waitUntil(() -> withText(home.findViewById(R.id.listOfLead), lead) != null);
        idle(500); // the reload after the user settings arrive
        home.findViewById(R.id.menuButton).performClick();
        // The "Add Filter" entry is found by its text inside the latest popup's content view.
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "Add Filter").performClick();
        started = shadowOf(app).getNextStartedActivity();
        filterScreen = Robolectric.buildActivity(CRMLeadFilterActivity.class, started).setup();
        CRMLeadFilterActivity filter = filterScreen.get();
        idle(200);
        return filter;
    }

    /** Applies the filter and hands its result back to the lead list. */
    void apply(CRMLeadFilterActivity filter) {
        filter.findViewById(R.id.applyFilter).performClick();
        // The filter activity was built separately from the lead list, so its result code and
        // intent are passed to home as the answer to the started intent.
        shadowOf(home).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Waits for a row of the filter bar's list and ticks it. */
    void tick(final View bar, final String label) throws Exception {
        waitUntil(() -> row((ListView) bar.findViewById(R.id.listOfCountries), label) >= 0);
        ListView rows = (ListView) bar.findViewById(R.id.listOfCountries);
        // The row view is built through the adapter with no recycled view, and the click goes to
        // its check view, not to the list item.
        rows.getAdapter().getView(row(rows, label), null, rows).findViewById(R.id.check).performClick();
    }

    @Test
    public void filterByStateCityAndStatusKeepsMatchingLead() throws Exception {
        // Gupta Tiles shares city 2 with Patel Paints but has status 1. Sharma Hardware has
        // Patel's status 2 but city 1. So only Patel Paints matches both the city and status
        // picks.
        addLead("Sharma Hardware", 1, 2, 2);
        addLead("Patel Paints", 2, 3, 2);
        addLead("Gupta Tiles", 2, 3, 1);
        CRMLeadFilterActivity filter = openFilter("Gupta Tiles");
        // A city picked before any state must bring up the warning dialog; it is dismissed before
        // going on.
        filter.findViewById(R.id.cityCardView).performClick();
        idle(100);
        assertTrue(containing(top(), "You need to select state first."));
        ShadowDialog.getLatestDialog().dismiss();
        filter.findViewById(R.id.stateCardView).performClick();
        choose(filter, "Karnataka");
        filter.findViewById(R.id.stateCardView).performClick(); // the second time from the stored states
        choose(filter, "Maharashtra");
        filter.findViewById(R.id.cityCardView).performClick();
        choose(filter, "Pune");
        filter.findViewById(R.id.statusCardView).performClick();
        final View bar = filter.findViewById(R.id.filterBar);
        tick(bar, "Warm");
        // The menu button in the bar confirms the ticks, and the check after it expects Warm in
        // the status list.
        bar.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertNotNull(withText(filter.findViewById(R.id.statusRecyclerView), "Warm"));
        apply(filter);
        final View list = home.findViewById(R.id.listOfLead);
        // Both conditions are awaited because the list first shows every lead and only narrows
        // after the result is handled.
        waitUntil(() -> withText(list, "Gupta Tiles") == null && withText(list, "Patel Paints") != null);
        assertNotNull(withText(list, "Patel Paints"));
        assertNull(withText(list, "Gupta Tiles"));
        assertNull(withText(list, "Sharma Hardware"));
    }

    @Test
    public void anotherStateDropsTheCityPickedForTheFirst() throws Exception {
        addLead("Sharma Hardware", 1, 2, 2);
        // Rao Traders has state 2, city 3, no locality and no status, unlike the leads from
        // addLead.
        TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"Rao Traders\",\"PersonName\":\"Owner\",\"CountryId\":1,\"StateId\":2,\"CityId\":3}");
        CRMLeadFilterActivity filter = openFilter("Rao Traders");
        filter.findViewById(R.id.stateCardView).performClick();
        choose(filter, "Maharashtra");
        filter.findViewById(R.id.cityCardView).performClick();
        choose(filter, "Mumbai");
        filter.findViewById(R.id.stateCardView).performClick();
        // Picking another state after Mumbai must clear the city. Otherwise Mumbai would still
        // narrow the list and Rao Traders would not show.
        choose(filter, "Karnataka");
        apply(filter);
        final View list = home.findViewById(R.id.listOfLead);
        waitUntil(() -> withText(list, "Sharma Hardware") == null && withText(list, "Rao Traders") != null);
        assertNotNull(withText(list, "Rao Traders"));
        assertNull(withText(list, "Sharma Hardware"));
    }

    @Test
    public void localitiesTickedInTheFilterStayTickedWhenTheUserComesBackToIt() throws Exception {
        addLead("Sharma Hardware", 1, 2, 2);
        CRMLeadFilterActivity filter = openFilter("Sharma Hardware");
        filter.findViewById(R.id.stateCardView).performClick();
        choose(filter, "Maharashtra");
        filter.findViewById(R.id.cityCardView).performClick();
        choose(filter, "Mumbai");
        filter.findViewById(R.id.localityCardView).performClick();
        final View bar = filter.findViewById(R.id.filterBar);
        tick(bar, "Dadar");
        // Pausing and resuming the filter screen must not lose the Dadar tick, which is checked
        // once the bar is confirmed.
        filterScreen.pause().resume();
        idle(500);
        bar.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertNotNull(withText(filter.findViewById(R.id.localityRecyclerView), "Dadar"));
    }
}

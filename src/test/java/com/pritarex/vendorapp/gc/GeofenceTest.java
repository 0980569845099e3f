/*
 * Drives the geofence list screen against the backend's gcGeofences table. Both tests log in as
 * user 1 and open the list with mode 0 and an empty geoFencingIds list, then find rows by their
 * text rather than by position. The first test adds an area through GCAddGeofenceActivity at the
 * faked device position and deletes it, while the seeded Pune Office, which the alert says is set
 * for users, is refused deletion. The second test checks that a deletion made while a search is
 * typed stays in effect after the search is cleared.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddgeofencescreen.controller.GCAddGeofenceActivity;
import com.pritarex.vendorapp.gcgeofencingareascreen.controller.GCListGeofencingAreaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Backend;

/** The company's geofences: listed, one created on the map at the device location and removed; one in use stays. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends GcSupport {

    /**
     * Scans only the list's currently attached children and returns the first whose subtree shows
     * the name. A row that is not laid out as a child counts as missing, and null is returned when
     * no child matches.
     */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void geofenceIsCreatedAtTheDeviceAndRemovedWhileOneInUseStays() throws Exception {
        loginAs(1, "9800000001");
        // Latitude 18.5590 is checked against the stored record below, which shows that the new
        // area is placed at this device position.
        placeDevice(18.5590, 73.7868);
        final GCListGeofencingAreaActivity areas = open(GCListGeofencingAreaActivity.class,
                new Intent(app, GCListGeofencingAreaActivity.class).putExtra("mode", 0).putExtra("geoFencingIds", new ArrayList<>()));
        final ViewGroup list = (ViewGroup) areas.findViewById(R.id.listOfUsers);
        // Waiting for the seeded area confirms that the first list load has reached the screen
        // before the add button is used.
        waitUntil(() -> row(list, "Pune Office") != null);

        areas.findViewById(R.id.addNewButton).performClick();
        // The started intent is kept so that returnResult can later hand the add screen's result
        // back under the same request.
        Intent started = nextIntent(GCAddGeofenceActivity.class);
        final GCAddGeofenceActivity add = open(GCAddGeofenceActivity.class, started);
        // Gives the add screen half a second to settle before its menu button opens the place-name
        // dialog.
        idle(500);
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        Dialog input = ShadowDialog.getLatestDialog();
        // The first press comes with an empty name, so the validation alert is expected instead of
        // a save.
        input.findViewById(R.id.alert_action_button).performClick();
        assertTrue(dialogShows("Please enter place name"));
        // Dismisses only the validation alert. The name dialog held in input is used again for the
        // second attempt.
        clickDialog(R.id.alert_action_button);
        ((EditText) input.findViewById(R.id.inputEditText)).setText("Hinjewadi Site");
        input.findViewById(R.id.alert_action_button).performClick();
        // The add screen finishing is the signal that the save request has come back.
        waitUntil(add::isFinishing);
        JsonObject created = Backend.store().find("gcGeofences", "Name", "Hinjewadi Site");
        assertEquals(18.5590, created.get("Latitude").getAsDouble(), 1e-6);
        // The test never enters a range, so 100 is the range the add flow stores on its own.
        assertEquals(100, created.get("Range").getAsInt());
        // Robolectric does not route a finished screen's result to its caller. It is delivered
        // here by hand before waiting for the new row.
        returnResult(areas, started, add);
        waitUntil(() -> row(list, "Hinjewadi Site") != null);

        // Deleting the area still in use must be refused with the alert below, and its row must
        // stay, as the final assert checks.
        row(list, "Pune Office").findViewById(R.id.deleteSwipeTextView).performClick();
        waitUntil(() -> dialogShows("This geofence area is set for users. Remove it from their settings first."));
        clickDialog(R.id.alert_action_button);
        row(list, "Hinjewadi Site").findViewById(R.id.deleteSwipeTextView).performClick();
        waitUntil(() -> row(list, "Hinjewadi Site") == null);
        // Both the row and the backend record must be gone; find yields null when no record
        // matches.
        assertEquals(null, Backend.store().find("gcGeofences", "Name", "Hinjewadi Site"));
        assertTrue(row(list, "Pune Office") != null);
    }

    @Test
    public void areaDeletedWhileSearchingStaysGoneWhenTheSearchIsCleared() throws Exception {
        // A second area with Id 2 goes straight into the backend table before login, so the first
        // list load already holds both areas.
        JsonObject site = new JsonObject();
        site.addProperty("Id", 2);
        site.addProperty("Name", "Hinjewadi Site");
        site.addProperty("Latitude", 18.5590);
        site.addProperty("Longitude", 73.7868);
        site.addProperty("Range", 100);
        site.addProperty("CreateDate", "01/06/2026 09:00:00 AM");
        site.addProperty("CompanyId", 1);
        site.addProperty("UserId", 1);
        Backend.store().table("gcGeofences").add(site);
        loginAs(1, "9800000001");
        final GCListGeofencingAreaActivity areas = open(GCListGeofencingAreaActivity.class,
                new Intent(app, GCListGeofencingAreaActivity.class).putExtra("mode", 0).putExtra("geoFencingIds", new ArrayList<>()));
        final ViewGroup list = (ViewGroup) areas.findViewById(R.id.listOfUsers);
        waitUntil(() -> row(list, "Hinjewadi Site") != null);

        // The filter Hinjewadi hides Pune Office, so the delete happens on the filtered list.
        type(areas, R.id.searchBar, "Hinjewadi");
        idle(100);
        assertTrue(row(list, "Pune Office") == null);
        row(list, "Hinjewadi Site").findViewById(R.id.deleteSwipeTextView).performClick();
        waitUntil(() -> row(list, "Hinjewadi Site") == null);
        assertEquals(null, Backend.store().find("gcGeofences", "Name", "Hinjewadi Site"));
        // Clearing the search shows the unfiltered list again, and the deleted area must not
        // reappear in it.
        type(areas, R.id.searchBar, "");
        idle(100);
        assertTrue(row(list, "Pune Office") != null);
        assertTrue(row(list, "Hinjewadi Site") == null);
    }
}

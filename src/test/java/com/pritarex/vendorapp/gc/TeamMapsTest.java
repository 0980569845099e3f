/*
 * Exercises the owner's attendance home, GCHomeActivity opened with comingFrom 300, and the two
 * map screens. raviCheckedInAt writes an open check-in straight into the backend's gcAttendance
 * table. The first test checks the team rows' status text, the single marker on Ravi's day map
 * with its info panel, the single marker on the everyone map, and Ravi's removal from gcMembers.
 * The second test picks yesterday on the everyone map before any answer can arrive and expects
 * yesterday's marker. The map helper gets each GoogleMap by running the main looper until
 * getMapAsync calls back.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcglobalusermapscreen.controller.GCGlobalMapScreenActivity;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.gcusermapscreen.controller.GCUserMapScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import server.Backend;

/** The owner's attendance home: the team with today's check-ins, one member's day on the map, everyone's day, a member removed. */
@RunWith(RobolectricTestRunner.class)
public class TeamMapsTest extends GcSupport {

    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The getMapAsync callback is posted to the main looper, so the looper is run at once. The
     * result is null if the callback did not run during that idle.
     */
    static GoogleMap map(android.support.v7.app.AppCompatActivity screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowIdle();
        return map[0];
    }

    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Ravi's check-in at 09:30 AM on the given day, with no check-out. */
    static void raviCheckedInAt(Date day) {
        JsonObject a = new JsonObject();
        a.addProperty("UserId", 2);
        // Date uses the year-month-day form, while CheckInTime uses month/day/year with a 12-hour
        // clock. Both are formatted from the same day.
        a.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day));
        a.addProperty("CheckInTime", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day) + " 09:30:00 AM");
        a.addProperty("CheckInLatitude", 18.5210);
        a.addProperty("CheckInLongitude", 73.8570);
        // Only the check-in coordinates are non-zero, so each map is expected to show one marker
        // at latitude 18.5210.
        a.addProperty("CheckOutTime", "");
        a.addProperty("CheckOutLatitude", 0);
        a.addProperty("CheckOutLongitude", 0);
        a.addProperty("Report", "");
        a.addProperty("TotalTime", "0:00");
        Backend.store().table("gcAttendance").add(a);
    }

    @Test
    public void teamShowsRaviCheckedInBothMapsMarkHimThenHeIsRemoved() throws Exception {
        // Dated today, so the home list shows Ravi as checked in at 09:30 AM.
        raviCheckedInAt(new Date());

        loginAs(1, "9800000001");
        final GCHomeActivity home = open(GCHomeActivity.class, new Intent(app, GCHomeActivity.class).putExtra("comingFrom", 300));
        final ViewGroup team = (ViewGroup) home.findViewById(R.id.listOfUsers);
        waitUntil(() -> row(team, "Ravi Kumar") != null);
        assertTrue(hasText(row(team, "Ravi Kumar"), "Checked In @ 09:30 AM"));
        // Asha has no attendance record, so her row shows that she has not checked in.
        assertTrue(hasText(row(team, "Asha Rao"), "Waiting for Check In!!"));

        // The location icon in Ravi's row opens his day map.
        row(team, "Ravi Kumar").findViewById(R.id.userLocationImageView).performClick();
        final GCUserMapScreenActivity day = next(GCUserMapScreenActivity.class);
        final GoogleMap dayMap = map(day);
        waitUntil(() -> dayMap.getMarkers().size() == 1);
        // The activity's marker listener is called directly with the one marker, and the test then
        // waits for the info panel.
        day.onMarkerClick(dayMap.getMarkers().get(0));
        waitUntil(() -> day.findViewById(R.id.checkInTextView) != null);
        assertTrue(hasText(day.findViewById(R.id.mapAnnotationFragment), "Checked In - 09:30 AM"));

        // The home instance is still live, and its menu button opens the everyone map.
        home.findViewById(R.id.menuButton).performClick();
        final GCGlobalMapScreenActivity everyone = next(GCGlobalMapScreenActivity.class);
        final GoogleMap allMap = map(everyone);
        waitUntil(() -> allMap.getMarkers().size() == 1);
        assertEquals(18.5210, allMap.getMarkers().get(0).getPosition().latitude, 1e-6);

        // Ravi's row is still in the home list. Its delete control asks for confirmation, which is
        // accepted below.
        row(team, "Ravi Kumar").findViewById(R.id.deletelayout).performClick();
        idle(100);
        clickDialog(R.id.alert_action_button);
        waitUntil(() -> row(team, "Ravi Kumar") == null);
        // Removal deletes his gcMembers record, not only his row.
        assertEquals(null, Backend.store().find("gcMembers", "UserId", 2));
    }

    @Test
    public void aDayPickedWhileTodayIsStillLoadingShowsThePickedDaysMarkers() throws Exception {
        // There is a check-in for yesterday and none for today, so today's answer would show no
        // marker.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        raviCheckedInAt(yesterday.getTime());
        loginAs(1, "9800000001");

        final GCGlobalMapScreenActivity everyone;
        // the stand-in answers nothing until yesterday is picked: today's markers (none) are still on their way
        synchronized (Backend.store()) {
            everyone = open(GCGlobalMapScreenActivity.class, new Intent(app, GCGlobalMapScreenActivity.class));
            // The date is picked inside the locked block, so requests for both days are pending
            // together. Whichever answer lands last, the map must end with the picked day's single
            // marker.
            everyone.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        }
        final GoogleMap allMap = map(everyone);
        waitUntil(() -> allMap.getMarkers().size() == 1);
        assertEquals(1, allMap.getMarkers().size());
        assertEquals(18.5210, allMap.getMarkers().get(0).getPosition().latitude, 1e-6);
    }
}

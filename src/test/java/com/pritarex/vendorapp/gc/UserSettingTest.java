/*
 * Edits user 2's attendance settings as user 1 on GCUserSettingActivity, whose rows sit in an
 * ExpandableListView. The box helper builds each group row through the adapter to find a checkbox
 * by its title, so rows that are off screen can be reached too. The tests turn off geofenced
 * check-in, check that check-out follows it, and save a new designation to the backend's
 * gcSettings record. They also check that saving keeps Ravi's geofence, so his check-in map draws
 * a circle of radius 200, and round-trip a SettingItem with options through a Parcel.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.controller.GCCheckedInActivity;
import com.pritarex.vendorapp.gcmainscreen.controller.GCMainActivity;
import com.pritarex.vendorapp.gcusersettingscreen.controller.GCUserSettingActivity;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.Backend;

/** The owner edits Ravi's attendance settings (GCUserSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest extends GcSupport {

    /** The checkbox of a settings row, as the list's adapter binds it (rows below the screen included). */
    static CheckBox box(ExpandableListView list, String title) {
        // Builds each group's view with no recycled view to reuse. The result is null if no
        // adapter is set yet or no title matches.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, list);
            if (hasText(row, title)) return (CheckBox) row.findViewById(R.id.checkbox);
        }
        return null;
    }

    @Test
    public void geofencedCheckInIsTurnedOffAndTheDesignationSaved() throws Exception {
        loginAs(1, "9800000001");
        final GCUserSettingActivity settings = open(GCUserSettingActivity.class, new Intent(app, GCUserSettingActivity.class).putExtra("userID", 2));
        final ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.expandablelistview);
        // Waits until the adapter is set and its rows are bound, since box returns null before
        // then.
        waitUntil(() -> box(list, "Check in with Geo-fencing") != null);
        // The designation Sales comes from Ravi's stored settings.
        assertEquals("Sales", ((EditText) settings.findViewById(R.id.designationEditText)).getText().toString());
        CheckBox checkIn = box(list, "Check in with Geo-fencing");
        assertTrue(checkIn.isChecked());
        // Ravi's one fence serves both check-in and check-out (type 3); Asha, who opens it, has none.
        assertTrue(box(list, "Same as Sign-in").isChecked());

        // Clicking the held checkbox runs the row's listener. The box is then read afresh to see
        // the adapter's new state.
        checkIn.performClick();
        idle(100);
        assertFalse(box(list, "Check in with Geo-fencing").isChecked());
        // Unticked, it takes check-out off with it; ticked again, it needs check-in first.
        box(list, "Same as Sign-in").performClick();
        box(list, "Same as Sign-in").performClick();
        assertTrue(dialogShows("Please select check in Geo-fencing area."));
        clickDialog(R.id.alert_action_button);

        ((EditText) settings.findViewById(R.id.designationEditText)).setText("Field Sales");
        // Saving finishes the screen, after which both geofencing flags must be false in the
        // stored record.
        settings.findViewById(R.id.menuButton).performClick();
        waitUntil(settings::isFinishing);
        JsonObject saved = Backend.store().find("gcSettings", "UserId", 2);
        assertEquals("Field Sales", saved.get("Designation").getAsString());
        assertFalse(saved.get("IsCheckInWithGeoFencing").getAsBoolean());
        assertFalse(saved.get("IsCheckOutWithGeoFencing").getAsBoolean());
    }

    @Test
    public void savingRavisSettingsKeepsHisGeofenceOnHisCheckInMap() throws Exception {
        loginAs(1, "9800000001");
        final GCUserSettingActivity settings = open(GCUserSettingActivity.class, new Intent(app, GCUserSettingActivity.class).putExtra("userID", 2));
        waitUntil(() -> box((ExpandableListView) settings.findViewById(R.id.expandablelistview), "Check in with Geo-fencing") != null);
        settings.findViewById(R.id.menuButton).performClick();
        waitUntil(settings::isFinishing);
        // One geofence id stays on the record after a save with no edits.
        assertEquals(1, Backend.store().find("gcSettings", "UserId", 2).getAsJsonArray("GeofencingIds").size());

        // Logging in as Ravi replaces the owner's stored login. The main screen is then expected
        // to move on to GCCheckedInActivity.
        loginAs(2, "9800000002");
        placeDevice(18.5210, 73.8570);
        open(GCMainActivity.class, new Intent(app, GCMainActivity.class));
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) next(GCCheckedInActivity.class).getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // Circles appear only after the map is ready and the fence has loaded, so both are polled.
        waitUntil(() -> map[0] != null && !map[0].getCircles().isEmpty());
        // A radius of exactly 200 shows that the fence was kept and drawn; the tolerance is zero.
        assertEquals(200, map[0].getCircles().get(0).radius, 0);
    }

    @Test
    public void aSettingRowWithItsOptionsIsParcelledAndReadBack() throws Exception {
        loginAs(1, "9800000001");
        final GCUserSettingActivity settings = open(GCUserSettingActivity.class, new Intent(app, GCUserSettingActivity.class).putExtra("userID", 2));
        waitUntil(() -> box((ExpandableListView) settings.findViewById(R.id.expandablelistview), "Check in with Geo-fencing") != null);
        SettingItem row = null;
        // settingGroups is read by reflection, and the first row with control type 2 and a
        // non-null options list is kept. If no such row exists, row stays null and writeToParcel
        // throws a NullPointerException.
        for (SettingItem item : ReflectionHelpers.<ArrayList<SettingItem>>getField(settings, "settingGroups")) {
            if (item.controlType == 2 && item.options != null && row == null) row = item;
        }
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        // Rewinds so that createFromParcel starts at the first written value; without this,
        // reading would begin after the data.
        parcel.setDataPosition(0);
        SettingItem back = SettingItem.CREATOR.createFromParcel(parcel);
        // Only the option count and the first option's label are compared.
        assertEquals(row.options.size(), back.options.size());
        assertEquals(row.options.get(0).label, back.options.get(0).label);
    }
}

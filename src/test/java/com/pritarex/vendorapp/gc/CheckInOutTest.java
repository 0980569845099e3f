/*
 * Runs check-in and check-out as user 2 with the device placed inside or outside the stored
 * geofence, and reads the results back from the screens and the gcAttendance table. Check-in
 * starts from the main screen. The same button then leads to the report screen, and the report's
 * check-out link opens the check-out screen. Further tests cover the owner already checked in,
 * settings fetches that fail and are retried, and screens closed before a location arrives.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.controller.GCCheckedInActivity;
import com.pritarex.vendorapp.gccheckedoutscreen.controller.GCCheckedOutActivity;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.gcmainscreen.controller.GCMainActivity;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/** Check-in and check-out on the map against the geofence stored for Ravi (seed: Pune Office, 200 m). */
@RunWith(RobolectricTestRunner.class)
public class CheckInOutTest extends GcSupport {

    /**
     * Logs in as user 2, opens the main screen, and takes the check-in screen it starts. The
     * button reading Check In is the sign that the screen is ready for a tap.
     */
    GCCheckedInActivity openCheckIn() throws Exception {
        loginAs(2, "9800000002");
        open(GCMainActivity.class, new Intent(app, GCMainActivity.class));
        final GCCheckedInActivity checkIn = next(GCCheckedInActivity.class);
        waitUntil(() -> "Check In".equals(text(checkIn, R.id.signUpButton)));
        return checkIn;
    }

    /**
     * Returns the first attendance row of user 2, or null when none exists; null means no check-in
     * was stored.
     */
    JsonObject attendance() {
        for (JsonObject a : Backend.store().table("gcAttendance")) {
            if (a.get("UserId").getAsInt() == 2) return a;
        }
        return null;
    }

    /** The value shown beside a label in the report grid. */
    static String reportValue(Activity report, String label) {
        // Scans only the grid's current children and compares the label exactly, so a label
        // containing a line break must be passed with it, as in Total Present then Days.
        ViewGroup grid = (ViewGroup) report.findViewById(R.id.recycleView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.detailTitleTextView)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void insideTheGeofenceCheckInAndOutSucceedAndTheReportShowsThem() throws Exception {
        // No weekly off, so that today is a working day whatever the weekday.
        Backend.store().find("gcSettings", "UserId", 2).addProperty("WeeklyOff", "");
        // A point inside the stored geofence, so the hint stays hidden and check-in is allowed.
        placeDevice(18.5210, 73.8570);
        final GCCheckedInActivity checkIn = openCheckIn();
        assertEquals(View.GONE, checkIn.findViewById(R.id.hintTextView).getVisibility());
        checkIn.findViewById(R.id.signUpButton).performClick();
        waitUntil(() -> "Checked In Successfully".equals(text(checkIn, R.id.titleTextView)));
        // The stored check-in latitude matches the placed device within 1e-6 degrees.
        assertEquals(18.5210, attendance().get("CheckInLatitude").getAsDouble(), 1e-6);

        // After a check-in, the same button leads to the report screen instead of checking in
        // again.
        checkIn.findViewById(R.id.signUpButton).performClick();
        final GCUserReportActivity report = next(GCUserReportActivity.class);
        waitUntil(() -> reportValue(report, "Total Present\nDays") != null);
        assertEquals("1", reportValue(report, "Total Present\nDays"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.checkOutTextView).getVisibility());

        report.findViewById(R.id.checkOutTextView).performClick();
        final GCCheckedOutActivity checkOut = next(GCCheckedOutActivity.class);
        waitUntil(() -> checkOut.findViewById(R.id.checkOutStatus) != null);
        ((EditText) checkOut.findViewById(R.id.checkOutStatus)).setText("Visited two dealers");
        checkOut.findViewById(R.id.signOutButton).performClick();
        waitUntil(checkOut::isFinishing);
        // A successful check-out finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(checkOut).getResultCode());
        assertEquals("Visited two dealers", attendance().get("Report").getAsString());
        assertFalse(attendance().get("CheckOutTime").getAsString().isEmpty());

        // Reopened directly for user 2 through the userID extra: still one present day, and the
        // check-out link is hidden once checked out.
        final GCUserReportActivity after = open(GCUserReportActivity.class, new Intent(app, GCUserReportActivity.class).putExtra("userID", 2));
        waitUntil(() -> reportValue(after, "Total Present\nDays") != null);
        assertEquals("1", reportValue(after, "Total Present\nDays"));
        assertEquals(View.GONE, after.findViewById(R.id.checkOutTextView).getVisibility());
    }

    @Test
    public void ownerAlreadyCheckedInIsRoutedToTheTeam() throws Exception {
        // An attendance row for user 1 dated today, with the date and time formatted in the US
        // locale, makes the owner count as already checked in.
        JsonObject a = new JsonObject();
        a.addProperty("UserId", 1);
        a.addProperty("Date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        a.addProperty("CheckInTime", new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US).format(new java.util.Date()));
        Backend.store().table("gcAttendance").add(a);
        loginAs(1, "9800000001");
        open(GCMainActivity.class, new Intent(app, GCMainActivity.class));
        assertEquals(300, nextIntent(GCHomeActivity.class).getIntExtra("comingFrom", -1));
    }

    @Test
    public void outsideEveryGeofenceTheCheckInButtonOnlyShowsTheHint() throws Exception {
        // A point outside the stored geofence, so the hint shows.
        placeDevice(19.0760, 72.8777);
        GCCheckedInActivity checkIn = openCheckIn();
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.hintTextView).getVisibility());
        checkIn.findViewById(R.id.signUpButton).performClick();
        // Nothing is expected to change, so there is no condition to wait on; a fixed idle gives
        // any wrong reaction time to show.
        idle(500);
        assertEquals("Check In", text(checkIn, R.id.signUpButton));
        assertNull(attendance());
    }

    @Test
    public void outsideEveryGeofenceTheCheckOutButtonStaysOffWhenAReportIsTyped() throws Exception {
        Backend.store().find("gcSettings", "UserId", 2).addProperty("WeeklyOff", "");
        placeDevice(18.5210, 73.8570);
        final GCCheckedInActivity checkIn = openCheckIn();
        checkIn.findViewById(R.id.signUpButton).performClick();
        waitUntil(() -> "Checked In Successfully".equals(text(checkIn, R.id.titleTextView)));

        // The device is moved outside after a successful check-in, so only the check-out is
        // refused.
        placeDevice(19.0760, 72.8777);
        checkIn.findViewById(R.id.signUpButton).performClick();
        final GCUserReportActivity report = next(GCUserReportActivity.class);
        waitUntil(() -> reportValue(report, "Total Present\nDays") != null);
        report.findViewById(R.id.checkOutTextView).performClick();
        final GCCheckedOutActivity checkOut = next(GCCheckedOutActivity.class);
        waitUntil(() -> checkOut.findViewById(R.id.checkOutStatus) != null);
        assertEquals(View.VISIBLE, checkOut.findViewById(R.id.hintTextView).getVisibility());
        ((EditText) checkOut.findViewById(R.id.checkOutStatus)).setText("Visited two dealers");
        checkOut.findViewById(R.id.signOutButton).performClick();
        idle(500);
        assertFalse(checkOut.isFinishing());
        // The check-in row exists, but its CheckOutTime remains an empty string.
        assertEquals("", attendance().get("CheckOutTime").getAsString());
    }

    @Test
    public void aSettingsFetchThatFailsShowsAnAlertWhoseButtonFetchesAgain() throws Exception {
        settingsFetchFailsThenTryAgainLoadsThem(GCCheckedInActivity.class, "IsCheckInWithGeoFencing");
    }

    @Test
    public void aCheckOutSettingsFetchThatFailsShowsAnAlertWhoseButtonFetchesAgain() throws Exception {
        settingsFetchFailsThenTryAgainLoadsThem(GCCheckedOutActivity.class, "IsCheckOutWithGeoFencing");
    }

    /** Opens the screen with the backend down: its settings fetch fails with an alert, whose button fetches them once the backend is back. */
    void settingsFetchFailsThenTryAgainLoadsThem(Class<? extends Activity> screen, String geofencingFlag) throws Exception {
        // The device is placed inside the geofence, but the backend is stopped before the screen
        // opens, so the settings fetch fails with the Connection Error alert.
        loginAs(2, "9800000002");
        placeDevice(18.5210, 73.8570);
        Backend.stop();
        open(screen, new Intent(app, screen).putExtra("comingFrom", 200));
        waitUntil(() -> dialogShows("Connection Error"));
        assertTrue(dialogShows("Connection Error"));

        // The backend is restarted and the environment reconfigured before the alert button is
        // clicked; a retry sent earlier would fail again.
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        clickDialog(R.id.alert_action_button);
        // The fetched setting lands in preferences under the given flag, and it reading true shows
        // the retry succeeded.
        waitUntil(() -> PreferenceUtils.getBoolean2(app, geofencingFlag, false));
        assertTrue(PreferenceUtils.getBoolean2(app, geofencingFlag, false));
    }

    @Test
    public void aCheckInLeftBeforeItsLocationArrivesStopsListening() throws Exception {
        leaveBeforeTheLocationArrives(GCCheckedInActivity.class, R.id.checkedInFragment);
    }

    @Test
    public void aCheckOutLeftBeforeItsLocationArrivesStopsListening() throws Exception {
        leaveBeforeTheLocationArrives(GCCheckedOutActivity.class, R.id.checkedOutFragment);
    }

    /** Opens the screen with no location yet and leaves it: the location that comes later must not reach the closed screen's form. */
    void leaveBeforeTheLocationArrives(Class<? extends AppCompatActivity> screen, int form) throws Exception {
        loginAs(2, "9800000002");
        // setup takes the screen through create, start and resume with no location placed yet.
        ActivityController<? extends AppCompatActivity> c = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        idle(200);
        c.get().onBackPressed();
        // The screen is driven to destroyed before a location exists, so the location placed next
        // arrives after it has closed.
        c.pause().stop().destroy();
        placeDevice(18.5210, 73.8570);
        idle(500);
        // The form fragment must be gone from the closed screen, showing that the late location
        // did not bring it back.
        assertNull(c.get().getSupportFragmentManager().findFragmentById(form));
    }
}

package com.pritarex.vendorapp.gc;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the attendance tests share: the backend stand-in, a logged-in user, the device location (not a test). */
public abstract class GcSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        FusedLocationProviderApi.setLocation(null);
    }

    /** Stores a login as LoginTask does: seed user 1 (Asha, company owner) or 2 (Ravi, member). */
    void loginAs(int userId, String mobile) {
        login(userId, mobile, null, null, 0, true);
        PreferenceUtils.saveString(app, "countryCode", "+91");
    }

    static void placeDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        FusedLocationProviderApi.setLocation(location);
    }

    /** Waits for the next screen that the app starts, checks its class and opens it as Android would. */
    <T extends Activity> T next(Class<T> expected) throws Exception {
        return open(expected, nextIntent(expected));
    }

    Intent nextIntent(Class<? extends Activity> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps a button of the alert on top (R.id.alert_action_button is the first, the only one of a single alert). */
    static void clickDialog(int buttonId) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle(50);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
    }

    static void idle(long millis) throws InterruptedException {
        TestLoop.idle(millis);
    }

    static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}

/*
 * Checks that logging in from the launcher syncs the partner-programme member record, under
 * Robolectric against the in-process Backend. setUp grants the phone-state permission and clears
 * the JioSyncScheduler singleton. ashaIsMember seeds the backend's jioUsers table, and login()
 * drives MainActivity until it starts its next activity. Each test then reads the local
 * jiojacdb.db through JioJacDbHelper and the jio_user_status preference. The second test logs in
 * twice within one test, so the outcome of the first login decides what the second one does.
 */
package com.pritarex.vendorapp.push;

import com.pritarex.vendorapp.BackendSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.JioJacDbHelper;
import com.pritarex.vendorapp.global.util.JioJacRecord;
import com.pritarex.vendorapp.global.util.JioSyncScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** The daily sync of the partner-programme member record after login (company module 7 is on in the seed). */
@RunWith(RobolectricTestRunner.class)
public class JioSyncTest extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        // Granted before any activity is built, so code that checks READ_PHONE_STATE during login
        // finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a fresh app process: the scheduler keeps the context it was first given
        ReflectionHelpers.setStaticField(JioSyncScheduler.class, "instance", null);
    }

    /** Asha's membership as the partner programme records it at the backend. */
    static void ashaIsMember() {
        // Id 501 is the value the first test later expects back as stored.id.
        JsonObject m = new JsonObject();
        m.addProperty("UserId", 1);
        m.addProperty("Id", 501);
        m.addProperty("status", "Active");
        // Every field is stored as a string. The mobile value has surrounding spaces, yet the test
        // expects "9800000001" in the stored record. Age "41" is expected to come back as the int
        // 41.
        String[][] fields = {{"first_name", "Asha"}, {"last_name", "Rao"}, {"father_name", "Mohan Rao"},
                {"email_id", "asha@example.com"}, {"mobile", " 9800000001 "}, {"alternate_mobile", ""}, {"isd_code", "+91"},
                {"std_code", "022"}, {"telephone", ""}, {"address_1", "12 Market Road, "}, {"address_2", "Andheri"},
                {"address_3", ""}, {"landmark", "Near the station"}, {"city", "Mumbai"}, {"state", "Maharashtra"},
                {"pincode", "400001"}, {"country", "India"}, {"membership_type", "Gold"}, {"jio_id", "JJ-501"},
                {"dob", "1985-04-12"}, {"age", "41"}, {"gender", "F"}, {"blood_group", "B+"}, {"Member_Mst_Id", "M501"},
                {"url_jio_id", "jj501"}, {"CreateDate", "2026-01-05T09:00:00"}, {"ModifiedDate", "2026-01-05T09:00:00"}};
        // Each pair becomes a string property: f[0] is the key and f[1] is the value.
        for (String[] f : fields) m.addProperty(f[0], f[1]);
        Backend.store().table("jioUsers").add(m);
    }

    /** Asha logs in from the launcher with her stored, verified number. */
    void login() throws Exception {
        login(0, "9800000001", null, "asha@example.com", 0, true);
        PreferenceUtils.saveString(app, "countryCode", "+91");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Returns once MainActivity has routed the launcher flow and started its next screen.
        TestLoop.waitOrFail(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void loginStoresTheMemberRecord() throws Exception {
        ashaIsMember();
        login();
        // Opens the same file name and version as the app, so it reads what the sync wrote.
        final JioJacDbHelper db = new JioJacDbHelper(app, "jiojacdb.db", null, 1);
        // The sync runs asynchronously after login, so the test polls until a row appears.
        TestLoop.waitOrFail(() -> db.loadUser() != null);
        JioJacRecord stored = db.loadUser();
        assertEquals(501, stored.id);
        assertEquals("9800000001", stored.mobile);
        assertEquals("JJ-501", stored.jioId);
        assertEquals(41, stored.age);
        // The default "NA" tells an unset key apart from the "600" the test expects once a member
        // is stored.
        assertEquals("600", PreferenceUtils.getString2(app, "jio_user_status", "NA"));
    }

    @Test
    public void nonMemberKeepsOnlyTheStatusAndIsNotAskedAgainTheSameDay() throws Exception {
        login();
        // With no member seeded, the first login ends with status "500" and nothing stored.
        TestLoop.waitOrFail(() -> "500".equals(PreferenceUtils.getString2(app, "jio_user_status", "NA")));
        ashaIsMember();
        login();
        // There is nothing to wait for, so the loop idles a fixed 500 ms to give any sync time to
        // run. The null assertion then shows that a second login on the same day did not fetch the
        // member added in between.
        TestLoop.idle(500);
        assertNull(new JioJacDbHelper(app, "jiojacdb.db", null, 1).loadUser());
    }
}

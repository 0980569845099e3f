/*
 * Runs the start screen for the logged-in user and checks the sign-up it performs. A podUsers
 * record must carry the profile's first name, and its PodUserId must be kept in the PODUserId
 * preference. The isVerifiedotp flag must be set, and the first sent message must carry the code.
 */
package com.pritarex.vendorapp.podecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podstartscreen.controller.PODMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The Deal of the Day start screen: sign-up with the stored profile, OTP by SMS, then today's deals. */
@RunWith(RobolectricTestRunner.class)
public class PodSignUpTest extends PodEccSupport {

    @Test
    public void signUpSendsTheOtpAndOpensTodaysDeals() throws Exception {
        // setup() alone starts sign-up; next waits until the deal screen is started and builds it.
        Robolectric.buildActivity(PODMainActivity.class).setup();
        next(PODProductDayActivity.class);
        JsonObject podUser = Backend.store().table("podUsers").get(0);
        assertEquals("Asha Rao", podUser.get("FirstName").getAsString());
        assertEquals(podUser.get("PodUserId").getAsString(), PreferenceUtils.getString2(app, "PODUserId", ""));
        assertTrue(PreferenceUtils.getBoolean2(app, "isVerifiedotp", false));
        assertTrue(Backend.sent().get(0).get("Text").getAsString().startsWith("Your Deal of the Day code is"));
    }
}

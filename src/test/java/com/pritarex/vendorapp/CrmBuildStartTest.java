/*
 * Checks which home the field-force build routes to, both for a login already held in preferences
 * and for a new registration confirmed by OTP. The app.id system property is set once before any
 * test here and restored once after all of them. Every test inherits from StartSupport and so from
 * BackendSupport, which starts a fresh Backend around each test.
 */
package com.pritarex.vendorapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.BuildConfig;
import com.pritarex.vendorapp.otpscreen.controller.OTPActivity;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/**
 * The field-force build. BuildConfig.APPLICATION_ID is read when the class loads, so this class runs in a
 * sandbox of its own (its own instrumentation configuration) and sets the id before anything loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pritarex.vendorapp.build.fieldforceconnect")
public class CrmBuildStartTest extends StartSupport {
    /**
     * The app.id value this class replaced, null if it was unset; handed back to restoreAppId so
     * later classes see the old build.
     */
    static String previous;

    @BeforeClass
    public static void selectBuild() {
        // setProperty returns the prior value, which is kept for restoreBuild.
        previous = System.setProperty("app.id", "com.pritarex.vendorapp.fieldforceconnect");
    }

    @AfterClass
    public static void restoreBuild() {
        restoreAppId(previous);
    }

    @Test
    public void storedLoginLandsOnLeadListWithFullDrawer() throws Exception {
        // Guards the premise: if BuildConfig had already loaded under another id, the routing
        // checks below would exercise the wrong build.
        assertEquals("com.pritarex.vendorapp.fieldforceconnect", BuildConfig.APPLICATION_ID);
        CRMLeadListActivity home = open(CRMLeadListActivity.class, storedLogin(CRMLeadListActivity.class));
        // Each string pairs a number with the activity or intent action that checkDrawer expects
        // for it; this build's list includes CRMProductsActivity and HomeActivity but not
        // PODMainActivity or IntercomJoinActivity.
        checkDrawer(home, "0=MoreActivity", "17=InviteActivity", "2=TaskAssignActivity", "19=CRMFormListActivity",
                "13=GCMainActivity", "15=HomeActivity", "21=CRMProductsActivity", "1=IntercomMyGroupsActivity",
                "20=ShopListScreenActivity", "4=MmbLoginActivity", "3=ChatScreenActivity",
                "8=PendingMemberListActivity", "22=SosActivity", "6=" + android.content.Intent.ACTION_CHOOSER,
                "7=" + android.content.Intent.ACTION_VIEW, "18=" + android.content.Intent.ACTION_SEND);
    }

    @Test
    public void otpLoginLandsOnLeadList() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 9800000001 is the number of the user that storedLogin also signs in as (Asha Rao), so
        // this registers a number the backend already knows.
        OTPActivity otp = register(next(main, RegistrationActivity.class), "Asha Rao", "asha@example.com", "9800000001");
        // Backend.lastOtp reads the code the backend issued for this number, so the entry is
        // correct by construction.
        enterOtp(otp, Backend.lastOtp("9800000001"));
        next(otp, CRMLeadListActivity.class);
    }
}

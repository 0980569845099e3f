/*
 * Walks the start path through the launcher, registration, OTP entry and login, and checks which
 * screen each kind of user ends on. Each test starts on a fresh Backend from BackendSupport, so
 * numbers such as 9811112222 are new while 9800000001 belongs to the seeded owner. Preferences
 * written before MainActivity starts stand for a login already on the device. Further tests check
 * that only a password digest is kept locally, and cover the intro pages, the terms page and the
 * restore guide.
 */
package com.pritarex.vendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.getstartedscreen.controller.GetStartedActivity;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.otpscreen.controller.OTPActivity;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;
import com.pritarex.vendorapp.startscreen.controller.StartScreenActivity;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The start path against the backend stand-in: launcher, registration, OTP, login and the home it routes to. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends StartSupport {

    @Test
    public void newInstallRegistersEntersOtpAndGetsStarted() throws Exception {
        // A plain build of MainActivity, with no stored login, routes to registration.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OTPActivity otp = register(next(main, RegistrationActivity.class), "Ravi Kumar", "ravi@example.com", "9811112222");
        // Backend.lastOtp gives the code issued for this number, so the OTP entry succeeds.
        enterOtp(otp, Backend.lastOtp("9811112222"));
        // A new number has no shop yet, so login sends it to the get-started screen.
        GetStartedActivity started = next(otp, GetStartedActivity.class);
        started.findViewById(R.id.btnGetStarted).performClick();
        // The get-started button starts HomeActivity; the intent is checked rather than opened.
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean(app, "IsStarted", false));
        // The shop is created on the server at this point, exactly once for the number.
        assertEquals(1, Backend.store().where("shops", "MobileNo", "9811112222").size());
    }

    @Test
    public void registeredOwnerOnNewInstallLandsOnEccMain() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OTPActivity otp = register(next(main, RegistrationActivity.class), "Asha Rao", "asha@example.com", "9800000001");
        enterOtp(otp, Backend.lastOtp("9800000001"));
        // The seeded number already has an account, so login goes to ECCMainActivity rather than
        // to get-started.
        next(otp, ECCMainActivity.class);
        assertTrue(PreferenceUtils.getBoolean(app, "isVerified", false));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        OTPActivity otp = register((RegistrationActivity) registration, "Meera Shah", "meera@example.com", "9822223333");
        String code = Backend.lastOtp("9822223333");
        // Adding one modulo 10000 and padding to four digits always gives a different four-digit
        // code, e.g. "9999" becomes "0000" and "0420" becomes "0421".
        enterOtp(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        waitUntil(() -> hasText(otp.getWindow().getDecorView(), "Invalid OTP. Please try again."));
        assertTrue(hasText(otp.getWindow().getDecorView(), "Invalid OTP. Please try again."));
        // A refused code starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The default is false, so the assertion also holds when the flag was never written, as it
        // should be after a refusal.
        assertFalse(PreferenceUtils.getBoolean(app, "isVerified", false));
    }

    @Test
    public void newInstallWithoutThePhoneStatePermissionLogsInThroughTheOtpScreen() throws Exception {
        // Denies READ_PHONE_STATE before MainActivity starts; the path that follows must still end
        // on HomeActivity with a shop created.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OTPActivity otp = register(next(main, RegistrationActivity.class), "Ravi Kumar", "ravi@example.com", "9811112222");
        enterOtp(otp, Backend.lastOtp("9811112222"));
        next(otp, GetStartedActivity.class).findViewById(R.id.btnGetStarted).performClick();
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(1, Backend.store().where("shops", "MobileNo", "9811112222").size());
    }

    @Test
    public void storedLoginGoesStraightHome() throws Exception {
        Intent home = storedLogin(ECCMainActivity.class);
        // Opening ECCMainActivity with the stored login refreshes the user's preferences from the
        // server.
        Robolectric.buildActivity(ECCMainActivity.class, home).setup();
        assertEquals("Asha Rao", PreferenceUtils.getString(app, "name", ""));
        // Default false means only a value written as true passes, which shows the login wrote the
        // task-module flag.
        assertTrue(PreferenceUtils.getBoolean(app, "is_task_module_on", false));
    }

    @Test
    public void storedLoginKeepsThePasswordOnlyAsItsDigest() throws Exception {
        storedLogin(ECCMainActivity.class);
        // SHA-256 of the seed's password a1b2c3
        assertEquals("4f32044a655f32e8528edea64dbfd11cba810b8790e6e6e23d28ad3a75980734",
                PreferenceUtils.getString(app, "UserPassword", ""));
    }

    @Test
    public void registrationKeepsThePasswordOnlyAsItsDigest() throws Exception {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        register((RegistrationActivity) registration, "Meera Shah", "meera@example.com", "9822223333");
        // The registered user's password is read from the server row, since registration chose it.
        String password = Backend.store().userByMobile("9822223333").get("UserPassword").getAsString();
        // Locally only AppConstants.passwordDigest of that password is kept, never the plain
        // value.
        assertEquals(AppConstants.passwordDigest(password), PreferenceUtils.getString(app, "UserPassword", ""));
    }

    @Test
    public void storedLoginOfAnUnknownNumberIsTurnedDown() throws Exception {
        // These preferences mark a verified login on this device for a number that the backend has
        // no user for.
        PreferenceUtils.saveString(app, "mobileNo", "9899999999");
        PreferenceUtils.saveString(app, "countryCode", "+91");
        PreferenceUtils.saveBoolean(app, "isVerified", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> dialogShows("User Not Registered with us!"));
        assertTrue(dialogShows("User Not Registered with us!"));
        // After the "not registered" dialog no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedNumberWithASpaceLogsInAsStored() throws Exception {
        // Only the mobile number with a space and the email are stored, along with the verified
        // flag; a zero user or company id and a null name write nothing.
        login(0, "98000 00001", null, "asha@example.com", 0, true);
        PreferenceUtils.saveString(app, "countryCode", "+91");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Routing lands on ECCMainActivity, the same home the unspaced seeded number reaches after
        // OTP.
        assertEquals(ECCMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void eccDrawerRowsOpenTheirScreens() throws Exception {
        ECCMainActivity ecc = open(ECCMainActivity.class, storedLogin(ECCMainActivity.class));
        // The ECC home has fewer rows than the other builds; CRM, task, shop and SOS targets are
        // absent.
        checkDrawer(ecc, "0=MoreActivity", "17=InviteActivity", "15=HomeActivity", "1=IntercomMyGroupsActivity",
                "14=IntercomJoinActivity", "3=ChatScreenActivity", "8=PendingMemberListActivity",
                "6=" + Intent.ACTION_CHOOSER, "7=" + Intent.ACTION_VIEW, "18=" + Intent.ACTION_SEND);
    }

    @Test
    public void introPagesLeadToRegistration() throws Exception {
        StartScreenActivity intro = open(StartScreenActivity.class, new Intent(app, StartScreenActivity.class));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.testViewPager);
        // The intro pager has four pages, and one of them carries the customer-chat text.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(hasText(pager, "Chat with customers & increase your customer engagement"));
        intro.findViewById(R.id.registrationButton).performClick();
        next(intro, RegistrationActivity.class);
    }

    @Test
    public void termsOpenFromTheRegistrationLink() throws Exception {
        RegistrationActivity registration = open(RegistrationActivity.class, new Intent(app, RegistrationActivity.class));
        registration.findViewById(R.id.textViewTermAndCondition).performClick();
        TermsAndConditionsActivity terms = next(registration, TermsAndConditionsActivity.class);
        WebView page = (WebView) terms.findViewById(R.id.webviewTermsAndConditions);
        // The terms page loads AppConstants.termsUrl, and its navigation bar is hidden.
        assertEquals(AppConstants.termsUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, terms.findViewById(R.id.navigationBar).getVisibility());
    }

    @Test
    public void restoreGuideClosesOnCancel() {
        RestoreActivity guide = open(RestoreActivity.class, new Intent(app, RestoreActivity.class));
        // Only checks that the guide loaded some URL, whatever it is.
        assertNotNull(shadowOf((WebView) guide.findViewById(R.id.webView1)).getLastLoadedUrl());
        guide.findViewById(R.id.textViewCancel).performClick();
        // Cancel finishes the guide without starting another screen.
        assertTrue(guide.isFinishing());
    }
}

package com.pritarex.vendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.otpscreen.controller.OTPActivity;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the start-path tests share: the backend stand-in per test, the phone-state permission that the
 * install grants, and the steps through the app's screens (not a test itself).
 */
public abstract class StartSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Fills the registration form, picks India in the country picker, submits and opens the OTP screen. */
    OTPActivity register(RegistrationActivity registration, String name, String email, String mobile) throws Exception {
        ((EditText) registration.findViewById(R.id.firstNameEditText)).setText(name);
        ((EditText) registration.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) registration.findViewById(R.id.mobileNumberEditText)).setText(mobile);
        registration.findViewById(R.id.countryCodeEditText).performClick();
        final ListView countries = (ListView) registration.findViewById(R.id.listOfCountries);
        waitUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (countries.getAdapter().getItem(i).toString().contains("India")) {
                countries.performItemClick(null, i, i);
                break;
            }
        }
        assertEquals("+91 India", ((TextView) registration.findViewById(R.id.countryCodeEditText)).getText().toString());
        registration.findViewById(R.id.registrationButton).performClick();
        final OTPActivity otp = next(registration, OTPActivity.class);
        final String number = mobile;
        waitUntil(() -> Backend.lastOtp(number) != null);
        // The OTP screen's progress dialog closes when the OTP's validity has arrived.
        waitUntil(() -> !dialogShows("Please Wait... User Registering"));
        return otp;
    }

    void enterOtp(OTPActivity otp, String code) throws Exception {
        int[] ids = {R.id.option1EditTextView, R.id.option2EditTextView, R.id.option3EditTextView, R.id.option4EditTextView};
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
        otp.findViewById(R.id.signUpButton).performClick();
    }

    /** Waits for the next screen that the app starts, checks its class and opens it as Android would. */
    <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent started = nextIntent();
        assertNotNull("no screen opened after " + from.getClass().getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, started).create();
        // Android starts and resumes no screen that finished in onCreate.
        return screen.get().isFinishing() ? screen.get() : screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
    }

    static void idle(long millis) throws InterruptedException {
        TestLoop.idle(millis);
    }

    /** Taps the button of the single-button alert on top. */
    static void clickDialogButton() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        idle(50);
    }

    /** Logs in with a stored verified number from the launcher and checks the home screen that it routes to. */
    Intent storedLogin(Class<? extends Activity> home) throws Exception {
        login(0, "9800000001", null, "asha@example.com", 0, true);
        PreferenceUtils.saveString(app, "countryCode", "+91");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = nextIntent();
        assertNotNull("the launcher opened no screen", started);
        assertEquals(home.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Clicks every drawer row (except the notification toggle, whose switch takes the touch) and checks
     * the screen it opens; "actionId=Screen" lists the rows that open one, every other row opens none.
     */
    void checkDrawer(Activity home, String... opens) throws Exception {
        Map<Integer, String> screens = new HashMap<Integer, String>();
        for (String pair : opens) {
            screens.put(Integer.parseInt(pair.substring(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
        }
        ListView menu = (ListView) home.findViewById(R.id.product_menu);
        assertTrue(menu.getAdapter().getCount() >= 10);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            DrawerMenuItem row = (DrawerMenuItem) menu.getAdapter().getItem(i);
            if (row.hasToggle) {
                continue;
            }
            menu.performItemClick(null, i, i);
            idle(50);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(row.title, screens.get(row.actionId), opened == null ? null : target(opened));
        }
    }

    /** The screen an intent opens: its class's simple name, or its action when it names no class. */
    static String target(Intent intent) {
        if (intent.getComponent() != null) {
            String name = intent.getComponent().getClassName();
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return intent.getAction();
    }

    static void restoreAppId(String previous) {
        if (previous == null) {
            System.clearProperty("app.id");
        } else {
            System.setProperty("app.id", previous);
        }
    }
}

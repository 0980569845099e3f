package com.pritarex.vendorapp.crm;

import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Backend;

/** What the CRM tests share: the backend stand-in and a stored login (not a test). */
public abstract class CrmSupport {

    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
        loginAs(1, "9800000001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Stores a login as LoginTask does: seed user 1 (Asha, company owner) or 2 (Ravi, member). */
    void loginAs(int userId, String mobile) {
        PreferenceUtils.saveInt(app, "userID", userId);
        PreferenceUtils.saveString(app, "mobileNo", mobile);
        PreferenceUtils.saveString(app, "countryCode", "+91");
        PreferenceUtils.saveBoolean(app, "isVerified", true);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
    }

    static void idle(long millis) throws InterruptedException {
        TestLoop.idle(millis);
    }
}

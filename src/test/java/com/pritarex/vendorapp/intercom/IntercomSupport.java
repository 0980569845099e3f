package com.pritarex.vendorapp.intercom;

import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the intercom tests share (not a test): the backend stand-in, the login that LoginTask stores
 * (seed users 1-3 are members of group 1, "Demo Traders Team", user 1 its owner) and a few steps.
 */
public abstract class IntercomSupport {

    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
        loginAs(2);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    void loginAs(int userId) {
        PreferenceUtils.saveInt(app, "userID", userId);
        PreferenceUtils.saveString(app, "mobileNo", "980000000" + userId);
        PreferenceUtils.saveInt(app, "company_id", 1);
        PreferenceUtils.saveBoolean(app, "CompanyOwner", userId == 1);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** Sends a request to the stand-in as the given user (setup of records another user made). */
    static JsonObject post(String endpoint, int userId, String body) {
        return TestLoop.post(endpoint, userId, body);
    }
}

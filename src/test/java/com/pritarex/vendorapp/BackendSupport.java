package com.pritarex.vendorapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * What every test that talks to the backend shares (not a test): the stand-in started before each test
 * (before the subclass's own @Before) and stopped after it, and a login stored as LoginTask stores it.
 */
public abstract class BackendSupport {

    protected Application app;
    private final List<Activity> resumed = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /**
     * Screens left open are paused first: some poll on a timer until then (a group's post count every 10 s),
     * and a request of theirs would reach the next test's stand-in as this test's user.
     */
    @After
    public void stopBackend() {
        for (Activity a : new ArrayList<>(resumed)) ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
        Backend.stop();
    }

    /** Stores a login as LoginTask does; a userId or companyId of 0, a null name or email and verified false store nothing. */
    protected void login(int userId, String mobile, String name, String email, int companyId, boolean verified) {
        if (userId != 0) PreferenceUtils.saveInt(app, "userID", userId);
        PreferenceUtils.saveString(app, "mobileNo", mobile);
        if (name != null) PreferenceUtils.saveString(app, "name", name);
        if (email != null) PreferenceUtils.saveString(app, "email", email);
        if (companyId != 0) PreferenceUtils.saveInt(app, "company_id", companyId);
        if (verified) PreferenceUtils.saveBoolean(app, "isVerified", true);
    }
}

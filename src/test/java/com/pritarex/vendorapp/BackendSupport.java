package com.pritarex.vendorapp;

import android.app.Application;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/**
 * What every test that talks to the backend shares (not a test): the stand-in started before each test
 * (before the subclass's own @Before) and stopped after it, and a login stored as LoginTask stores it.
 */
public abstract class BackendSupport {

    protected Application app;

    @Before
    public void startBackend() throws Exception {
        Backend.start(0, 0);
        AppConstants.configureEnvironment();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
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

package com.pritarex.vendorapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** Creates, starts and resumes a screen as Android does. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Whether the dialog on top is showing and holds a text view with exactly this text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    /** Whether the view or one below it is a text view with exactly this text. */
    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.pritarex.vendorapp.podecc;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the Deal of the Day and calculator tests share (not a test): the backend stand-in, the
 * login that LoginTask stores (user 1, Asha Rao) and the steps through the screens.
 */
public abstract class PodEccSupport extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login(1, "9800000001", "Asha Rao", "asha@example.com", 0, false);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
    }

    static void idle(long millis) throws InterruptedException {
        TestLoop.idle(millis);
    }

    /** Waits for the next screen that the app starts, checks its class and opens it as Android would. */
    <T extends Activity> T next(Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Logs in user 1 before each offer test. Gives the tests an activity to host fragments,
 * main-looper idling, waiting, and a text search over view trees that also reads ListView adapter
 * rows. host builds Host through setup, adds the fragment into the frame Host creates, and idles,
 * so the fragment's views exist when it returns. dialogShows and hasText match by substring on
 * visible TextViews.
 */
package com.pritarex.vendorapp.offers;

import com.pritarex.vendorapp.BackendSupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Setup and steps of the offer, shop statistics and social edit tests (not a test): user 1 of the seed, logged in. */
public abstract class OffersSupport extends BackendSupport {

    @Before
    public void logIn() throws Exception {
        login(1, "9800000001", "Asha Rao", null, 1, false);
    }

    /** A screen for a fragment that no screen of the app hosts. */
    public static class Host extends android.support.v7.app.AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // This is the container id; host adds fragments to the same android.R.id.custom, so
            // the two must agree.
            frame.setId(android.R.id.custom);
            setContentView(frame);
        }
    }

    static Host host(android.support.v4.app.Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commit only schedules the transaction; the idle that follows runs it on the main looper
        // before host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        idle();
        return host;
    }

    /** Whether the dialog on top shows a text view containing this text (this class's hasText). */
    protected static boolean dialogShows(String text) {
        // Only the latest recorded dialog is checked, and a dismissed one counts as not shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    protected static boolean hasText(View view, String text) {
        // A ListView is searched by asking its adapter to build every row with getView(i, null,
        // list) rather than by reading attached children, so rows outside the visible area still
        // count. A list with no adapter gives false.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (hasText(list.getAdapter().getView(i, null, list), text)) return true;
            }
            return false;
        }
        // Visibility is checked only on the TextView itself, not on its parents. Matching uses
        // contains, so "el" matches "Electronics".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Delegates to TestLoop.layout so that list rows get created and bound.
     */
    static void layout(View list) {
        TestLoop.layout(list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }
}

/*
 * Runs the app from its launcher activity against a Backend on fixed ports, following each screen
 * the program starts for a set time and printing every screen that changes. The loop idles the
 * main looper, then builds any newly started activity from its intent, and prints the visible
 * texts, buttons, fields and the top dialog. print returns what it rendered, which collect builds
 * recursively, so unchanged screens print only once.
 */
package com.pritarex.vendorapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/**
 * The start command (README): runs the backend stand-in, launches MainActivity as Android's launcher would,
 * lets the main looper run, and prints each screen that the program opens. Not a test: surefire runs it only
 * when asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Ports default to 18080 and 18081 and can be set with -Dbackend.port and -Dchat.port.
        Backend.start(Integer.getInteger("backend.port", 18080), Integer.getInteger("chat.port", 18081));
        // The same action, category and component that a launcher uses, so MainActivity sees a
        // normal launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pritarex.vendorapp.ecc", MainActivity.class.getName());
        Activity current = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        String last = print(current, null);
        // Runs for 20 seconds unless -Dstart.seconds says otherwise.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The pause lets the backend threads answer before the next pass.
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            // Intents without a component, such as a chooser or a view action, are skipped because
            // there is no activity class to build.
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                // Clearing last forces the new screen to print even if it looks like the one
                // before.
                last = null;
            }
            // Printing every pass catches changes on the same screen, such as a dialog or text set
            // after a request.
            last = print(current, last);
        }
        Backend.stop();
    }

    /** Prints the screen when it differs from the last one printed; gives what it printed. */
    static String print(Activity activity, String last) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        // Only the most recent dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("   [dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        String screen = out.toString();
        // An identical render is not printed again, and the rendered text is still returned to
        // serve as the next comparison.
        if (!screen.equals(last)) {
            System.out.print(screen);
        }
        return screen;
    }

    static void collect(View view, StringBuilder out) {
        // Returning here skips the whole subtree of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Button and EditText both extend TextView, so each is tested before falling back to
            // "text".
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            // An empty field shows its hint instead; other views always use their text, e.g. an
            // empty EditText with hint "Mobile" prints "field: Mobile".
            CharSequence value = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            // Views with neither text nor hint print nothing.
            if (value != null && value.length() > 0) {
                out.append("   ").append(kind).append(": ").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

/*
 * Covers the list of admins that a user's attendance notifies. The list screen starts the
 * add-admin screen, and the added admin's result is returned into the list. Selections made on the
 * list are saved when the menu button is confirmed. Results are checked in the store's
 * gcNotifyAdmins and gcAdmins tables, keyed by the logged-in user's id. The row helper finds an
 * admin's row by its visible text.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddadminscreen.controller.GCAddAdminActivity;
import com.pritarex.vendorapp.gcadminnotifylistscreen.controller.GCAdminNotifyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The admins that Ravi's attendance notifies: an outside contact is added, then two admins are chosen. */
@RunWith(RobolectricTestRunner.class)
public class AdminNotifyTest extends GcSupport {

    /**
     * Returns the first direct child of list for which hasText holds, or null when none does; only
     * rows the list currently holds as children can be found.
     */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void outsideAdminIsAddedAndChosenWithTheOwner() throws Exception {
        // User 2 is the member whose notify list is edited; the later store queries use the same
        // id.
        loginAs(2, "9800000002");
        final GCAdminNotifyListActivity admins = open(GCAdminNotifyListActivity.class, new Intent(app, GCAdminNotifyListActivity.class));
        final ViewGroup list = (ViewGroup) admins.findViewById(R.id.listOfAdmin);
        waitUntil(() -> row(list, "Asha Rao") != null);
        admins.findViewById(R.id.menuButton).performClick();
        // Confirming with nothing selected raises an alert instead of saving.
        assertTrue(dialogShows("Please select admin first"));
        clickDialog(R.id.alert_action_button);

        admins.findViewById(R.id.addNewButton).performClick();
        // Kept as started so the add screen's result can be paired with it in returnResult.
        Intent started = nextIntent(GCAddAdminActivity.class);
        GCAddAdminActivity add = open(GCAddAdminActivity.class, started);
        ((EditText) add.findViewById(R.id.nameEditTextView)).setText("Kiran Desai");
        ((EditText) add.findViewById(R.id.mobileEditTextView)).setText("98220");
        add.findViewById(R.id.addAdminButton).performClick();
        assertTrue(dialogShows("Mobile Number invalid."));
        clickDialog(R.id.alert_action_button);
        ((EditText) add.findViewById(R.id.mobileEditTextView)).setText("9822012345");
        ((EditText) add.findViewById(R.id.emailEditTextView)).setText("kiran@example.com");
        add.findViewById(R.id.addAdminButton).performClick();
        // The add screen finishes only once its input is accepted, so its result is ready to
        // return.
        waitUntil(add::isFinishing);
        returnResult(admins, started, add);
        waitUntil(() -> row(list, "Kiran Desai") != null);

        // Both admins are selected, each click followed by a short idle, before confirming.
        row(list, "Asha Rao").findViewById(R.id.relativelayout).performClick();
        idle(100);
        row(list, "Kiran Desai").findViewById(R.id.relativelayout).performClick();
        idle(100);
        admins.findViewById(R.id.menuButton).performClick();
        waitUntil(admins::isFinishing);
        // One stored row per chosen admin for user 2, so two rows.
        assertEquals(2, Backend.store().where("gcNotifyAdmins", "UserId", 2).size());
        // The new admin is stored by mobile number, with the email typed on the add screen.
        JsonObject kiran = Backend.store().find("gcAdmins", "MobileNo", "9822012345");
        assertEquals("kiran@example.com", kiran.get("Email").getAsString());
    }

    @Test
    public void reopenedListShowsTheChosenAdminTickedAndSavesUntouched() throws Exception {
        loginAs(2, "9800000002");
        // The first opening selects the admin and saves. The second checks that the selection is
        // shown again, then saves without changes.
        for (int open = 0; open < 2; open++) {
            final GCAdminNotifyListActivity admins = open(GCAdminNotifyListActivity.class, new Intent(app, GCAdminNotifyListActivity.class));
            final ViewGroup list = (ViewGroup) admins.findViewById(R.id.listOfAdmin);
            waitUntil(() -> row(list, "Asha Rao") != null);
            View asha = row(list, "Asha Rao");
            if (open == 0) asha.findViewById(R.id.relativelayout).performClick();
            else assertEquals(View.VISIBLE, asha.findViewById(R.id.selectedlayout).getVisibility());
            idle(100);
            admins.findViewById(R.id.menuButton).performClick();
            waitUntil(admins::isFinishing);
            assertTrue(admins.isFinishing());
        }
        // Still one row: saving an unchanged selection does not add a duplicate.
        assertEquals(1, Backend.store().where("gcNotifyAdmins", "UserId", 2).size());
    }

    @Test
    public void firstAdminIsAddedToTheOwnersEmptyList() throws Exception {
        // User 1 starts with an empty admin list.
        loginAs(1, "9800000001");
        final GCAdminNotifyListActivity admins = open(GCAdminNotifyListActivity.class, new Intent(app, GCAdminNotifyListActivity.class));
        // Waits for the most recent dialog to close before the add button is used.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        admins.findViewById(R.id.addNewButton).performClick();
        Intent started = nextIntent(GCAddAdminActivity.class);
        GCAddAdminActivity add = open(GCAddAdminActivity.class, started);
        ((EditText) add.findViewById(R.id.nameEditTextView)).setText("Kiran Desai");
        ((EditText) add.findViewById(R.id.mobileEditTextView)).setText("9822012345");
        ((EditText) add.findViewById(R.id.emailEditTextView)).setText("kiran@example.com");
        add.findViewById(R.id.addAdminButton).performClick();
        waitUntil(add::isFinishing);
        returnResult(admins, started, add);
        waitUntil(() -> row((ViewGroup) admins.findViewById(R.id.listOfAdmin), "Kiran Desai") != null);
        assertTrue(row((ViewGroup) admins.findViewById(R.id.listOfAdmin), "Kiran Desai") != null);
    }
}

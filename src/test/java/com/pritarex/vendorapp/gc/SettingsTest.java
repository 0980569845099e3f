/*
 * Drives the company's global settings screen as user 1. It checks that the full-day working-hours
 * spinner starts at 8, then adds a holiday through GCAddHolidayActivity, first failing with an
 * empty name. It then saves 9 working hours to the backend's gcGlobal record. Around all its
 * tests, the class switches Robolectric to real spinner selection and restores the default
 * afterwards.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddholidayscreen.controller.GCAddHolidayActivity;
import com.pritarex.vendorapp.gcglobalsettingscreen.controller.GCGlobalSettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Working hours and holidays of the company (GCGlobalSettingActivity, DaySpinnerDialogFragment, GCAddHolidayActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GcSupport {

    /**
     * Android's spinner reports a selection once, after layout; Robolectric's own spinner selection calls the
     * listener from inside setSelection, which loops with DaySpinnerDialogFragment's listener.
     */
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void robolectricSpinnerSelection() {
        // Cleared after the class, so later test classes run with Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void holidayIsAddedThenWorkingHoursAreSaved() throws Exception {
        loginAs(1, "9800000001");
        final GCGlobalSettingActivity settings = open(GCGlobalSettingActivity.class, new Intent(app, GCGlobalSettingActivity.class));
        // Waits until the settings content, including a daySpinner, has been built from the loaded
        // data.
        waitUntil(() -> settings.findViewById(R.id.daySpinner) != null);
        // The spinner is looked up inside the fullDayFrag container, so that a daySpinner
        // elsewhere on the screen cannot be picked up.
        assertEquals("8", ((Spinner) settings.findViewById(R.id.fullDayFrag).findViewById(R.id.daySpinner)).getSelectedItem());

        settings.findViewById(R.id.addHolidayButton).performClick();
        Intent started = nextIntent(GCAddHolidayActivity.class);
        GCAddHolidayActivity add = open(GCAddHolidayActivity.class, started);
        // Pressed with no name first, so the validation alert appears instead of a save.
        add.findViewById(R.id.menuButton).performClick();
        assertTrue(dialogShows("Please Enter Holiday Name."));
        clickDialog(R.id.alert_action_button);
        ((EditText) add.findViewById(R.id.holidayname)).setText("diwali");
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        // Robolectric does not route results between screens, so the add screen's result is handed
        // to the settings screen here.
        returnResult(settings, started, add);
        idle(200);
        JsonObject holiday = Backend.store().table("gcHolidays").get(0);
        // The name is stored as typed, in lowercase, while the list below must show it as Diwali.
        assertEquals("diwali", holiday.get("Holiday").getAsString());
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.holidayList);
        assertTrue(hasText(list, "Diwali"));

        ((Spinner) settings.findViewById(R.id.fullDayFrag).findViewById(R.id.daySpinner)).setSelection(8);
        // Selecting index 8 ends as 9 working hours in the saved record below. The wait lets the
        // real selection listener fire after layout.
        idle(300);
        settings.findViewById(R.id.menuButton).performClick();
        waitUntil(settings::isFinishing);
        // Working hours are saved on the company's gcGlobal record, found by CompanyId 1.
        assertEquals(9, Backend.store().find("gcGlobal", "CompanyId", 1).get("WorkingHours").getAsInt());
    }
}

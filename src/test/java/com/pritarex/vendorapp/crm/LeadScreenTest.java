/*
 * Walks a CRM lead through the add, list, detail, meeting and log screens under Robolectric, plus
 * edge cases: a lead id that cannot be fetched, a lead cache left in an older database layout, and
 * a meeting whose check-in was unticked. Helpers type into fields, tick products in the product
 * picker and hand its result back, and cross products off the screen's chosen list. Each screen is
 * built from the Intent the previous one started. Results are checked on screen and in the Backend
 * store's crmLeads and crmTransactions tables.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.crmaddleadscreen.controller.CRMAddLeadActivity;
import com.pritarex.vendorapp.crmleaddetailsscreen.controller.CRMLeadDetailsActivity;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.controller.CRMMeetingAnalysisActivity;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A lead added on its screen, one of two products crossed off, shows in the lead list and its detail, where it is edited and the list shows the edit; a meeting recorded on it, with a product, shows in its log. */
@RunWith(RobolectricTestRunner.class)
public class LeadScreenTest extends CrmSupport {

    /**
     * Sets the text directly, so only the field's own text listeners run; no focus change or key
     * events happen.
     */
    static void type(CRMAddLeadActivity add, int field, String text) {
        ((EditText) add.findViewById(field)).setText(text);
    }

    /** Taps the screen's add-product row, ticks the named products in the picker and hands them back. */
    void tick(Activity screen, String... names) throws Exception {
        // The picker is started as a plain activity from the screen, and its result is routed back
        // by hand with receiveResult at the end.
        screen.findViewById(R.id.addInterestedProductTextView).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        CRMProductsActivity products = Robolectric.buildActivity(CRMProductsActivity.class, picker).setup().get();
        final View catalogue = products.findViewById(R.id.recyclerView);
        // Only the first name is awaited, so every named product has to arrive in the same
        // catalogue load.
        waitUntil(() -> withText(catalogue, names[0]) != null);
        // Each checkbox is looked up inside the row around its product's name, so the names must
        // be unique in the catalogue.
        for (String name : names) around(withText(catalogue, name), R.id.checkBox).findViewById(R.id.checkBox).performClick();
        products.findViewById(R.id.menuButton).performClick();
        shadowOf(screen).receiveResult(picker, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
    }

    static void cross(Activity screen, String name) {
        // Removes a chosen product by clicking the cross button in its row of the screen's
        // recyclerView.
        around(withText(screen.findViewById(R.id.recyclerView), name), R.id.crossButton).findViewById(R.id.crossButton).performClick();
    }

    @Test
    public void leadThatCannotBeFetchedIsNotOpenedForEditing() throws Exception {
        // Lead 99 is never created in this test, so its fetch fails. Once the dialog has closed,
        // the menu button must not put the screen into edit mode, which the absent Edit Lead title
        // shows.
        CRMLeadDetailsActivity details = Robolectric.buildActivity(CRMLeadDetailsActivity.class,
                new Intent(app, CRMLeadDetailsActivity.class).putExtra("leadID", 99)).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        details.findViewById(R.id.menuButton).performClick();
        assertNull(withText(details.findViewById(R.id.navigationbar), "Edit Lead"));
    }

    @Test
    public void leadAddedOnScreenShowsInListDetailAndMeetingInLog() throws Exception {
        CRMAddLeadActivity add = Robolectric.buildActivity(CRMAddLeadActivity.class).setup().get();
        idle(200);
        // Before any product is ticked, the interested-product area is hidden and the email field
        // shows its hint.
        assertFalse(add.findViewById(R.id.interestedProductFloat).isShown());
        assertEquals("Email", ((EditText) add.findViewById(R.id.edt_emil)).getHint().toString());
        // Saving an empty form is refused, and the company name message is the one shown.
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertTrue(containing(top(), "company name can not be blank!"));
        ShadowDialog.getLatestDialog().dismiss();
        type(add, R.id.edt_lead_company_name, "Sharma Hardware");
        type(add, R.id.edt_contact_person_name, "Vikas Sharma");
        type(add, R.id.edt_contact_person_designation, "Owner");
        type(add, R.id.edt_mobile_number, "9811112222");
        type(add, R.id.edt_address, "12 Ranade Road");
        // Country, state, city and locality are picked top down; the assertion after the pincode
        // confirms the last pick landed in the locality field.
        pick(add, R.id.edt_country, "India");
        pick(add, R.id.edt_state, "Maharashtra");
        pick(add, R.id.edt_city, "Mumbai");
        pick(add, R.id.edt_locality, "Dadar");
        type(add, R.id.edt_pincode, "400028");
        assertEquals("Dadar", ((EditText) add.findViewById(R.id.edt_locality)).getText().toString());
        // Two products are ticked and one is crossed off before saving, so ProductIds must hold
        // only the first one's id, [1]. LocalityId must be 2.
        tick(add, "Wall Emulsion 10L", "Roller Set");
        cross(add, "Roller Set");
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        assertEquals("[1]", Backend.store().table("crmLeads").get(0).get("ProductIds").toString());
        assertEquals(2, Backend.store().table("crmLeads").get(0).get("LocalityId").getAsInt());

        // A new list screen loads leads asynchronously and is polled. Each row shows the locality
        // and city joined by a comma.
        CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        final View list = home.findViewById(R.id.listOfLead);
        waitUntil(() -> withText(list, "Sharma Hardware") != null);
        assertTrue(containing(list, "Dadar, Mumbai"));
        around(withText(list, "Sharma Hardware"), R.id.nameLayout).findViewById(R.id.nameLayout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        CRMLeadDetailsActivity details = Robolectric.buildActivity(CRMLeadDetailsActivity.class, detail).setup().get();
        final EditText person = (EditText) details.findViewById(R.id.edt_contact_person_name);
        // Detail fields fill only after the lead is fetched, so the contact name is polled before
        // the other fields are read.
        waitUntil(() -> "Vikas Sharma".equals(person.getText().toString()));
        assertEquals("Vikas Sharma", person.getText().toString());
        assertEquals("Mumbai", ((EditText) details.findViewById(R.id.edt_city)).getText().toString());
        waitUntil(() -> withText(details.findViewById(R.id.recyclerView), "Wall Emulsion 10L") != null);
        assertNull(withText(details.findViewById(R.id.recyclerView), "Roller Set"));
        // This first menu tap is expected to enter edit mode; the second tap, after the product
        // swap and the text changes, saves them.
        details.findViewById(R.id.menuButton).performClick();
        tick(details, "Roller Set");
        cross(details, "Wall Emulsion 10L");
        person.setText("Vikas R. Sharma");
        ((EditText) details.findViewById(R.id.edt_lead_company_name)).setText("Sharma Hardware Mart");
        details.findViewById(R.id.menuButton).performClick();
        waitUntil(details::isFinishing);
        assertEquals("Vikas R. Sharma", Backend.store().table("crmLeads").get(0).get("PersonName").getAsString());
        // After one product is added and the other crossed off, ProductIds holds only the second
        // product's id, [2].
        assertEquals("[2]", Backend.store().table("crmLeads").get(0).get("ProductIds").toString());
        // The detail screen's result is handed to the list, which must reload and show the new
        // company name. Reopening the lead then confirms the product swap was kept.
        shadowOf(home).receiveResult(detail, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        waitUntil(() -> withText(list, "Sharma Hardware Mart") != null);
        around(withText(list, "Sharma Hardware Mart"), R.id.nameLayout).findViewById(R.id.nameLayout).performClick();
        final View kept = Robolectric.buildActivity(CRMLeadDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.recyclerView);
        waitUntil(() -> withText(kept, "Roller Set") != null);
        assertNull(withText(kept, "Wall Emulsion 10L"));

        around(withText(list, "Sharma Hardware Mart"), R.id.meetingAnalysisTextView).findViewById(R.id.meetingAnalysisTextView).performClick();
        CRMMeetingAnalysisActivity meeting = Robolectric.buildActivity(CRMMeetingAnalysisActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle(200);
        meeting.findViewById(R.id.doneTextView).performClick();
        idle(100);
        // Saving a meeting with no status is refused first; the alert is dismissed before the
        // fields are filled.
        assertTrue(containing(top(), "Lead Status cannot be blank!"));
        ShadowDialog.getLatestDialog().dismiss();
        pick(meeting, R.id.statusEditText, "Hot");
        pick(meeting, R.id.actionPointEditText, "Send quotation");
        // Choosing the date opens a date dialog and, once it is confirmed, a time dialog.
        // updateTime(0, 30) sets 0 hours and 30 minutes, so the stored NextActionDate must end in
        // " 0:30", with the hour not padded.
        meeting.findViewById(R.id.textViewClickdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        tick(meeting, "Wall Emulsion 10L");
        ((EditText) meeting.findViewById(R.id.notesEditText)).setText("Wants a quotation for 40 tins");
        meeting.findViewById(R.id.doneTextView).performClick();
        waitUntil(meeting::isFinishing);
        assertTrue(meeting.isFinishing());
        assertTrue(Backend.store().table("crmTransactions").get(0).get("NextActionDate").getAsString().endsWith(" 0:30"));

        // The log is opened from the same list row. The meeting note shows there, and the note
        // row's products link opens a picker that lists only the product ticked for the meeting.
        around(withText(list, "Sharma Hardware Mart"), R.id.lrmTextView).findViewById(R.id.lrmTextView).performClick();
        CRMLRMLeadRecordActivity log = Robolectric.buildActivity(CRMLRMLeadRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final View records = log.findViewById(R.id.listOfPost);
        waitUntil(() -> containing(records, "Wants a quotation for 40 tins"));
        assertTrue(containing(records, "Wants a quotation for 40 tins"));
        around(withText(records, "Wants a quotation for 40 tins"), R.id.isProductsAvailable_text_view)
                .findViewById(R.id.isProductsAvailable_text_view).performClick();
        CRMProductsActivity discussed = Robolectric.buildActivity(CRMProductsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final View shown = discussed.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(shown, "Wall Emulsion 10L") != null);
        assertNull(withText(shown, "Roller Set"));
        assertEquals("Send quotation", Backend.store().table("crmTransactions").get(0).get("ActionPoint").getAsString());
    }

    @Test
    public void leadListOpensAfterTheAppIsUpdatedOverTheFirstLeadCache() throws Exception {
        // The first version's cache: database version 1, a lead table without UserId, no saved flag.
        app.getDatabasePath("crmlead.db").getParentFile().mkdirs();
        // Writes a crmlead.db in the older layout before the app touches it: a LeadDetail table
        // with the columns listed and no UserId.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("crmlead.db"), null);
        old.execSQL("CREATE TABLE LeadDetail(RowNumber INTEGER, LeadID INTEGER, LeadName TEXT, CityName TEXT,LocalityName TEXT,timeStamp TEXT, Status Text, UserName Text, isChecked INTEGER)");
        // setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with its own
        // version to decide whether onUpgrade runs when the app opens the file.
        old.setVersion(1);
        old.close();
        // The lead is posted straight to the backend as user 1, so the list has a row to show once
        // it opens over the old file.
        TestLoop.post("CRM/AddLead", 1, "{\"LeadName\":\"Sharma Hardware\",\"PersonName\":\"Vikas Sharma\",\"CityId\":1,\"LocalityId\":2}");
        final CRMLeadListActivity home = Robolectric.buildActivity(CRMLeadListActivity.class).setup().get();
        waitUntil(() -> withText(home.findViewById(R.id.listOfLead), "Sharma Hardware") != null);
    }

    @Test
    public void meetingWhoseCheckInWasUntickedIsSentWithoutTheLocation() throws Exception {
        CRMMeetingAnalysisActivity meeting = openSharmaHardwareMeeting();
        // The check-in box is ticked, its dialog is left to close, and then the box is unticked.
        // The meeting saved afterwards must carry a latitude of exactly 0, the delta of 0 allowing
        // no difference.
        meeting.findViewById(R.id.checkInCheckBox).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        meeting.findViewById(R.id.checkInCheckBox).performClick();
        pick(meeting, R.id.statusEditText, "Cold");
        ((EditText) meeting.findViewById(R.id.notesEditText)).setText("Met at the shop");
        meeting.findViewById(R.id.doneTextView).performClick();
        waitUntil(meeting::isFinishing);
        assertEquals(0, Backend.store().table("crmTransactions").get(0).get("Latitude").getAsDouble(), 0);
    }
}

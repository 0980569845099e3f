/*
 * Drives the CRM dynamic-form screens under Robolectric the way a user would. The fill helpers
 * type a form's title, confirm both date pickers and build one section with one field through the
 * editors that open on top of the add screen. submit posts answers straight through SubmitFormTask
 * and waits for its listener. Each test builds an activity, takes the Intent it started from the
 * shadow application, builds the next activity from that Intent and hands results back with
 * receiveResult, so the order of clicks, idles and hand-backs matters. Outcomes are checked on
 * screen and in the Backend store's crmForms table.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addpostscreen.controller.SelectOtherGroupsActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crmaddformscreen.controller.CRMAddFormActivity;
import com.pritarex.vendorapp.crmformfilllistscreen.controller.CRMFormFillListActivity;
import com.pritarex.vendorapp.crmformstatisticsscreen.controller.CRMFormStatisticsActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.SubmitFormTask;
import com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller.CRMVisitingFormPreviewActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.fetch.FormFetchTask;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/**
 * A form created from the forms list shows there; filled twice, its entries and an entry's answers show, and its statistics with
 * the e-mailed report. From Home's "My Forms" a form is made for an intercom group, which its other members then see.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest extends CrmSupport {

    /**
     * Opens the date dialog for the given field and presses its positive button without changing
     * it, so the field gets the date the dialog opened with. The short idle lets the field update
     * before the next step reads or clicks anything.
     */
    static void pickToday(Activity screen, int field) throws Exception {
        screen.findViewById(field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** Fills a new form on its screen: title, today's dates, one section with one Text field (not saved yet). */
    static void fill(Activity add, String title, String sectionTitle, String field) throws Exception {
        // Delegates to the five-argument fill with the Text type, then taps the returned section's
        // menu button to close the section editor. The form screen is left with one finished
        // section.
        fill(add, title, sectionTitle, field, "Text").findViewById(R.id.menuButton).performClick();
        idle(100);
    }

    /** The same with a field of the type, the section left open; its view. */
    static View fill(Activity add, String title, String sectionTitle, String field, String type) throws Exception {
        ((EditText) add.findViewById(R.id.edtFormTitle)).setText(title);
        // Both dates are set before any section is added, one dialog at a time, because pickToday
        // acts on whichever dialog opened last.
        pickToday(add, R.id.edtStartDate);
        pickToday(add, R.id.edtEndDate);
        add.findViewById(R.id.txtAddSection).performClick();
        idle(200);
        // The section editor is captured right after the idle, so later lookups target it and not
        // the form screen.
        View section = top();
        ((EditText) section.findViewById(R.id.edtSectionTitle)).setText(sectionTitle);
        section.findViewById(R.id.txtAddComponents).performClick();
        idle(200);
        // The component editor now sits above the section, while the section view held in section
        // stays usable for the final return.
        View component = top();
        ((EditText) component.findViewById(R.id.edtComponentLabel)).setText(field);
        component.findViewById(R.id.edtType).performClick();
        idle(200);
        // The type field opens a chooser on top, and the entry whose text equals type is clicked,
        // so type must match an option's visible text exactly.
        withText(top(), type).performClick();
        idle(100);
        // Confirming the component closes only its editor; callers close or reopen the section
        // themselves through the returned view.
        component.findViewById(R.id.menuButton).performClick();
        idle(100);
        return section;
    }

    /**
     * Posts the form's answers through SubmitFormTask and waits for the listener. The one-element
     * array lets the lambda store the result, and null means no reply yet, so a listener called
     * with null would not end the wait.
     */
    Integer submit(Form form) throws Exception {
        final Integer[] submitted = new Integer[1];
        SubmitFormTask submit = new SubmitFormTask(app);
        submit.setListener(result -> submitted[0] = result);
        // The answers are serialised from the form at the moment of the call, so whatever the
        // caller set on its controls just before is what gets sent.
        submit.submitForm(form.formId, -1, form.toSubmitJsonArray(app), "DynamicForm/SubmitAnswers", 19.07, 72.87, "Dadar", "Dadar, Mumbai", 400);
        waitUntil(() -> submitted[0] != null);
        return submitted[0];
    }

    @Test
    public void formCreatedFromListIsFilledAndShowsInEntriesAndStatistics() throws Exception {
        // The list is opened with the statistics flag, and the stats link on each row is used at
        // the end of this test.
        CRMFormListActivity forms = Robolectric.buildActivity(CRMFormListActivity.class, new Intent(app, CRMFormListActivity.class)
                .putExtra("showStatistics", true).putExtra("comingFrom", 200)).setup().get();
        TestLoop.waitOrFail(() -> forms.findViewById(R.id.menuButton) != null);
        // Clicking the menu button starts the add screen; its Intent is kept as startedAdd so the
        // add screen's result can be paired with it later.
        forms.findViewById(R.id.menuButton).performClick();
        Intent startedAdd = shadowOf(app).getNextStartedActivity();
        CRMAddFormActivity add = Robolectric.buildActivity(CRMAddFormActivity.class, startedAdd).setup().get();
        idle(200);
        // Saving a form with no sections is refused with an alert, which is checked and dismissed
        // so it is not mistaken for a later dialog.
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertTrue(withText(top(), "Add Sections!") != null);
        ShadowDialog.getLatestDialog().dismiss();

        fill(add, "Shop visit", "Outlet", "Owner name");
        add.findViewById(R.id.menuButton).performClick();
        // Saving finishes the add screen. Activities built one by one do not pass results to each
        // other, so the result is handed to the list by hand and the list then shows the new
        // title.
        waitUntil(add::isFinishing);
        shadowOf(forms).receiveResult(startedAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        final View list = forms.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(list, "Shop visit") != null);

        final Form[] fetched = new Form[1];
        FormFetchTask fetch = new FormFetchTask(app);
        fetch.setListener((result, f) -> fetched[0] = f);
        // Fetches form 1 outside the UI. The listener's second argument is the parsed form that
        // gets filled and submitted below.
        fetch.loadForm(1, "CRM/Form?id=", 500);
        waitUntil(() -> fetched[0] != null);
        // Two submissions give the same first field different answers, which creates two entries;
        // the entry row clicked below is expected to show the second answer.
        fetched[0].sections.get(0).controls.get(0).selectedText = "Ramesh";
        assertEquals(Integer.valueOf(3), submit(fetched[0]));
        fetched[0].sections.get(0).controls.get(0).selectedText = "Suresh";
        assertEquals(Integer.valueOf(3), submit(fetched[0]));

        CRMFormFillListActivity entries = Robolectric.buildActivity(CRMFormFillListActivity.class,
                new Intent(app, CRMFormFillListActivity.class).putExtra("form", fetched[0])).setup().get();
        final View rows = entries.findViewById(R.id.recyclerView);
        // Rows appear only after the entries load, so the wait for the submitter's name comes
        // before any row is touched.
        waitUntil(() -> withText(rows, "Asha Rao") != null);
        ((ViewGroup) rows).getChildAt(1).findViewById(R.id.baseLayout).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        CRMVisitingFormPreviewActivity preview = Robolectric.buildActivity(CRMVisitingFormPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The group and child views are built straight from the adapter, so nothing has to be
        // expanded or laid out before their text is read.
        ExpandableListView answers = (ExpandableListView) preview.findViewById(R.id.expandablelistview);
        assertTrue(containing(answers.getExpandableListAdapter().getGroupView(0, true, null, answers), "Outlet"));
        assertTrue(containing(answers.getExpandableListAdapter().getChildView(0, 0, true, null, answers), "Suresh"));

        // around finds the row that holds the form title, and the stats link is clicked inside
        // that row; the statistics screen is built from the Intent the click started.
        around(withText(list, "Shop visit"), R.id.showStatsTextView).findViewById(R.id.showStatsTextView).performClick();
        CRMFormStatisticsActivity stats = Robolectric.buildActivity(CRMFormStatisticsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView times = (TextView) stats.findViewById(R.id.txtTimesFilledValue);
        // Two submissions by one user should read as 2 times filled and 1 user. The wait covers
        // counts that arrive after the screen opens.
        waitUntil(() -> "2".equals(times.getText().toString()));
        assertEquals("2", times.getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.txtUsersFilledValue)).getText().toString());
        ((EditText) stats.findViewById(R.id.edtSendEmail)).setText("owner@example.com");
        stats.findViewById(R.id.txtSendEmail).performClick();
        // The report goes out through the Backend. The wait polls its sent log until the typed
        // address appears, and the next line checks that the body reports both entries.
        waitUntil(() -> TestLoop.records(() -> Backend.sent().toString()).contains("owner@example.com"));
        assertTrue(Backend.sent().toString().contains("2 entries"));
    }

    @Test
    public void yesNoFieldEditedBeforeSavingKeepsItsTwoOptions() throws Exception {
        // A YesNo field is reopened for editing and confirmed unchanged before the section and
        // form are saved. The stored control must still carry exactly two options.
        CRMAddFormActivity add = Robolectric.buildActivity(CRMAddFormActivity.class).setup().get();
        View section = fill(add, "Shop check", "Outlet", "Open today", "YesNo");
        // The section's edit link reopens its only component in a new editor, which becomes top().
        section.findViewById(R.id.txtAddComponentEdit).performClick();
        idle(200);
        top().findViewById(R.id.menuButton).performClick();
        idle(100);
        section.findViewById(R.id.menuButton).performClick();
        idle(100);
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        // The saved form is read back from the first crmForms row: its first section, that
        // section's first control, and the control's ControlOptions array.
        assertEquals(2, Backend.store().table("crmForms").get(0).getAsJsonArray("FormSection").get(0).getAsJsonObject()
                .getAsJsonArray("Controls").get(0).getAsJsonObject().getAsJsonArray("ControlOptions").size());
    }

    @Test
    public void fieldEditLeftWithBackKeepsItsLabel() throws Exception {
        // The label is changed in the edit editor, but the editor is left with the back button, so
        // the stored label must still be the one typed during fill.
        CRMAddFormActivity add = Robolectric.buildActivity(CRMAddFormActivity.class).setup().get();
        View section = fill(add, "Shop check", "Outlet", "Open today", "Text");
        section.findViewById(R.id.txtAddComponentEdit).performClick();
        idle(200);
        ((EditText) top().findViewById(R.id.edtComponentLabel)).setText("Closed today");
        top().findViewById(R.id.backButton).performClick();
        idle(100);
        section.findViewById(R.id.menuButton).performClick();
        idle(100);
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        // Label is read from the first control of the first section of the first stored form.
        assertEquals("Open today", Backend.store().table("crmForms").get(0).getAsJsonArray("FormSection").get(0).getAsJsonObject()
                .getAsJsonArray("Controls").get(0).getAsJsonObject().get("Label").getAsString());
    }

    @Test
    public void myFormsFromHomeNeedAGroupAndShowToTheGroupsMembers() throws Exception {
        // The flag is saved before Home is built, so the drawer sees it at setup. The loop clicks
        // every entry whose actionId is 19, and the next lines check that the screen it started is
        // the form list.
        PreferenceUtils.saveBoolean(app, "is_dynamic_form_module_on", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.product_menu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerMenuItem) drawer.getAdapter().getItem(i)).actionId == 19) drawer.performItemClick(null, i, i);
        }
        Intent myForms = shadowOf(app).getNextStartedActivity();
        assertEquals(CRMFormListActivity.class.getName(), myForms.getComponent().getClassName());
        CRMFormListActivity forms = Robolectric.buildActivity(CRMFormListActivity.class, myForms).setup().get();
        final TextView empty = (TextView) forms.findViewById(R.id.progressTextView);
        // With no forms yet, the list shows its empty text. Waiting for that text also ensures
        // loading has ended before the add button is used.
        waitUntil(() -> "No Form Available".equals(empty.getText().toString()));
        forms.findViewById(R.id.menuButton).performClick();
        Intent startedAdd = shadowOf(app).getNextStartedActivity();
        CRMAddFormActivity add = Robolectric.buildActivity(CRMAddFormActivity.class, startedAdd).setup().get();
        fill(add, "Store audit", "Shelf", "Facings");
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        // Saving without a group is refused. The alert is checked and dismissed before a group is
        // chosen.
        assertTrue(withText(top(), "Need to select atleast one group to proceed") != null);
        ShadowDialog.getLatestDialog().dismiss();

        add.findViewById(R.id.groupCardView).performClick();
        // The group card starts the picker for a result; the recorded request supplies both the
        // picker's Intent and the Intent to pair with its result.
        ShadowActivity.IntentForResult picking = shadowOf(add).getNextStartedActivityForResult();
        SelectOtherGroupsActivity picker = Robolectric.buildActivity(SelectOtherGroupsActivity.class, picking.intent).setup().get();
        ListView groups = (ListView) picker.findViewById(R.id.listViewOtherGroups);
        // The team is expected in row 0, which is then clicked by that position.
        assertTrue(row(groups, "Demo Traders Team") == 0);
        groups.performItemClick(null, 0, 0);
        picker.findViewById(R.id.menuButton).performClick();
        shadowOf(add).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        // The form list gets the add screen's result by hand, just as in the first test, before
        // its rows are polled.
        shadowOf(forms).receiveResult(startedAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        final View list = forms.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(list, "Store audit") != null);
        // IntercomGroupIds is stored as the text of the chosen group's id, here "1".
        assertEquals("1", Backend.store().table("crmForms").get(0).get("IntercomGroupIds").getAsString());

        // After switching the logged-in user, a new list screen built from the same My Forms
        // Intent must show the form to this member with its single section.
        loginAs(2, "9800000002");
        CRMFormListActivity member = Robolectric.buildActivity(CRMFormListActivity.class, myForms).setup().get();
        final View theirs = member.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(theirs, "Store audit") != null);
        assertTrue(containing(theirs, "1 Section"));
    }
}

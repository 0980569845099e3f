/*
 * Records a meeting on a seeded lead with a visit form attached, then finds the stored answers
 * again from the lead's log. Each screen the meeting starts is built from the intent taken off the
 * application's queue. Its result code and intent are handed back through the caller's shadow, so
 * the order is: build the child, act on it, deliver its result to the caller. A second test breaks
 * the first colour row in the store to make the form list fail, and checks that its Try Again
 * button reloads the list.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.controller.CRMMeetingAnalysisActivity;
import com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller.CRMVisitingFormPreviewActivity;
import com.pritarex.vendorapp.crmvisitingformscreen.controller.CRMFormFieldActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.controller.CRMFormSectionActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** A visit form picked and filled while recording a meeting is stored with the meeting and opens from the lead's log. */
@RunWith(RobolectricTestRunner.class)
public class VisitFormTest extends CrmSupport {

    @Test
    public void visitFormFilledInMeetingOpensFromLeadLog() throws Exception {
        // Posted as user 1: a form with one section holding a single mandatory text control, which
        // is the field filled in below.
        TestLoop.post("CRM/CreateForm", 1, "{\"Title\":\"Shop visit\",\"StartDate\":\"01/01/26\",\"ExpiryDate\":\"12/31/27\",\"IsOneTime\":false,"
                + "\"FormSection\":[{\"SectionTitle\":\"Outlet\",\"Controls\":[{\"Label\":\"Owner name\",\"ControlType\":\"Text\",\"IsMandatory\":true}]}]}");
        CRMMeetingAnalysisActivity meeting = openSharmaHardwareMeeting();
        // Before anything is attached, neither floating label of the meeting screen shows.
        assertFalse(meeting.findViewById(R.id.interestedProductFloat).isShown() || meeting.findViewById(R.id.visitFormFloat).isShown());
        meeting.findViewById(R.id.addVisitFormTextView).performClick();
        final View bar = meeting.findViewById(R.id.filterBar);
        waitUntil(() -> withText(bar, "Shop visit") != null);
        around(withText(bar, "Shop visit"), R.id.cardview).findViewById(R.id.cardview).performClick();
        // Kept as fill because the same intent must be passed to receiveResult when the section
        // screen returns to the meeting.
        Intent fill = shadowOf(app).getNextStartedActivity();
        CRMFormSectionActivity sections = Robolectric.buildActivity(CRMFormSectionActivity.class, fill).setup().get();
        final View sectionList = sections.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(sectionList, "Outlet") != null);
        around(withText(sectionList, "Outlet"), R.id.cardview).findViewById(R.id.cardview).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        CRMFormFieldActivity fields = Robolectric.buildActivity(CRMFormFieldActivity.class, edit).setup().get();
        // Lets the field list load before its row is searched for the label.
        idle(200);
        ((EditText) around(withText(fields.findViewById(R.id.recyclerView), "Owner name"), R.id.dataEditText).findViewById(R.id.dataEditText)).setText("Ramesh");
        fields.findViewById(R.id.menuButton).performClick();
        // The field screen's result goes to the section screen, paired with the intent that
        // started it.
        shadowOf(sections).receiveResult(edit, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());
        idle(100);
        sections.findViewById(R.id.submitTextView).performClick();
        // The section screen's submitted result attaches the form to the meeting.
        shadowOf(meeting).receiveResult(fill, shadowOf(sections).getResultCode(), shadowOf(sections).getResultIntent());
        idle(100);
        assertTrue(withText(meeting.findViewById(R.id.visitFormRecycleView), "Shop visit").isShown() && meeting.findViewById(R.id.visitFormFloat).isShown());
        assertFalse(meeting.findViewById(R.id.addVisitFormTextView).isShown());
        // The cross detaches the form and brings 'Add visit form' back; it is then attached again as before.
        around(withText(meeting.findViewById(R.id.visitFormRecycleView), "Shop visit"), R.id.crossButton).findViewById(R.id.crossButton).performClick();
        assertFalse(meeting.findViewById(R.id.visitFormRecycleView).isShown() || meeting.findViewById(R.id.visitFormFloat).isShown());
        assertTrue(meeting.findViewById(R.id.addVisitFormTextView).isShown());
        // Reattaching does not rebuild the section screen: the new started intent is consumed and
        // paired with the section screen's earlier result.
        meeting.findViewById(R.id.addVisitFormTextView).performClick();
        waitUntil(() -> withText(bar, "Shop visit") != null);
        around(withText(bar, "Shop visit"), R.id.cardview).findViewById(R.id.cardview).performClick();
        shadowOf(meeting).receiveResult(shadowOf(app).getNextStartedActivity(), shadowOf(sections).getResultCode(), shadowOf(sections).getResultIntent());
        idle(100);
        assertTrue(withText(meeting.findViewById(R.id.visitFormRecycleView), "Shop visit").isShown() && meeting.findViewById(R.id.visitFormFloat).isShown());

        // The note text is reused below to find this meeting's record in the lead log.
        pick(meeting, R.id.statusEditText, "Cold");
        ((EditText) meeting.findViewById(R.id.notesEditText)).setText("Filled the visit form");
        meeting.findViewById(R.id.doneTextView).performClick();
        // Exactly one stored fill confirms the form was saved once, although it was attached
        // twice.
        waitUntil(() -> Backend.store().table("crmFormFills").size() == 1);

        around(withText(leadList, "Sharma Hardware"), R.id.lrmTextView).findViewById(R.id.lrmTextView).performClick();
        CRMLRMLeadRecordActivity log = Robolectric.buildActivity(CRMLRMLeadRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final View records = log.findViewById(R.id.listOfPost);
        waitUntil(() -> containing(records, "Filled the visit form"));
        around(withText(records, "Filled the visit form"), R.id.if_visit_form_txt_view).findViewById(R.id.if_visit_form_txt_view).performClick();
        // peekNextStartedActivity does not consume the intent, so the preview is built from
        // getNextStartedActivity afterwards.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        CRMVisitingFormPreviewActivity preview = Robolectric.buildActivity(CRMVisitingFormPreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ExpandableListView answers = (ExpandableListView) preview.findViewById(R.id.expandablelistview);
        // Child 0 of group 0 is the first answer of the first section: the owner name typed
        // earlier.
        assertTrue(containing(answers.getExpandableListAdapter().getChildView(0, 0, true, null, answers), "Ramesh"));
    }

    @Test
    public void formListWhoseColoursFailToLoadAsksBeforeTryingAgain() throws Exception {
        TestLoop.post("CRM/CreateForm", 1, "{\"Title\":\"Shop visit\",\"StartDate\":\"01/01/26\",\"ExpiryDate\":\"12/31/27\",\"IsOneTime\":false,"
                + "\"FormSection\":[{\"SectionTitle\":\"Outlet\",\"Controls\":[{\"Label\":\"Owner name\",\"ControlType\":\"Text\",\"IsMandatory\":true}]}]}");
        // Removing HexCode from the first colour row makes the form list's load fail, which raises
        // the error dialog.
        JsonObject colour = Backend.store().table("colorCodes").get(0);
        colour.remove("HexCode");
        CRMFormListActivity forms = Robolectric.buildActivity(CRMFormListActivity.class, new Intent(app, CRMFormListActivity.class)
                .putExtra("showStatistics", true).putExtra("comingFrom", 200)).setup().get();
        TestLoop.waitOrFail(() -> dialogShows("Processing Error"));
        // The value is restored before Try Again, so the reload succeeds and the form appears.
        colour.addProperty("HexCode", "#F44336");
        withText(top(), "Try Again").performClick();
        final View list = forms.findViewById(R.id.recyclerView);
        TestLoop.waitOrFail(() -> withText(list, "Shop visit") != null);
    }
}

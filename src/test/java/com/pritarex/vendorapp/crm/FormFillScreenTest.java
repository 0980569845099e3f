/*
 * Checks filling a form by sections. A one-section form with one mandatory text field is created
 * through CreateFormTask. The section list and field screen are then built as activities by hand.
 * The empty field must be refused before it is filled, and the field screen's result is handed
 * back to the section list. After submit, the backend's crmFormFills table must hold the typed
 * answer. The form must exist before the section screen loads FormID 1.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormSection;
import com.pritarex.vendorapp.crmaddformscreen.submit.CreateFormTask;
import com.pritarex.vendorapp.crmvisitingformscreen.controller.CRMFormFieldActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.controller.CRMFormSectionActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A form is filled by sections on its screens and submitted; a mandatory field left empty is refused first. */
@RunWith(RobolectricTestRunner.class)
public class FormFillScreenTest extends CrmSupport {



    @Test
    public void formFilledOnItsScreensIsSubmitted() throws Exception {
        Form form = new Form();
        form.title = "Shop visit";
        form.startDate = "12/01/26";
        // Dates are month first: 31 cannot be a month, so 12/31/26 reads as December 31.
        form.expiryDate = "12/31/26";
        FormSection section = new FormSection();
        section.title = "Outlet";
        FormControl owner = new FormControl();
        owner.label = "Owner name";
        owner.controlType = "Text";
        owner.mandatory = true;
        section.controls.add(owner);
        form.sections.add(section);
        // A one-element array lets the listener lambda record the result, which waitUntil then
        // polls until it is set.
        final Integer[] created = new Integer[1];
        CreateFormTask create = new CreateFormTask(app);
        create.setResultListener(result -> created[0] = result);
        create.submit(form, "DynamicForm/CreateForm");
        waitUntil(() -> created[0] != null);

        CRMFormSectionActivity sections = Robolectric.buildActivity(CRMFormSectionActivity.class,
                new Intent(app, CRMFormSectionActivity.class).putExtra("comingFor", "NEW").putExtra("comingFrom", 400).putExtra("FormID", 1)).setup().get();
        final View list = sections.findViewById(R.id.recyclerView);
        waitUntil(() -> withText(list, "Outlet") != null);
        // around climbs from the "Outlet" title to the nearest view holding the card, so the tap
        // lands on that section's card.
        around(withText(list, "Outlet"), R.id.cardview).findViewById(R.id.cardview).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        CRMFormFieldActivity fields = Robolectric.buildActivity(CRMFormFieldActivity.class, started).setup().get();
        idle(200);
        // With the mandatory field still empty, confirming must open the "Some fields are
        // mandatory!" dialog rather than finish.
        fields.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Some fields are mandatory!") != null);
        ShadowDialog.getLatestDialog().dismiss();
        final View fieldList = fields.findViewById(R.id.recyclerView);
        ((EditText) around(withText(fieldList, "Owner name"), R.id.dataEditText).findViewById(R.id.dataEditText)).setText("Ramesh");
        fields.findViewById(R.id.menuButton).performClick();
        // The result code and intent are read only once the field screen is finishing, after the
        // filled field was accepted.
        waitUntil(fields::isFinishing);
        // The section list was built separately, so it receives the field screen's result by hand
        // for the started intent.
        shadowOf(sections).receiveResult(started, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());
        idle(100);
        sections.findViewById(R.id.submitTextView).performClick();
        // Polls until exactly one fill is stored; the check after it reads the Text of its first
        // answer.
        waitUntil(() -> Backend.store().table("crmFormFills").size() == 1);
        assertEquals("Ramesh", Backend.store().table("crmFormFills").get(0).getAsJsonArray("Answers").get(0).getAsJsonObject().get("Text").getAsString());
    }
}
